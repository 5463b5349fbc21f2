package com.org.pickerview.model;

/**
 * An entry that gives OptionsPickerView its own label; other entries show their toString().
 */
public interface IPickerViewData {
    String getPickerViewText();
}
