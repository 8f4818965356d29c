package com.solvotec.mth.manager;

import com.solvotec.mth.bean.UploadImage;
import com.solvotec.mth.manager.basemanager.DBManager;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

public class UploadImageDBManager extends DBManager<UploadImage> {
	
	static UploadImageDBManager manager;
	
	public UploadImageDBManager(String dbName, int dbVersion) {
		super(dbName, dbVersion);
	}
	
	public static UploadImageDBManager getInstance(){
		if (manager == null || manager.db == null) {
			// The name gets the customer id and ".db" appended by DBManager, so each customer has
			// a separate file; one built before a customer id existed has no database and is made
			// again.
			manager = new UploadImageDBManager("failure_upload_image", 1);
		}
		return manager;
	}

	@Override
	public void destroy() {
	}
	
	public void deleteImageByKey(String key) {
		try {
			// Deletes every row whose objectKey equals key; a DbException is only printed.
			db.delete(UploadImage.class, WhereBuilder.b("objectKey", "=", key));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

}
