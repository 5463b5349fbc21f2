/*
 * Callback that receives the chosen city as a single string.
 */
package com.org.microforex.interUitils;

public interface SelectCityInter
{
	public void setSelectCity(String cityString);
}
