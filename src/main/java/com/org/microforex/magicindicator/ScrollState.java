/*
 * Integer codes for the idle, dragging and settling scroll states, numbered 0 to 2.
 */
package com.org.microforex.magicindicator;

public interface ScrollState {
    int SCROLL_STATE_IDLE = 0;
    int SCROLL_STATE_DRAGGING = 1;
    int SCROLL_STATE_SETTLING = 2;
}
