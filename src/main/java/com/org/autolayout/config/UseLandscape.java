package com.org.autolayout.config;

/**
 * 需要使用横向尺寸的界面实现该接口
 */

public interface UseLandscape {
}
