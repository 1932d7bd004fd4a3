/*
 * A voice send response plus text; toString adds the text after the parent's output, which already
 * prints this class's simple name.
 */
package com.fenberix.extension.model;

public class SendRichMessageResp extends SendVoiceMessageResp {
    // 文本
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
