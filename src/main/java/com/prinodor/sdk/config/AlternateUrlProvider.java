/*
 * Maps the environment given at construction to one of three fixed index URLs on port 8555, one
 * per branch of getUrl.
 */
package com.prinodor.sdk.config;

import android.content.Context;

import com.prinodor.sdk.RTV;

public class AlternateUrlProvider extends BaseUrlProvider{

    public AlternateUrlProvider(Context context, RTV.Env env) {
        this.env = env;
        this.context = context;
    }


    @Override
    public String getUrl() {
        if (this.env == RTV.Env.Test) {
            return "http://test-b.example:8555/index";
        } else if (this.env == RTV.Env.Product) {
            return "http://prod-b.example:8555/index";
        } else {
            // Reached for any other Env value, including null.
            return "http://fallback.example:8555/index";
        }
    }
}
