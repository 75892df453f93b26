package com.peldelin.juxiao.model;

import com.contrarywind.interfaces.IPickerViewData;

/**
 * A language in the language picker: the label shown and the locale value, e.g. "zh-CN".
 */
public class LanguageEntity implements IPickerViewData {

    public String name;

    public String value;

    public LanguageEntity(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }
}
