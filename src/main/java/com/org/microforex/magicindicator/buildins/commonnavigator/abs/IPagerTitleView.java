/*
 * Title-view callbacks for selection changes, and for gradual leaving or entering with a
 * percentage and a scroll direction.
 */
package com.org.microforex.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight); // 即将离开

    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight); // 即将进入
}
