/*
 * Callback that receives a resolved location's place names, a flag string and two coordinates.
 */
package com.org.microforex.interUitils;

public interface InitMyLocationListener {
	public void InitMyLocation(String Country, String Province, String City,
			String Address, String isSetInitlocation, double Altitude,
			double Lontitude);// 回调接口
}
