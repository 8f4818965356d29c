/*
 * startUpdate names the target file, shows its kept size and runs download on a ThreadPools
 * thread. download streams the response into the file and posts progress, completion or failure
 * back through a main-looper Handler. downloadId ties each thread to one start: cancel and a new
 * start raise it, and a thread whose id no longer matches stops writing and reports nothing.
 * downloading blocks a second start while a download runs and is cleared by cancel, completion and
 * failure.
 */
package com.solvotec.mth.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvotec.frame.checkupdate.UpgradeChecker;
import com.solvotec.frame.util.FileUtils;
import com.solvotec.frame.util.LOG;
import com.solvotec.frame.util.ThreadPools;
import com.solvotec.mth.MthApplication;
import com.solvotec.mth.R;
import com.solvotec.mth.dialog.base.BaseTitleDialog;
import com.solvotec.mth.utils.AlertUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new APK from the update address into the app's home folder and shows the
 * progress. A file left by an earlier download is continued with an HTTP range request. The three
 * listeners are told about cancel, completion and failure, always on the main thread.
 */
public class UpdatingDialog extends BaseTitleDialog {

    /**
     * Log tag for LOG.
     */
    static final String TAG = UpdatingDialog.class.getSimpleName();

    public interface OnCancelUpdateClickListener {
        void onCancelUpdateClick(String url);
    }

    public interface OnUpdateCompleteListener {
        void onUpdateComplete(String url, File file);
    }

    public interface OnUpdateErrorListener {
        void OnUpdateError(String url, File file);
    }

    private UpgradeChecker.UpdateInfo updateInfo;
    private ProgressBar pbUpdate;
    private TextView tvProgress;
    /**
     * Bound to the main looper, so everything the download thread posts runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Raised by each start and by cancel; a download thread stops once it no longer matches.
     */
    private volatile int downloadId;
    /**
     * Read and written in startUpdate, onClick and the posted runnables, never by the download
     * thread itself.
     */
    private boolean downloading;

    private OnCancelUpdateClickListener onCancelUpdateClickListener;
    private OnUpdateCompleteListener onUpdateCompleteListener;
    private OnUpdateErrorListener onUpdateErrorListener;

    public UpdatingDialog(Context context, UpgradeChecker.UpdateInfo updateInfo) {
        super(context);
        this.updateInfo = updateInfo;
        setContentView(R.layout.dialog_updating);
        setTitle("正在下载新版本");
        // Only the cancel button may stop the download, so a forced upgrade cannot be skipped.
        setCancelable(false);
        pbUpdate = (ProgressBar) findViewById(R.id.pbUpdate);
        tvProgress = (TextView) findViewById(R.id.tvProgress);
        pbUpdate.setMax(100);
        findViewById(R.id.tvCancel).setOnClickListener(this);
    }

    /**
     * Name of the downloaded file: the last path segment of the address without ".apk", then
     * "_" and the version, e.g. ".../mth.apk" and "2.1" give "mth_2.1.apk".
     */
    public static String getApkFileName(String url, String version) {
        // Takes everything after the last '/'; a null address leaves an empty name.
        String name = url == null ? "" : url.substring(url.lastIndexOf('/') + 1);
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        // Compared in lower case, so ".APK" is stripped too. With a query, ".../mth.apk?v=3" and
        // "2.1" still give "mth_2.1.apk".
        if (name.toLowerCase().endsWith(".apk")) {
            name = name.substring(0, name.length() - 4);
        }
        if (TextUtils.isEmpty(name)) {
            // A name that ends up empty, as for a null address or one ending in '/', becomes
            // "update".
            name = "update";
        }
        return name + "_" + version + ".apk";
    }

    /**
     * Starts the download on a pool thread; a second call while one runs does nothing.
     */
    public void startUpdate() {
        if (downloading) {
            return;
        }
        downloading = true;
        // The thread keeps this id; any later change to downloadId tells it to stop.
        final int id = ++downloadId;
        final String url = updateInfo.getUpdateAddress();
        // The same address and version always map to the same file, which lets a later start
        // resume it.
        final File file = new File(MthApplication.getInstance().getHomePath(),
                getApkFileName(url, updateInfo.getLatestVersion()));
        // A total of 0 shows only the size already on disk, which is 0 for a new file.
        showProgress(file.length(), 0);
        ThreadPools.execute(new Runnable() {
            @Override
            public void run() {
                download(id, url, file);
            }
        });
    }

    private void download(int id, final String url, final File file) {
        HttpURLConnection conn = null;
        InputStream in = null;
        RandomAccessFile out = null;
        try {
            // The bytes already on disk are where the request resumes.
            long done = file.exists() ? file.length() : 0;
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            if (done > 0) {
                // Asks only for the rest; for example, after 2 MB the header is "bytes=2097152-".
                conn.setRequestProperty("Range", "bytes=" + done + "-");
            }
            int code = conn.getResponseCode();
            LOG.i(TAG, "download " + url + " from " + done + ": " + code);
            if (code == 416 && done > 0) {
                // Nothing is left past the end of the kept file: it is already complete.
                postComplete(url, file);
                return;
            }
            if (code == HttpURLConnection.HTTP_OK) {
                // The server sent the whole file, so any kept part is overwritten.
                done = 0;
            } else if (code != HttpURLConnection.HTTP_PARTIAL) {
                throw new IOException("HTTP " + code);
            }
            // For a 206 reply this is the size of the rest, so the whole is done plus it: 2 MB
            // kept and 3 MB sent give 5 MB. -1 means unknown and turns off the percent.
            long length = conn.getContentLength();
            final long total = length < 0 ? -1 : done + length;
            out = new RandomAccessFile(file, "rw");
            // Cuts the file to the resume point, so after a 200 reply the old content is dropped
            // before rewriting.
            out.setLength(done);
            out.seek(done);
            in = conn.getInputStream();
            byte[] buffer = new byte[8 * 1024];
            int read;
            int lastPercent = -1;
            while ((read = in.read(buffer)) != -1) {
                // Checked after each read, so a cancel or a new start stops this thread at the
                // next chunk without writing it; the partial file stays on disk.
                if (id != downloadId) {
                    return;
                }
                out.write(buffer, 0, read);
                done += read;
                // For example, 1 MB of 5 MB gives 20.
                int percent = total > 0 ? (int) (done * 100 / total) : 0;
                // Posting only when the whole percent changes keeps main-thread posts to about a
                // hundred.
                if (percent != lastPercent) {
                    lastPercent = percent;
                    // A final copy for the runnable, since done keeps changing.
                    final long current = done;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showProgress(current, total);
                        }
                    });
                }
            }
            // A thread replaced or cancelled during its last read reports nothing.
            if (id == downloadId) {
                postComplete(url, file);
            }
        } catch (IOException e) {
            LOG.e(TAG, "download failed: " + e);
            // Only the current download reports a failure; a cancelled one ends silently.
            if (id == downloadId) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        downloading = false;
                        AlertUtils.toast(getContext(), "下载失败，请检查网络后重试");
                        dismiss();
                        if (onUpdateErrorListener != null) {
                            onUpdateErrorListener.OnUpdateError(url, file);
                        }
                    }
                });
            }
        } finally {
            // The streams are closed before the connection is released; a close error is ignored.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException ignored) {
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void postComplete(final String url, final File file) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                downloading = false;
                // Passing the file length as both values shows 100% with the final size, including
                // when the server answered 416.
                showProgress(file.length(), file.length());
                dismiss();
                if (onUpdateCompleteListener != null) {
                    onUpdateCompleteListener.onUpdateComplete(url, file);
                }
            }
        });
    }

    /**
     * Shows e.g. "1M / 5M  20%"; an unknown total shows only the downloaded size.
     */
    private void showProgress(long current, long total) {
        if (total > 0) {
            // current * 100 is computed in long, so large files do not overflow.
            int percent = (int) (current * 100 / total);
            pbUpdate.setProgress(percent);
            tvProgress.setText(FileUtils.formatFileSize(current) + " / " + FileUtils.formatFileSize(total)
                    + "  " + percent + "%");
        } else {
            // The bar keeps its last value when the total is unknown.
            tvProgress.setText(FileUtils.formatFileSize(current));
        }
    }

    /**
     * Cancel stops the download (the part already written is kept for later) and leaves closing
     * or exiting to the listener.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvCancel) {
            // Makes the running thread stale, so it stops at its next chunk and posts nothing.
            downloadId++;
            downloading = false;
            if (onCancelUpdateClickListener != null) {
                onCancelUpdateClickListener.onCancelUpdateClick(updateInfo.getUpdateAddress());
            } else {
                // Without a listener, cancel just closes the dialog.
                dismiss();
            }
        }
    }

    public void setOnCancelUpdateClickListener(OnCancelUpdateClickListener listener) {
        this.onCancelUpdateClickListener = listener;
    }

    public void setOnUpdateCompleteListener(OnUpdateCompleteListener listener) {
        this.onUpdateCompleteListener = listener;
    }

    public void setOnUpdateErrorListener(OnUpdateErrorListener listener) {
        this.onUpdateErrorListener = listener;
    }
}
