/*
 * Contract for a pager navigator: it takes page scroll, selection and scroll-state events,
 * data-change notices, and attach and detach calls from its indicator.
 */
package com.org.microforex.magicindicator.abs;

public interface IPagerNavigator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    void notifyDataSetChanged();

    void onAttachToMagicIndicator();

    void onDetachFromMagicIndicator();
}
