/*
 * Callback with one no-argument, no-result method, onSure.
 */
package com.lib.csmaster.utils;

public interface PayDialogCallBack {

	void onSure();
	
}
