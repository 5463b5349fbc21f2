/*
 * Callback with no arguments; implementers act when OnFiter is invoked.
 */
package com.org.microforex.interUitils;

public interface YueHuiFiterListener
{
	public void OnFiter();
}
