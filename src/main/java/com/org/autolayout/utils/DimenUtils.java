/*
 * Reports whether a TypedValue holds a dimension in raw pixels, by reading the unit from the low
 * four bits of its packed data.
 */
package com.org.autolayout.utils;

import android.util.TypedValue;

public class DimenUtils {

	/** data是complex的形式 返回其中的complexUnit(低4位)*/
	private static int getComplexUnit(int data) {
		return data >> 0 & 0xF;
	}

	/** 判断TypedValue是否是px值  对应值TYPE_DIMENSION*/
	public static boolean isPxVal(TypedValue value) {
		return value != null && value.type
			   == TypedValue.TYPE_DIMENSION && getComplexUnit(value.data)
			   == TypedValue.COMPLEX_UNIT_PX;
	}
}
