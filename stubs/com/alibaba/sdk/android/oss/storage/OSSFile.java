// Stand-in for the old Aliyun OSS Android SDK (not served by any registry): one object of a
// bucket; uploads (PUT), downloads (GET) and deletes (DELETE) it in the background.
package com.alibaba.sdk.android.oss.storage;

import android.util.Base64;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.callback.DeleteCallback;
import com.alibaba.sdk.android.oss.callback.GetFileCallback;
import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.security.MessageDigest;
import java.util.function.IntConsumer;

public class OSSFile {
    private final OSSService service;
    private final OSSBucket bucket;
    private final String objectKey;
    private String uploadFilePath;
    private String contentType;
    private boolean checkMd5;

    public OSSFile(OSSService service, OSSBucket bucket, String objectKey) {
        this.service = service;
        this.bucket = bucket;
        this.objectKey = objectKey;
    }

    public void setUploadFilePath(String filePath, String contentType) throws FileNotFoundException {
        if (!new File(filePath).isFile()) {
            throw new FileNotFoundException(filePath);
        }
        this.uploadFilePath = filePath;
        this.contentType = contentType;
    }

    /** Sends the file's MD5 and fails the upload when the server's ETag names another one. */
    public void enableUploadCheckMd5sum() {
        this.checkMd5 = true;
    }

    public void uploadInBackground(final SaveCallback callback) {
        service.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    upload(callback);
                    report(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(objectKey);
                        }
                    });
                } catch (final Exception e) {
                    report(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(objectKey, failure("upload", e));
                        }
                    });
                }
            }
        });
    }

    private void upload(final SaveCallback callback) throws Exception {
        if (uploadFilePath == null) {
            throw new FileNotFoundException("no upload file set");
        }
        File file = new File(uploadFilePath);
        final int total = (int) file.length();
        byte[] md5 = checkMd5 ? md5(file) : null;
        HttpURLConnection conn = service.openConnection("PUT", bucket, objectKey,
                md5 == null ? null : Base64.encodeToString(md5, Base64.NO_WRAP), contentType);
        try {
            conn.setDoOutput(true);
            conn.setFixedLengthStreamingMode(total);
            OutputStream out = conn.getOutputStream();
            copy(new FileInputStream(file), out, done -> callback.onProgress(objectKey, done, total));
            checkStatus(conn);
            String etag = conn.getHeaderField("ETag");
            if (md5 != null && etag != null && !etag.replace("\"", "").equalsIgnoreCase(hex(md5))) {
                throw new IOException("MD5 check failed: ETag " + etag);
            }
        } finally {
            conn.disconnect();
        }
    }

    public void deleteInBackground(final DeleteCallback callback) {
        service.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = service.openConnection("DELETE", bucket, objectKey, null, null);
                    try {
                        checkStatus(conn);
                    } finally {
                        conn.disconnect();
                    }
                    report(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(objectKey);
                        }
                    });
                } catch (final Exception e) {
                    report(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(objectKey, failure("delete", e));
                        }
                    });
                }
            }
        });
    }

    public void downloadToInBackground(final String filePath, final GetFileCallback callback) {
        service.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    download(filePath, callback);
                    report(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(objectKey, filePath);
                        }
                    });
                } catch (final Exception e) {
                    new File(filePath).delete();
                    report(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(objectKey, failure("download", e));
                        }
                    });
                }
            }
        });
    }

    private void download(String filePath, final GetFileCallback callback) throws Exception {
        HttpURLConnection conn = service.openConnection("GET", bucket, objectKey, null, null);
        try {
            checkStatus(conn);
            final int total = conn.getContentLength();
            File file = new File(filePath);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            InputStream in = conn.getInputStream();
            copy(in, new FileOutputStream(file), done -> callback.onProgress(objectKey, done, total));
        } finally {
            conn.disconnect();
        }
    }

    /** Copies the stream and closes both ends, reporting the bytes done after each chunk. */
    private void copy(InputStream in, OutputStream out, final IntConsumer progress) throws IOException {
        try {
            byte[] buf = new byte[16 * 1024];
            int count = 0;
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
                count += n;
                final int done = count;
                report(new Runnable() {
                    @Override
                    public void run() {
                        progress.accept(done);
                    }
                });
            }
        } finally {
            in.close();
            out.close();
        }
    }

    private void report(Runnable callback) {
        service.report(callback);
    }

    private static void checkStatus(HttpURLConnection conn) throws IOException {
        int status = conn.getResponseCode();
        if (status < 200 || status >= 300) {
            throw new IOException("HTTP " + status + " " + conn.getResponseMessage());
        }
    }

    private OSSException failure(String action, Exception e) {
        return new OSSException(action + " " + bucket.getBucketName() + "/" + objectKey + " failed: "
                + e.getMessage(), e);
    }

    private static byte[] md5(File file) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        InputStream in = new FileInputStream(file);
        try {
            byte[] buf = new byte[16 * 1024];
            for (int n; (n = in.read(buf)) != -1; ) {
                digest.update(buf, 0, n);
            }
        } finally {
            in.close();
        }
        return digest.digest();
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
