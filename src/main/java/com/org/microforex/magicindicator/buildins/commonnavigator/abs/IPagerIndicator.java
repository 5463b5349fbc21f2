/*
 * Indicator contract: it follows page scroll, selection and scroll-state events, and is handed a
 * list of PositionData that it lays itself out against.
 */
package com.org.microforex.magicindicator.buildins.commonnavigator.abs;

import com.org.microforex.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.List;

public interface IPagerIndicator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    void onPositionDataProvide(List<PositionData> dataList);
}
