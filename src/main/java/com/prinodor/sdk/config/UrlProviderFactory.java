/*
 * Builds a UrlProvider after replacing a null environment with Test, picking the alternate or
 * standard class by the boolean flag.
 */
package com.prinodor.sdk.config;

import android.content.Context;

import com.prinodor.sdk.RTV;

public final class UrlProviderFactory {

    public static UrlProvider create(Context context, RTV.Env env, boolean useAlternate) {
        // A null env therefore yields the Test URL of whichever provider is chosen.
        if (env == null)
            env = RTV.Env.Test;
        UrlProvider urlProvider;
        if (useAlternate) {
            urlProvider = new AlternateUrlProvider(context, env);
        } else {
            urlProvider = new StandardUrlProvider(context, env);
        }
        return urlProvider;
    }

}
