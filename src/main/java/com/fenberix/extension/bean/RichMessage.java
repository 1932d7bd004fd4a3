/*
 * A VoiceMessage plus text; toString adds the text after the inherited output, which already
 * prints the class name RichMessage.
 */
package com.fenberix.extension.bean;

/**
 * 富媒体消息: 语音消息加上识别的文字
 */
public class RichMessage extends VoiceMessage {

    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return super.toString() + "{text='" + text + "'}";
    }
}
