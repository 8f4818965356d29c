/*
 * File helpers for making and emptying folders, turning a picture uri into a file path, and saving
 * a bitmap as JPEG. deleteDir builds on deleteAllFiles, which walks a folder tree depth first so
 * that each folder is empty before it is deleted. The boolean results of mkdirs and delete are
 * ignored.
 */
package com.solvotec.mth.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {

    /** Creates the folder and its parents when missing. */
    public static File creatSDDir(String dirName) {
        File dir = new File(dirName);
        dir.mkdirs();
        return dir;
    }

    /** Deletes everything inside the folder (the folder itself stays), or the file. */
    public static void deleteAllFiles(File root) {
        // listFiles gives null when root is not a folder or cannot be read; a plain file is then
        // deleted, and anything else is left alone.
        File[] files = root.listFiles();
        if (files == null) {
            if (root.isFile()) {
                root.delete();
            }
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                deleteAllFiles(f);
            }
            f.delete();
        }
    }

    /** Deletes the file, or the folder with all it holds. */
    public static void deleteDir(String path) {
        File file = new File(path);
        deleteAllFiles(file);
        file.delete();
    }

    /** @return the file path behind a file:// or content:// uri, or null when it has none */
    public static String getRealFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A uri without a scheme is taken as a bare path.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            String[] projection = { MediaStore.Images.ImageColumns.DATA };
            // The query asks only for the media store's DATA column, and try-with-resources closes
            // the cursor on every path; getColumnIndexOrThrow throws IllegalArgumentException if
            // the provider has no such column.
            try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA));
                }
            }
        }
        return null;
    }

    /** Writes the bitmap to the file as a JPEG of full quality. */
    public static void saveFile(File file, Bitmap bitmap) throws IOException {
        // FileOutputStream replaces any existing content of the file.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        }
    }
}
