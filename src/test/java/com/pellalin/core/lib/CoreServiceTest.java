package com.pellalin.core.lib;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;

import com.pellalin.core.config.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Robolectric supplies the Application, its SharedPreferences and the service lifecycle for this
 * test.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreServiceTest {
    @Test
    public void startStoresTheAppIdAndReusesIt() {
        // Both statics are reset first so that this start runs again and has to produce an app id.
        CoreService.isStarted = false;
        AppConfig.appId = "";
        Robolectric.buildService(CoreService.class, new Intent()).create().startCommand(0, 1);
        String appId = AppConfig.appId;
        assertFalse(appId.isEmpty());
        assertTrue(CoreService.isStarted);
        Context context = RuntimeEnvironment.getApplication();
        // The id is stored in a preferences file named after the key, under that same key.
        assertEquals(appId, context.getSharedPreferences(AppConfig.spAppIdKey, Context.MODE_PRIVATE)
                .getString(AppConfig.spAppIdKey, null));

        // The statics are cleared again, so the second start can only get the same id back from
        // the saved preferences.
        CoreService.isStarted = false;
        AppConfig.appId = "";
        Robolectric.buildService(CoreService.class, new Intent()).create().startCommand(0, 1);
        assertEquals(appId, AppConfig.appId);
    }
}
