/*
 * Callback that is told about a view change through a single integer flag.
 */
package com.org.microforex.interUitils;

public interface OnViewChangeListener {

	public void OnViewChange(int viewFlag);
}
