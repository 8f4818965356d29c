/*
 * Looks up an area code by exact area name in an SQLite database that ships in the app assets. The
 * file is copied once into the app's databases folder on first use. Each lookup then opens it
 * read-only, runs one query and closes it. The public constants name the table and its columns.
 */
package com.solvotec.mth.manager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AreaManager {
	/**
	 * 地区表
	 */
	public static final String TABLE_NAME = "area";
	public static final String AREA_ID = "area_id";
	public static final String PARENT_ID = "parent_id";
	public static final String AREA_NAME = "area_name";// 行政区划名称
	public static final String SHORT_NAME = "short_name";// 简短名称
	public static final String AREA_CODE = "area_code";// 区域代码
	public static final String ZIP_CODE = "zip_code";// 邮政编码
	public static final String TEL_CODE = "tel_code";// 区域电话区号
	public static final String PINYIN = "pinyin";// 简拼
	public static final String PATH = "path";// 分层路径
	public static final String TYPE_KEY = "type_key";// 类型关键字 0省，市，1县/区
	
	private static AreaManager manager;

	/**
	 * Lazy singleton; the manager keeps no state of its own.
	 */
	public static AreaManager getInstance(){
		if (manager == null) {
			manager = new AreaManager();
		}
		return manager;
	}
/**
 * 从地区数据库读取地区代码
 * @param context
 * @return
 */
public String readDb(Context context,String addressName) {
		// The database ships in assets; it is copied to the databases folder once, then opened anew
		// and closed again on every call.
		File file = context.getDatabasePath("area_db.db");
		// The copy only happens when the target file is missing, so later calls go straight to the
		// query.
		if (!file.exists()) {
			try {
				file.getParentFile().mkdirs();
				InputStream in = context.getAssets().open("area_db.db");
				OutputStream out = new FileOutputStream(file);
				byte[] buffer = new byte[8192];
				// The loop stops when read returns 0 or -1. Each pass writes only the n bytes
				// actually read, so the last partial buffer is copied correctly.
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
				out.close();
				in.close();
			} catch (IOException e) {
				// The partly written file is removed so that the next call tries the copy again
				// instead of opening a broken database. The caller gets "".
				file.delete();
				return "";
			}
		}
		SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		// This value is returned unchanged when no row has the given name.
		String s_area_code =""; //地区代码
	/**
	 * 查询地区数据库中指定的字段
	 */
	Cursor cursor = db.query(AreaManager.TABLE_NAME, new String[] {
			AREA_NAME, AREA_CODE }, AREA_NAME+"=?", new String[] { String.valueOf(addressName) }, null, null,
			null);
	// 有多条匹配时取最后一条的地区代码
	while (cursor.moveToNext()) {
		// Each matching row overwrites the previous value.
		s_area_code = cursor.getString(cursor.getColumnIndex("area_code"));
	}
	cursor.close();
	// Closing here means nothing stays open between calls.
	db.close();
	return s_area_code;

}
	
}
