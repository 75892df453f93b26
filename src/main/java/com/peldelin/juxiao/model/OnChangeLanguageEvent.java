/*
 * Event object carrying the new language type as an int.
 */
package com.peldelin.juxiao.model;

public class OnChangeLanguageEvent {

    public int languageType;

    public OnChangeLanguageEvent(int languageType) {
        this.languageType = languageType;
    }

}
