package com.solvotec.mth.utils.natty;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

/**
 * 公用方法
 *
 */
public class CommonUtil {

	/**
	 * 返回当前系统时间(格式yyyyMMddHHmmss)
	 * @return 系统时间
	 */
	public static String getNowTime() {
		// A new formatter is created per call because SimpleDateFormat is not thread-safe; the
		// pattern yields 14 digits, e.g. "20240105093007".
		SimpleDateFormat sdf = new SimpleDateFormat(
				"yyyyMMddHHmmss");
		Date date = new Date();
		String tim = sdf.format(date);
		return tim;
	}
	/**
	 * 在str后追加len次paddingStr
	 * @param str 源字符串
	 * @param paddingStr 补齐字符
	 * @param len 补齐次数
	 * @return 补齐后的字符串
	 */
	public static String padding(String str, String paddingStr, int len){
		// A len of zero or less returns str unchanged; a null str becomes "null" followed by the
		// padding.
		for(int i=0;i<len;i++){
			str+= paddingStr;
		}
		return str;
	}
	/**
	 * 获取UUID字符串
	 * @return 不带“-”的字符串
	 */
	public static String getUUID() {
	       UUID uuid = UUID.randomUUID();
           // The 36-character form loses its four hyphens, leaving 32 hex characters.
           String uuidStr = uuid.toString().replaceAll("-", ""); 
           return  uuidStr; 
	}
	
	
	/**
	 *null to string 把空转成空字符串
	 * @param s 检查对象
	 * @return 非空字符串
	 */
	public static String null2String(Object s){
		if (s == null) {
			return "";
		}else{
			return s.toString();
		}
	}
	
}
