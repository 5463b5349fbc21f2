package com.org.microforex.releaseFragment.bean;

import com.org.pickerview.model.IPickerViewData;

/**
 * An option of a picker (ConstantsUtils.converseArrayToList, the subway pickers): an id and the
 * text shown.
 */
public class SubWayBean implements IPickerViewData {
    private long id;
    private String name;

    public SubWayBean(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * The text the picker shows for this option.
     */
    @Override
    public String getPickerViewText() {
        return name;
    }
}
