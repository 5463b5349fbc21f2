/*
 * Turns a screen's pixel width and height into an image scale factor in two steps.
 * GetSizeByScreenSize classifies the size into a numbered type, testing exact known resolutions
 * first and then width and height bands, and GetImageScalByScreenSize maps that type to a scale.
 * Only types 8, 14 and 15 give 1.5; every other type, including 0 for unmatched sizes, gives 1.0.
 */
package com.org.microforex.utils;

/**
 * 手机屏幕分辨率适配工具类
 */
public class ScreenAdaptation {

	
	
	public static float GetImageScalByScreenSize(int scrrenWidth,int scrrenHeight){
		// Goes through PrintlnUtils, so it prints only when DEBUG is on.
		PrintlnUtils.print("手机分辨率 ： "+scrrenWidth+"   "+scrrenHeight);
		float scal = 1.0f;
		int screenSize;
		screenSize = GetSizeByScreenSize(scrrenWidth,scrrenHeight);
		// Example: 1440x2560 is type 8 and gives 1.5, while 1080x1920 is type 2 and gives 1.0,
		// even though 1080x2000 falls in band 14 and gives 1.5.
		switch (screenSize) {
		case 1:
			scal = 1.0f;
			break;
		case 2:
			scal = 1.0f;
			break;
		case 3:
			scal = 1.0f;
			break;
		case 4:
			scal = 1.0f;
			break;
		case 5:
			scal = 1.0f;
			break;
		case 6:
			scal = 1.0f;
			break;
		case 7:
			scal = 1.0f;			
			break;
		case 8:
			scal = 1.5f;
			break;
		case 9:
			scal = 1.0f;
			break;
		//以下为默认分辨率范围
		case 10:
			scal = 1.0f;
			break;
		case 11:
			scal = 1.0f;
			break;
		case 12:
			scal = 1.0f;
			break;
		case 13:
			scal = 1.0f;
			break;
		case 14:
			scal = 1.5f;
			break;
		case 15:
			scal = 1.5f;
			break;
		default:
			scal = 1.0f;
			break;
		}
		return scal;
	}
	
	//根据手机分辨率获取分辨率类型编号，未匹配时返回0
	public static int GetSizeByScreenSize(int scrrenWidth,int scrrenHeight){
		// Stays 0 when nothing matches, e.g. 600x700, where the height is under 800 but the width
		// is not under 480.
		int screentSize = 0;
		//720 x 1280
		if(scrrenHeight == 1280 && scrrenWidth == 720){
			screentSize = 1;
		}
		//1080 x 1920
		else if(scrrenHeight == 1920 && scrrenWidth == 1080){
			screentSize = 2;
		}
		//480 x 854
		else if(scrrenHeight == 854 && scrrenWidth == 480){
			screentSize = 3;
		}
		//540 x 960
		else if(scrrenHeight == 960 && scrrenWidth == 540){
			screentSize = 4;
		}
		//480 x 800
		else if(scrrenHeight == 800 && scrrenWidth == 480){
			screentSize = 5;
		}
		//720 x 1184
		else if(scrrenHeight == 1184 && scrrenWidth == 720){
			screentSize = 6;
		}
		//1080 x 1776
		else if(scrrenHeight == 1776 && scrrenWidth == 1080){
			screentSize = 7;
		}
		//1440 x 2560
		else if(scrrenHeight == 2560 && scrrenWidth == 1440){
			screentSize = 8;
		}
		//1080 x 1812
		else if(scrrenHeight == 1812 && scrrenWidth == 1080){
			screentSize = 9;
		}		
		//以下为默认分辨率范围
		else if(scrrenHeight < 800 && scrrenWidth < 480){
			screentSize = 10;
		}
		else if(scrrenHeight >= 800 && scrrenHeight < 960 && scrrenWidth >= 480 && scrrenWidth < 540){
			screentSize = 11;
		}
		else if(scrrenHeight >= 960 && scrrenHeight < 1280 && scrrenWidth >= 540 && scrrenWidth < 720){
			screentSize = 12;
		}
		else if(scrrenHeight >= 1280 && scrrenHeight < 1812 && scrrenWidth >= 720 && scrrenWidth < 1080){
			screentSize = 13;
		}
		else if(scrrenHeight >= 1812 && scrrenHeight < 2560 && scrrenWidth >= 1080 && scrrenWidth < 1440){
			screentSize = 14;
		}
		else if(scrrenHeight >= 2560 && scrrenWidth >= 1440){
			screentSize = 15;
		}
		
		return screentSize;
	}
}
