/*
 * Reads typed values out of org.json objects without throwing. Every getter falls back to a
 * default when the key is absent, and prints then swallows read errors. Numbers are read as
 * strings and then parsed, so quoted and unquoted values both work. createOject fills a new
 * instance reflectively by matching JSON keys to field names up the class chain, while
 * getObjectByJsonObject uses a shared Gson instead.
 */
package com.solvotec.mth.utils;

import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtil {
	private static Gson gson = new Gson();
	
	/**
	 * The int default is widened to long. A value parseLong rejects returns the default; for
	 * example, "12.5" with default 5 gives 5.
	 */
	public static long getLong(JSONObject json, String key, int defaultValue) {
		long result = defaultValue;
		try {
			result = Long.parseLong(json.has(key) ? json.getString(key) : String.valueOf(defaultValue));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static long getLong (JSONObject json, String key) {
		return getLong(json, key, 0);
	}

	/**
	 * Values outside int range or with a fraction fail parseInt and return defaultValue.
	 */
	public static int getInt(JSONObject json, String key, int defaultValue) {
		int result = defaultValue;
		try {
			result = Integer.parseInt(json.has(key) ? json.getString(key) : String.valueOf(defaultValue));
		} catch (Exception e) {
			e.printStackTrace();		}
		return result;
	}
	
	public static int getInt (JSONObject json, String key) {
		return getInt(json, key, 0);
	}
	
	/**
	 * Missing keys and read errors both give an empty string, never null.
	 */
	public static String getString (JSONObject json, String key) {
		String result = "";
		try {
			result = json.has(key) ? json.getString(key) : "";
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public static double getDouble(JSONObject json, String key, double defaultValue) {
		double result = defaultValue;
		try {
			result = Double.parseDouble(json.has(key) ? json.getString(key) : String.valueOf(defaultValue));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static double getDouble (JSONObject json, String key) {
		return getDouble(json, key, 0);
	}
	
	/**
	 * Reads through json.getBoolean, which accepts a boolean or the strings true and false.
	 * Anything else falls back to defaultValue.
	 */
	public static boolean getBoolean (JSONObject json, String key, boolean defaultValue) {
		boolean result = defaultValue;
		try {
			result = json.has(key) ? json.getBoolean(key) : defaultValue;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * A missing key or a value that is not an array gives a new empty array, so callers can
	 * iterate without null checks; getJSONObject below does the same with objects.
	 */
	public static JSONArray getJSONArray (JSONObject json, String key) {
		JSONArray result = new JSONArray();
		
		try {
			result = json.has(key) ? json.getJSONArray(key) : new JSONArray();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	public static JSONObject getJSONObject (JSONObject json, String key) {
		JSONObject result = new JSONObject();
		
		try {
			result = json.has(key) ? json.getJSONObject(key) : new JSONObject();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	public static boolean getBoolean (JSONObject json, String key) {
		return getBoolean(json, key, false);
	}
	
	/**
	 * Creates T with its no-argument constructor and returns null if that fails. Each key that
	 * matches a field on T or a superclass is assigned the raw JSON value, and keys with no field
	 * are ignored. A value of the wrong type, such as a String for an int field or a nested
	 * JSONObject for a bean, throws IllegalArgumentException, and that field is left unset.
	 */
	public static <T>  T createOject(Class<T> classT, JSONObject json) {
		T t = null;
		try {
			t = classT.newInstance();
		} catch (InstantiationException e1) {
			e1.printStackTrace();
		} catch (IllegalAccessException e1) {
			e1.printStackTrace();
		}
		
		if(t == null) {
			return null;
		}
		
		Iterator itor = json.keys();
		
		while(itor.hasNext()) {
			String key = (String) itor.next();
			
			try {
				Object value = json.get(key);
				
				Field f=getDeclaredField(classT, key);
 				if (null!=f) {
	 				makeAccessible(f);
	 				f.set(t, value);
 				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
		
		return t;
	}
	
    /**
     * Walks from the class up toward Object and returns the first declared field with that name,
     * so subclass fields shadow superclass ones. Returns null when none exists.
     */
    private static Field getDeclaredField(Class object,String fieldName){  
        Class<?> superClass=object;  
        while(superClass!=Object.class){
            try { 
            	return superClass.getDeclaredField(fieldName);  
            } catch(NoSuchFieldException e){  
            }  
            superClass=superClass.getSuperclass();  
        }  
        return null;  
    }  
	 
	/**
	 * Opens reflective access when either the field or its declaring class is not public.
	 */
	private static void makeAccessible(Field field) {
		if (!Modifier.isPublic(field.getModifiers()) || !Modifier.isPublic(field.getDeclaringClass().getModifiers())) {
			field.setAccessible(true);
		}
	}
	
	/**
	 * Parses a JSON string into c with the shared Gson instance.
	 */
	public static <T> T getObjectByJsonObject(String json, Class<T> c) {
		return gson.fromJson(json, c);
	}
}
