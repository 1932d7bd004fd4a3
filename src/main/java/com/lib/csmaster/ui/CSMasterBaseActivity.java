/*
 * Runs a fixed setup sequence for subclasses when the screen is created: hide the title bar, then
 * call the four abstract hooks in a set order.
 */
package com.lib.csmaster.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

public abstract class CSMasterBaseActivity extends Activity{
    abstract void initViews();
    abstract void onCreateByBase(Bundle savedInstanceState);
    abstract void setMyListener();
    abstract void operate();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Title-bar removal must come before any content view is added, so it runs ahead of the
        // subclass hooks.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        onCreateByBase(savedInstanceState);
        initViews();
        setMyListener();
        operate();
    }
}
