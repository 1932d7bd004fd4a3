/*
 * Callback taking the raw screen coordinates of a touch-down, as CustomRelLayout sends.
 */
package com.a602.game602sdk.interf;

public interface OnCustomLayoutActionTouchListener {
    void touchDown(float x, float y);
}
