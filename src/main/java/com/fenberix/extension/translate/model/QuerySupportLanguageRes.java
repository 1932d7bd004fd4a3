package com.fenberix.extension.translate.model;

import java.util.List;

public class QuerySupportLanguageRes extends BaseResMessage {

    private List<String> languages;

    /**
     * @return the languages
     */
    public List<String> getLanguages() {
        return this.languages;
    }

    /**
     * @param languages the languages to set
     */
    public void setLanguages(List<String> languages) {
        this.languages = languages;
    }
}
