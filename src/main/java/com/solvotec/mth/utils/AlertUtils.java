/*
 * Shows user feedback (a plain toast, an icon toast or a reward dialog) by wrapping the work in a
 * Runnable and posting it to one static Handler. Callers return at once, and the UI work runs
 * later on that Handler's thread, in posting order. showNotificationDialog reads the last entry of
 * the application's aliveActivities inside such a posted Runnable.
 */
package com.solvotec.mth.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvotec.frame.util.LOG;
import com.solvotec.mth.MthApplication;
import com.solvotec.mth.R;
import com.solvotec.mth.dialog.base.RwardDialog;

public class AlertUtils {
    private static final String TAG = AlertUtils.class.getSimpleName();
    public static final String MSG = "loading....";
    public static String msg = "loading...";
    /**
     * new Handler() binds to the Looper of the thread that first loads this class and throws if
     * that thread has none, so the class must first be touched on a thread with a Looper.
     */
    static Handler handler = new Handler();
    public static void toast(final Context ctx, final String txt) {
        Runnable runnable = new Runnable() {
            public void run() {
                // The toast is built from the application instance, not ctx, and stays up for
                // LENGTH_LONG.
                Toast.makeText(MthApplication.getInstance(), txt, Toast.LENGTH_LONG).show();
            }
        };
        handler.post(runnable);
    }

    /**
     * 自定义带图标的 toast，居中显示
     *
     * @param ctx
     * @param txt
     * @param iconResId
     */
    public static void toast2(final Context ctx, final String txt, final int iconResId) {
        Runnable runnable = new Runnable() {
            public void run() {
                // Unlike toast, this one uses ctx to build the toast and inflate the toast2
                // layout, centred with no offset.
                Toast toast = new Toast(ctx);
                View view = View.inflate(ctx, R.layout.toast2, null);
                TextView tvToast = (TextView) view.findViewById(R.id.tv_toast);
                ImageView icon = (ImageView) view.findViewById(R.id.icon);
                icon.setImageResource(iconResId);
                tvToast.setText(txt);
                toast.setView(view);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.setDuration(1000);
                toast.show();
            }
        };
        handler.post(runnable);
    }

    /**
     * 显示奖励提示框
     *
     * @param type
     * @param ctx
     * @param txt
     */
    public static void showIncreaseExperience(final int type, final Context ctx, final String txt) {
        // The try only covers creating and posting the Runnable; an exception inside run happens
        // later on the Handler's thread and is not caught here.
        try {
            Runnable runnable = new Runnable() {
                public void run() {
                    RwardDialog rd = new RwardDialog(ctx, type, txt);
                    rd.showDuration();
                }
            };
            handler.post(runnable);
        } catch (Exception e) {
        }
    }

    public static void showNotificationDialog() {

        try {
            Runnable runnable = new Runnable() {
                public void run() {

                    LOG.i("activitys", "ALERT---MthApplication.getInstance().aliveActivities.size()：" + MthApplication.getInstance().aliveActivities.size());
                    if (MthApplication.getInstance().aliveActivities != null && !MthApplication.getInstance().aliveActivities.isEmpty()) {
                        int activityNum = MthApplication.getInstance().aliveActivities.size();
                        Activity topActivity = MthApplication.getInstance().aliveActivities.get(activityNum - 1);
                    }

                }
            };
            handler.post(runnable);
        } catch (Exception e) {
        }
    }
}
