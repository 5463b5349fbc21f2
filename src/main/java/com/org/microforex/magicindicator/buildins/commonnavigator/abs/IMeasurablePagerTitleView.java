/*
 * A title view that also exposes the left, top, right and bottom edges of its content.
 */
package com.org.microforex.magicindicator.buildins.commonnavigator.abs;

public interface IMeasurablePagerTitleView extends IPagerTitleView {
    int getContentLeft();

    int getContentTop();

    int getContentRight();

    int getContentBottom();
}
