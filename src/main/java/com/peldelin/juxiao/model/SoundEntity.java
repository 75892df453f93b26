package com.peldelin.juxiao.model;

import com.contrarywind.interfaces.IPickerViewData;

/**
 * A reminder sound in the sound picker: its name, its length as shown (e.g. "7s") and its file.
 */
public class SoundEntity implements IPickerViewData {

    public String name;

    public String duration;

    public String path;

    public SoundEntity(String name, String duration, String path) {
        this.name = name;
        this.duration = duration;
        this.path = path;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }
}
