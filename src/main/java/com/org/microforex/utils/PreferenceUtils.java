/*
 * Stores app settings in two Android SharedPreferences files, a general user file and a separate
 * security file, through static typed save and read overloads. Each file's handle lives in a
 * static field and is opened lazily by its initializer on first use, so callers need not
 * initialize first; the Context is needed only for that first open. Every save gets its own editor
 * and commits synchronously before returning. Lists are flattened into a count plus indexed string
 * entries, and the list read rebuilds them. clearData empties only the user file and drops its
 * handle so the next call reopens it.
 */
package com.org.microforex.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

/*
 * 应用首选项参数配置存储类
 */
public class PreferenceUtils {

	/**
	 * Names of the two preference files; user data and security data never share a file.
	 */
	private static String USER_PREFERENCE = "microforex_preference";
	private static String SECURITY_PREFERENCE = "security_preference";
	
	//首选项接口封装类
	private static SharedPreferences preferencesUitls = null;
	/**
	 * Handle for the security file, opened by IntializePreferenceSecurity; clearData neither
	 * clears nor resets it.
	 */
	private static SharedPreferences preferencesUitlsSecurity = null;
	
	/*
	 * 清除储存在用户首选项的数据
	 */
	public static void clearData(Context context){
		if(preferencesUitls == null){
			IntializePreference(context);
		}
		SharedPreferences.Editor editor = preferencesUitls.edit();
		//清空首选项文件现有所有数据
		if(editor!=null){
			// clear() removes every key in the user file, and commit() writes that to disk before
			// returning.
			editor.clear().commit();
		}
		// Dropping the handle means the next save or read goes through IntializePreference again.
		preferencesUitls = null;
	}
	
	/*
	 * 初始化用户首选项，用于读取和储存用户参数
	 */
	public static void IntializePreference(Context context){
		// Opens the file only once; later calls keep the existing handle, whatever Context they
		// pass.
		if(preferencesUitls==null){
			preferencesUitls = context.getSharedPreferences(USER_PREFERENCE, Context.MODE_PRIVATE);
		}
	}
	
	public static void IntializePreferenceSecurity(Context context){
		if(preferencesUitlsSecurity==null){
			// MODE_PRIVATE keeps the file readable only by this app.
			preferencesUitlsSecurity = context.getSharedPreferences(SECURITY_PREFERENCE, Context.MODE_PRIVATE);
		}
	}
	
	
	
	/**
	 * 不安全数据普通储存Start
	 * @param context
	 * @param key
	 * @param value
	 */
	//储存单个参数
		public static void save(Context context,String key,String value){
			if(preferencesUitls==null){
				IntializePreference(context);
			}
			SharedPreferences.Editor editor = preferencesUitls.edit();
			editor.putString(key, value);
			// commit() is synchronous, so the value is on disk when save returns.
			editor.commit();
		}
		
		public static void save(Context context,String key,int value){
			if(preferencesUitls==null){
				IntializePreference(context);
			}
			SharedPreferences.Editor editor = preferencesUitls.edit();
			editor.putInt(key, value);
			editor.commit();
		}
		
		
		
		public static void save(Context context,String key,boolean value){
			if(preferencesUitls==null){
				IntializePreference(context);
			}
			
			SharedPreferences.Editor editor = preferencesUitls.edit();
			editor.putBoolean(key, value);
			editor.commit();
		}
		
		
		public static void save(Context context,String key,long value){
				if(preferencesUitls==null){
					IntializePreference(context);
				}
				SharedPreferences.Editor editor = preferencesUitls.edit();
				editor.putLong(key, value);
				editor.commit();
		}
		
		public static void save(Context context,String key,float value){
			if(preferencesUitls==null){
				IntializePreference(context);
			}
			
			SharedPreferences.Editor editor = preferencesUitls.edit();
			editor.putFloat(key, value);
			editor.commit();
		}
		
		//储存参数list
		public static void save(Context context,String key,List<String> list){
			if(preferencesUitls==null){
				IntializePreference(context);
			}
			SharedPreferences.Editor editor = preferencesUitls.edit();
			// The count is stored as an int under the key itself, e.g. key "tags" with ["a","b"]
			// writes tags=2, tags0="a", tags1="b".
			editor.putInt(key, list.size());
			for (int i = 0; i < list.size(); i++) {
				editor.putString(key + i, list.get(i));
			}
			// One commit writes the count and all entries together.
			editor.commit();
		}
		
		/**
		 * 不安全数据读取Start
		 */
		//读取参数list
		public static List<String> read(Context context,String key){
			if(preferencesUitls==null){
				IntializePreference(context);
			}
			List<String> environmentList = new ArrayList<String>();
			// A missing key reads as 0, giving an empty list.
			int environNums = preferencesUitls.getInt(key, 0);
			for (int i = 0; i < environNums; i++) {
				// Only the first count entries are read, so a shorter list saved over a longer one
				// hides the old higher entries; a missing entry is added as null.
				String environItem = preferencesUitls.getString(key + i, null);
				environmentList.add(environItem);
			}
			return environmentList;
		}
		
		public static String read(Context context,String key,String defaultvalue){
			if(preferencesUitls==null){
				IntializePreference(context);
			}
			// SharedPreferences throws ClassCastException if the key was stored with a different
			// type, so each key must be read with the overload matching how it was saved.
			return preferencesUitls.getString(key, defaultvalue);
		}
		
		public static int read(Context context,String key,int defaultvalue){
			if(preferencesUitls==null){
				IntializePreference(context);
			}
			return preferencesUitls.getInt(key, defaultvalue);
		}
		
		public static long read(Context context,String key,long defaultvalue){
			if(preferencesUitls==null){
				IntializePreference(context);
			}
			return preferencesUitls.getLong(key, defaultvalue);
		}
		
		public static float read(Context context,String key,float defaultvalue){
			if(preferencesUitls==null){
				IntializePreference(context);
			}
			return preferencesUitls.getFloat(key, defaultvalue);			
		}
		
		public static boolean read(Context context,String key,boolean defaultvalue){
			if(preferencesUitls==null){
				IntializePreference(context);
			}
			return preferencesUitls.getBoolean(key, defaultvalue);
		}
		
		/**
		 * 安全数据储存Start
		 */
		public static void saveSecurity(Context context,String key,String value){
			if(preferencesUitlsSecurity==null){
				IntializePreferenceSecurity(context);
			}
			SharedPreferences.Editor editor = preferencesUitlsSecurity.edit();
			editor.putString(key, value);
			editor.commit();
			
		}
		
		public static void saveSecurity(Context context,String key,boolean value){
			if(preferencesUitlsSecurity==null){
				IntializePreferenceSecurity(context);
			}
			SharedPreferences.Editor editor = preferencesUitlsSecurity.edit();
			editor.putBoolean(key, value);
			editor.commit();
		}
		
		public static void saveSecurity(Context context,String key,double value){
			if(preferencesUitlsSecurity==null){
				IntializePreferenceSecurity(context);
			}
			SharedPreferences.Editor editor = preferencesUitlsSecurity.edit();
			// The double is narrowed to a float, so it must be read back with the float
			// readSecurity overload; e.g. 0.1 comes back as 0.1f, not exactly 0.1.
			editor.putFloat(key, (float)value);
			editor.commit();
		}
		
		public static void saveSecurity(Context context,String key,int value){
			if(preferencesUitlsSecurity==null){
				IntializePreferenceSecurity(context);
			}
			SharedPreferences.Editor editor = preferencesUitlsSecurity.edit();
			editor.putInt(key, value);
			editor.commit();
		}
		
		public static void saveSecurity(Context context,String key,long value){
			if(preferencesUitlsSecurity==null){
				IntializePreferenceSecurity(context);
			}
			SharedPreferences.Editor editor = preferencesUitlsSecurity.edit();
			editor.putLong(key, value);
			editor.commit();
		}
		
		
		/*
		 * 安全数据读取
		 */
		public static long readSecurity(Context context,String key,long defaultvalue){
			if(preferencesUitlsSecurity==null){
				IntializePreferenceSecurity(context);
				
			}
			// These reads mirror the user-file reads, using the security handle and returning the
			// default when the key is absent.
			return preferencesUitlsSecurity.getLong(key, defaultvalue);
		}
		
		public static int readSecurity(Context context,String key,int defaultvalue){
			if(preferencesUitlsSecurity==null){
				IntializePreferenceSecurity(context);
			}
			return preferencesUitlsSecurity.getInt(key, defaultvalue);	
		}
		
		public static float readSecurity(Context context,String key,float defaultvalue){
			if(preferencesUitlsSecurity==null){
				IntializePreferenceSecurity(context);
			}
			return preferencesUitlsSecurity.getFloat(key, defaultvalue);	
		}
		
		public static boolean readSecurity(Context context,String key,boolean defaultvalue){
			if(preferencesUitlsSecurity==null){
				IntializePreferenceSecurity(context);
			}
			return preferencesUitlsSecurity.getBoolean(key, defaultvalue);
		}
			
		public static String readSecurity(Context context,String key,String defaultvalue){
			if(preferencesUitlsSecurity==null){
				IntializePreferenceSecurity(context);
			}
			return preferencesUitlsSecurity.getString(key, defaultvalue);
		}
}
