/*
 * Mutable pair of a file url and recognized content, with getters, setters and a toString of both
 * fields; neither value is checked, so either one may be null.
 */
package com.fenberix.extension.event;

/**
 * 分片上传结果: 文件地址与识别出的文字
 */
public class RecognizedText {

    private String url;
    private String content;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "RecognizedText{" +
                "url='" + url + '\'' +
                ", content='" + content + '\'' +
                '}';
    }
}
