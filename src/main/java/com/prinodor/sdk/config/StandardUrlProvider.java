/*
 * Maps the environment to a fixed index URL. Test uses a literal IP with an explicit port, Product
 * uses HTTPS with no port, and any other value gets the shared fallback.
 */
package com.prinodor.sdk.config;

import android.content.Context;

import com.prinodor.sdk.RTV;

class StandardUrlProvider extends BaseUrlProvider {

    public StandardUrlProvider(Context context, RTV.Env env) {
        this.env = env;
        this.context = context;
    }

    @Override
    public String getUrl() {
        if (this.env == RTV.Env.Test) {
            return "http://203.0.113.10:8555/index";
        } else if (this.env == RTV.Env.Product) {
            return "https://prod-a.example/index";
        } else {
            return "http://fallback.example:8555/index";
        }
    }
}
