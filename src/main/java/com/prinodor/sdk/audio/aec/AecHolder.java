package com.prinodor.sdk.audio.aec;

/**
 * 当前的回声消除器 (未设置时为 null)
 */
public class AecHolder {
    public static EchoCanceller instance;
}
