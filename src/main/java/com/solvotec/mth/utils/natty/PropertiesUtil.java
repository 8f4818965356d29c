/*
 * Keeps one static Properties table shared by the whole program. init must run before getProperty,
 * and an IOException while loading becomes an IllegalStateException.
 */
package com.solvotec.mth.utils.natty;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PropertiesUtil {
	
	public static Properties systemProperties;
	
	public static void init(InputStream in) {
		try {
			systemProperties = new Properties();
			systemProperties.load(in);
		} catch (IOException e) {
			throw new IllegalStateException(
					"Properties[init] error: properties init error.");
		}
	}

	/**
	 * 取得配置文件中key对应的value
	 * @param key 配置文件中的key
	 * @return value值
	 */
	public	static String getProperty(String key) {
		// Stays "" only if the lookup throws, for example when init never ran. A key missing from
		// a loaded table returns null.
		String property = "";
		try {

			property = systemProperties.getProperty(key);

		} catch (Exception ex) {
			Log.e(PropertiesUtil.class.getSimpleName(),"PropertiesUtil[getProperty] error:" + ex.getMessage());
		}
		return property;
	}
}
