/*
 * Describes one language by id, code, name and native name, and makes its string form the name
 * alone.
 */
package com.belsanix.model;

public class LanguageModel {

    private String code;

    private String id;

    private String language_name;

    private String native_name;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLanguage_name() {
        return language_name;
    }

    public void setLanguage_name(String language_name) {
        this.language_name = language_name;
    }

    public String getNative_name() {
        return native_name;
    }

    public void setNative_name(String native_name) {
        this.native_name = native_name;
    }

    @Override
    public String toString() {
        // Returns the name reference itself, so an unset name makes toString return null, and
        // string concatenation then shows the word null; a name of French prints as French.
        return getLanguage_name();
    }
}
