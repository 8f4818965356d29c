/*
 * File helpers: formatFileSize turns a byte count into a short 1024-based size string, and
 * copyStream copies one stream into another and then closes both.
 */
package com.solvotec.frame.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件相关操作的工具类
 */
public class FileUtils {

    /**
     * 格式化显示文件大小
     * 
     * @param size
     *            文件大小
     * @return 字符串形式的文件大小
     */
    public static String formatFileSize(long size) {
        String[] units = { "B", "KB", "M", "G", "T", "P" };
        int i = 0;
        int mod = 1024;
        // Integer division drops the remainder at each step, so 1536 becomes 1 with i at 1 and
        // gives "1KB"; anything below 1024 stays in "B".
        while (size >= mod) {
            size /= mod;
            i++;
        }
        return Math.round(size) + units[i];
    }

    /**
     * 复制流，完成后关闭两个流
     * 
     * @param in
     *            需要读取流
     * @param out
     *            需要写入流
     */
    public static void copyStream(InputStream in, OutputStream out) {
        if (in == null || out == null)
            return;
        try {
            // Copies in 2 KB chunks, writing only the bytes actually read on each pass.
            byte[] buffer = new byte[2 * 1024];
            int readLen;
            while ((readLen = in.read(buffer)) != -1) {
                out.write(buffer, 0, readLen);
            }
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs even when the copy fails, so the caller must not use either stream afterwards.
            try {
                in.close();
                out.close();
            } catch (IOException ex) {
            }
        }
    }

}
