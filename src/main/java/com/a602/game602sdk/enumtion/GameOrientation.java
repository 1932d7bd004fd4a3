/*
 * Three orientation choices: automatic, landscape or portrait.
 */
package com.a602.game602sdk.enumtion;

/**
 * 横竖屏属性
 */
public enum GameOrientation {
    AUTO, LANDSCAPE, PORTRAIT
}
