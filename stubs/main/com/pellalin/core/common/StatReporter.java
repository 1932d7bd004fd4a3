// Stand-in for the pellalin stats SDK's reporter (an analytics service, not rebuilt here):
// it only remembers the app id it was started with.
package com.pellalin.core.common;

import android.content.Context;
import android.util.Log;

public class StatReporter {
    private static final StatReporter INSTANCE = new StatReporter();
    private String appId;

    public static StatReporter getInstance() {
        return INSTANCE;
    }

    public void start(Context context, String appId) {
        this.appId = appId;
        Log.i("StatReporter", "start " + appId);
    }
}
