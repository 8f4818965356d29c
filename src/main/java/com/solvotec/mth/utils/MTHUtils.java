/*
 * Formatting helpers that turn raw values from the rest of the app into display strings: Gson
 * serialises bean lists to JSON, distance strings become "m"/"km" labels, and timestamps become
 * relative or calendar text. getDiatanceTime and getDiatanceTime2 differ only in how they build
 * the creation Date (compact date string versus epoch milliseconds). Both then hand it to
 * twoDateDistance, which compares it with the current date. The other helpers slice fixed-position
 * date strings, join string lists with a full-width comma, or parse dates by pattern. No state is
 * shared; every method is static and independent.
 */
package com.solvotec.mth.utils;

import android.text.TextUtils;

import com.solvotec.mth.bean.Image;
import com.solvotec.mth.bean.SNSImage;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class MTHUtils {
	
	
	/**
	 * Gson writes the list as a JSON array of each SNSImage's fields; a null list gives the JSON
	 * literal "null".
	 */
	public static String getSNSImageInfoList(List<SNSImage> infoList) {
		Gson gson=new Gson();
		String infos=gson.toJson(infoList);
		return infos;
	}
	/**
	 * Same serialisation as getSNSImageInfoList, for Image beans.
	 */
	public static String getImageInfoList(List<Image> infoList) {
		Gson gson=new Gson();
		String infos=gson.toJson(infoList);
		return infos;
	}
	
	
	/**
	 * Input is a distance in metres as text. A non-numeric string makes Double.valueOf throw
	 * NumberFormatException. A negative value matches none of the branches, so the result stays
	 * "".
	 */
	public static String getDistance(String data){
		String result= "";
		// Null or empty is treated as zero, so the method returns "0m" rather than throwing.
		if(data == null || data.equals("")){
			data="0";
		}
		double dis = Double.valueOf(data);
		double disFormat = Utils.roundForNumber(dis, 0);
		if(disFormat==0){
			result = "0m";
		}else if(disFormat>0 && disFormat < 1000){
			result = (long)disFormat+"m";
		}else if(disFormat>=1000){
			disFormat = Utils.roundForNumber(dis/1000, 1);
			result = disFormat+"km";
		}
		return result;
	}
	
	/**
	 * The input is expected as "yyyy-MM-dd HH:mm:ss". Stripping '-', ' ' and ':' turns it into
	 * "yyyyMMddHHmmss" for parseDate. If parsing yields null, twoDateDistance returns null.
	 */
	public static String getDiatanceTime(String data){
		
		String createAtStr=data;

		String dateStr = createAtStr.replace("-", "").replace(" ", "").replace(":", "");

		Date createAt = DateFormatUtil.parseDate(dateStr,"yyyyMMddHHmmss");

		Date nowDate = DateFormatUtil.today();

		String result = twoDateDistance(createAt, nowDate);
		
		return result;
	}
	
	/**
	 * The input must be epoch milliseconds as decimal text. Any other text makes Long.parseLong
	 * throw NumberFormatException.
	 */
	public static String getDiatanceTime2(String data){
		
		long longDate=Long.parseLong(data);

		Date createAt = new Date(longDate);

		Date nowDate = DateFormatUtil.today();

		String result = twoDateDistance(createAt, nowDate);
		
		return result;
	}
	
	
	
	
	/**
	 * 求两个时间的差，五天以内返回相对时间描述，否则返回yyyy-MM-dd格式的日期；任一参数为null时返回null
	 * 
	 * @param serverTime
	 * @param localTime
	 * @return
	 */
	public static String twoDateDistance(Date serverTime, Date localTime) {

		if (serverTime == null || localTime == null) {
			return null;
		}

		// Positive when serverTime lies in the past. A serverTime in the future gives a negative
		// difference, which falls into the first branch.
		long timeLong = localTime.getTime() - serverTime.getTime();

		// 60000 ms is one minute; any difference under that, including a negative one, is shown as
		// "刚刚".
		if (timeLong < 60000L) {
			return "刚刚";
		} else if (timeLong < 3600000L) {
			// Integer division truncates, e.g. 150000 ms becomes 2 minutes.
			timeLong = timeLong / 1000 / 60;
			return timeLong + "分钟前";
		} else if (timeLong < 86400000L) {
			// 3600000 ms is one hour. For example, 5400000 ms (90 minutes) gives "1小时前".
			timeLong = timeLong / 60 / 60 / 1000;
			return timeLong + "小时前";
		} else if (timeLong < 432000000L) {
			timeLong = timeLong / 1000 / 60 / 60 / 24;
			return timeLong + "天前";
		}else {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			// The fallback date is always rendered in GMT+08:00, whatever the device time zone.
			sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
			return sdf.format(serverTime);
		}
	}

	

	/*   解析时间字符串的前8位，返回yyyy-MM-dd    */
	public static String getDataByTimeStr(String info){

		
		if(TextUtils.isEmpty(info)){
			return "";
		}else{
			// Takes the first 8 characters ("yyyyMMdd"). A non-empty input shorter than 8
			// characters throws StringIndexOutOfBoundsException.
			String timestr=info.substring(0, 8);

			StringBuffer timeBuff = new StringBuffer(timestr);

			timeBuff.insert(4, '-');
			// Index 7 counts the dash already inserted, so "yyyy-MMdd" becomes "yyyy-MM-dd".
			timeBuff.insert(7, '-');

	        System.out.println(timeBuff.toString());
	        
	        return timeBuff.toString();
		}

	}
	
	/*   解析时间字符串的前8位，返回yyyy.MM.dd    */
	public static String getDataByTimeStr3(String info){


		// No empty check here: null throws NullPointerException and fewer than 8 characters throws
		// StringIndexOutOfBoundsException.
		String timestr=info.substring(0, 8);

		StringBuffer timeBuff = new StringBuffer(timestr);

		timeBuff.insert(4, '.');
		// As in getDataByTimeStr, the second insert lands after the month digits once the first
		// dot is in place.
		timeBuff.insert(7, '.');

        System.out.println(timeBuff.toString());
        
        return timeBuff.toString();

	}
	
	/*   截取时间字符串的前10位    */
	public static String getDataByTimeStr2(String info){

		// Throws StringIndexOutOfBoundsException when the input has fewer than 10 characters.
		return info.substring(0, 10);

	}
	

	/**
	 * List<String>转String,以"，"相连
	 * @param lists
	 * @return
	 */
	public static String stringListToString(List<String> lists){

		if(lists==null){
			return "";
		}else{
			StringBuilder sb=new StringBuilder();

			for(int i=0;i<lists.size();i++){
				// Each element is prefixed with the one-character separator, so the result is
				// built as "，a，b".
				sb.append("，");
				sb.append(lists.get(i));
			}

			// substring(1) drops the leading separator, e.g. ["a","b"] gives "a，b". An empty list
			// leaves the builder empty and returns "".
			return sb.length() > 0 ? sb.toString().substring(1) : "";
		}


	}
	
	/**
	 * 按指定格式解析日期字符串，解析失败返回null
	 */
	public static Date getDateFromString(String dateStr,String type){
		Date date = null;
		// SimpleDateFormat uses the device's default locale and time zone. An invalid pattern in
		// type throws IllegalArgumentException here, outside the try.
		SimpleDateFormat format = new SimpleDateFormat(type);  
		try {  
		    date = format.parse(dateStr);  
		} catch (ParseException e) {  
		}
		return date;
	}
	
	
	
}
