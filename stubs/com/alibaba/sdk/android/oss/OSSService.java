// Stand-in for the old Aliyun OSS Android SDK (not served by any registry): holds the settings of
// the file store and runs transfers. Objects live at <ossFileUrl><bucket>/<key>, ossFileUrl taken
// from the app's settings, so the replacement server stores them and anyone can fetch them by URL.
package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.model.AccessControlList;
import com.alibaba.sdk.android.oss.model.AuthenticationType;
import com.alibaba.sdk.android.oss.model.ClientConfiguration;
import com.alibaba.sdk.android.oss.model.TokenGenerator;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSFile;
import com.solvotec.frame.config.FrameConfig;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class OSSService {
    /** Kept as given; the transfers need no context. */
    private Context applicationContext;
    /** Kept as given; the address used is the ossFileUrl setting, not this OSS host name. */
    private String globalDefaultHostId;
    private AccessControlList globalDefaultACL = AccessControlList.PRIVATE;
    private AuthenticationType authenticationType = AuthenticationType.ORIGIN_AKSK;
    private TokenGenerator tokenGenerator;
    private long timeOffsetMillis;
    private ClientConfiguration clientConfiguration = new ClientConfiguration();
    private ExecutorService executor;
    private final Object callbackLock = new Object();

    OSSService() {
    }

    public void setApplicationContext(Context context) {
        this.applicationContext = context;
    }

    public void setGlobalDefaultHostId(String hostId) {
        this.globalDefaultHostId = hostId;
    }

    public void setGlobalDefaultACL(AccessControlList acl) {
        this.globalDefaultACL = acl;
    }

    public void setAuthenticationType(AuthenticationType type) {
        this.authenticationType = type;
    }

    public void setGlobalDefaultTokenGenerator(TokenGenerator tokenGenerator) {
        this.tokenGenerator = tokenGenerator;
    }

    /** The request Date header follows this standard time, moved along with the device clock. */
    public void setCustomStandardTimeWithEpochSec(long epochSec) {
        this.timeOffsetMillis = epochSec * 1000 - System.currentTimeMillis();
    }

    public synchronized void setClientConfiguration(ClientConfiguration conf) {
        this.clientConfiguration = conf;
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
    }

    public OSSBucket getOssBucket(String bucketName) {
        return new OSSBucket(bucketName);
    }

    public OSSFile getOssFile(OSSBucket bucket, String objectKey) {
        return new OSSFile(this, bucket, objectKey);
    }

    /** Runs a transfer on one of at most maxConcurrentTaskNum threads. */
    public synchronized void execute(Runnable task) {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(Math.max(1, clientConfiguration.getMaxConcurrentTaskNum()),
                    new ThreadFactory() {
                        @Override
                        public Thread newThread(Runnable r) {
                            Thread t = new Thread(r, "OSSTransfer");
                            t.setDaemon(true);
                            return t;
                        }
                    });
        }
        executor.execute(task);
    }

    /** Callbacks of parallel transfers run one at a time, so callers may count without locks. */
    public void report(Runnable callback) {
        synchronized (callbackLock) {
            callback.run();
        }
    }

    /**
     * Opens a request on an object, with the Date header and, for a private bucket, the
     * Authorization made by the token generator.
     */
    public HttpURLConnection openConnection(String method, OSSBucket bucket, String objectKey,
                                            String contentMd5, String contentType) throws IOException {
        String base = FrameConfig.getConfigItem("ossFileUrl");
        if (base == null) {
            throw new IOException("ossFileUrl is not set");
        }
        if (clientConfiguration.isSecurityTunnelRequired() && base.startsWith("http://")) {
            base = "https://" + base.substring("http://".length());
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(base + bucket.getBucketName() + "/"
                + encodeKey(objectKey)).openConnection();
        conn.setConnectTimeout(clientConfiguration.getConnectTimeout());
        conn.setReadTimeout(clientConfiguration.getSocketTimeout());
        conn.setUseCaches(false);
        conn.setRequestMethod(method);
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        String date = format.format(new Date(System.currentTimeMillis() + timeOffsetMillis));
        conn.setRequestProperty("Date", date);
        if (contentMd5 != null) {
            conn.setRequestProperty("Content-MD5", contentMd5);
        }
        if (contentType != null) {
            conn.setRequestProperty("Content-Type", contentType);
        }
        if (globalDefaultACL == AccessControlList.PRIVATE
                && authenticationType == AuthenticationType.ORIGIN_AKSK && tokenGenerator != null) {
            conn.setRequestProperty("Authorization", tokenGenerator.generateToken(method,
                    contentMd5 == null ? "" : contentMd5, contentType == null ? "" : contentType, date, "",
                    "/" + bucket.getBucketName() + "/" + objectKey));
        }
        return conn;
    }

    private static String encodeKey(String key) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (String part : key.split("/", -1)) {
            sb.append(sb.length() > 0 ? "/" : "").append(URLEncoder.encode(part, "UTF-8").replace("+", "%20"));
        }
        return sb.toString();
    }
}
