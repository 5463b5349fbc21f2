/*
 * Prints debug messages to standard output, but only while the static DEBUG flag, false by
 * default, is set.
 */
package com.org.microforex.utils;

/**
 * 日志信息输出工具类
 */
public class PrintlnUtils {
	public static final String TAG = "MicroForex";
	public static boolean DEBUG = false;
	
	public static void print(String tag,String msg){
		if(DEBUG){
			System.out.println(tag + "   ---------    " + msg);
		}
	}
	
	public static void print(String msg){
		if(DEBUG){
			System.out.println(msg);
		}	
	}
}
