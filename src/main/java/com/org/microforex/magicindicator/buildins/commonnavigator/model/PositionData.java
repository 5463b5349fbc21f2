package com.org.microforex.magicindicator.buildins.commonnavigator.model;

/**
 * Where one title sits in the navigator: its full bounds and, for titles that measure it
 * (IMeasurablePagerTitleView), the bounds of its content.
 */
public class PositionData {
    public int mLeft;
    public int mTop;
    public int mRight;
    public int mBottom;
    public int mContentLeft;
    public int mContentTop;
    public int mContentRight;
    public int mContentBottom;
}
