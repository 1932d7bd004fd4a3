package com.fenberix.extension.translate.model;

public class VoiceTranslateRes extends BaseResMessage {

    private String recognition;
    private String translation;
    private String key;

    /**
     * @return the key
     */
    public String getKey() {
        return this.key;
    }


    /**
     * @return the recognition
     */
    public String getRecognition() {
        return this.recognition;
    }

    /**
     * @return the translation
     */
    public String getTranslation() {
        return this.translation;
    }

    /**
     * @param key the key to set
     */
    public void setKey(String key) {
        this.key = key;
    }


    /**
     * @param recognition the recognition to set
     */
    public void setRecognition(String recognition) {
        this.recognition = recognition;
    }

    /**
     * @param translation the translation to set
     */
    public void setTranslation(String translation) {
        this.translation = translation;
    }

}
