/*
 * Draws a filled sine wave and the refresh text for a PtrFrameLayout header, driven by the
 * PtrUIHandler callbacks. onUIPositionChange feeds in the pull fraction that lifts the wave.
 * onUIRefreshBegin starts a self-reposting Runnable that shifts the wave's phase until
 * onUIRefreshComplete or onUIReset stops it, and each state change swaps the status text and
 * redraws. The last refresh time is read from preferences when a key is set and written back when
 * a refresh completes; without a key nothing is stored.
 */
package com.solvotec.mth.component;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.solvotec.mth.utils.DensityUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * Pull-to-refresh header: a wave along its bottom that rises with the pull and rolls while the
 * refresh runs, with the state text and the last refresh time above it. The time is kept in
 * preferences under the key set by setLastUpdateTimeKey (or the class name of the related
 * object), so each list remembers its own.
 */
public class WaveHeader extends View implements PtrUIHandler {

    /**
     * Preferences file shared by every header; each list uses its own key inside it.
     */
    private static final String PREFERENCE_NAME = "wave_header_last_update";

    private Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint timePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path wavePath = new Path();
    private int headerHeight;
    /**
     * Height of the wave above and below the crest line, 5dp in pixels.
     */
    private float amplitude;
    /**
     * Pull fraction from the indicator; onDraw caps it at 1.
     */
    private float percent;
    /**
     * Horizontal shift of the wave in radians. Only rollWave advances it and nothing resets it, so
     * a new refresh continues from where the last one stopped.
     */
    private float phase;
    private boolean refreshing;
    private String statusText = "下拉刷新";
    private String lastUpdateTimeKey;
    /**
     * -1 means no refresh time is known; onDraw then shows only the status line, centred.
     */
    private long lastUpdateTime = -1;

    /**
     * Moves the wave 0.25 rad every 30 ms while refreshing, about 8 rad per second; once
     * refreshing is false it draws one last frame and does not repost.
     */
    private Runnable rollWave = new Runnable() {
        @Override
        public void run() {
            phase += 0.25f;
            invalidate();
            if (refreshing) {
                postDelayed(this, 30);
            }
        }
    };

    public WaveHeader(Context context) {
        super(context);
        init();
    }

    public WaveHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The header always measures to this height, 60dp in pixels.
        headerHeight = DensityUtils.dp2px(getContext(), 60);
        amplitude = DensityUtils.dp2px(getContext(), 5);
        wavePaint.setColor(Color.parseColor("#803EA7F2"));
        wavePaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.parseColor("#666666"));
        textPaint.setTextSize(DensityUtils.sp2px(getContext(), 14));
        textPaint.setTextAlign(Paint.Align.CENTER);
        timePaint.setColor(Color.parseColor("#999999"));
        timePaint.setTextSize(DensityUtils.sp2px(getContext(), 11));
        timePaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setLastUpdateTimeKey(String key) {
        // An empty key is ignored, so an earlier key and its time stay in use.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        lastUpdateTimeKey = key;
        // Loads the stored time at once so the first draw can show it; a key that was never saved
        // gives -1.
        lastUpdateTime = getContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
                .getLong(key, -1);
    }

    public void setLastUpdateTimeRelateObject(Object object) {
        // Objects of the same class share one key and so one time.
        setLastUpdateTimeKey(object.getClass().getName());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width follows the parent's spec; the height spec is ignored in favour of headerHeight.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), headerHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        // h is the fixed header height. For example, with h = 180 and percent 0.5 the crest line
        // sits at 180 - 45 * 0.5 = 157.5, and while refreshing it stays at 135.
        int h = getHeight();
        // The wave's crest line rises from the bottom with the pull, up to a quarter of the height.
        float level = h - h / 4f * Math.min(refreshing ? 1f : percent, 1f);
        wavePath.reset();
        // The path runs along the bottom edge, across the wave and back down, so closing it fills
        // everything below the wave.
        wavePath.moveTo(0, h);
        // One point every 4 px gives a smooth enough curve; the last sample may fall short of w,
        // and the line to (w, h) closes that gap.
        for (int x = 0; x <= w; x += 4) {
            // Fits 1.5 periods into the width: at x = w the angle is 3π plus phase. Math.max
            // avoids dividing by zero before layout.
            double angle = 2 * Math.PI * 1.5 * x / Math.max(w, 1) + phase;
            wavePath.lineTo(x, level + (float) (amplitude * Math.sin(angle)));
        }
        wavePath.lineTo(w, h);
        wavePath.close();
        canvas.drawPath(wavePath, wavePaint);

        float centerX = w / 2f;
        // With a known time, the status moves up to 40% of the height and the time goes 1.5 text
        // sizes below it.
        if (lastUpdateTime > 0) {
            canvas.drawText(statusText, centerX, h * 0.4f, textPaint);
            canvas.drawText("上次更新: " + new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA)
                    .format(new Date(lastUpdateTime)), centerX, h * 0.4f + timePaint.getTextSize() * 1.5f, timePaint);
        } else {
            canvas.drawText(statusText, centerX, h / 2f, textPaint);
        }
    }

    private void setStatus(String text) {
        statusText = text;
        // Redraws so the new text shows even when the pull position has not moved.
        invalidate();
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        refreshing = false;
        // Stops a roll that is still queued when a reset arrives without a completion.
        removeCallbacks(rollWave);
        percent = 0;
        setStatus("下拉刷新");
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        setStatus("下拉刷新");
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        refreshing = true;
        setStatus("正在刷新...");
        // Removing first keeps a single roll loop; two loops would each add 0.25 and double the
        // speed.
        removeCallbacks(rollWave);
        post(rollWave);
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        refreshing = false;
        removeCallbacks(rollWave);
        // Without a key, the finished refresh is neither stored nor shown, and lastUpdateTime
        // keeps its value.
        if (lastUpdateTimeKey != null) {
            lastUpdateTime = System.currentTimeMillis();
            SharedPreferences.Editor editor = getContext()
                    .getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit();
            // apply() writes in the background; the in-memory time is already updated for the next
            // draw.
            editor.putLong(lastUpdateTimeKey, lastUpdateTime).apply();
        }
        setStatus("刷新完成");
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte ptrStatus, PtrIndicator ptrIndicator) {
        // Kept on every move, including during a refresh, although onDraw then uses 1.
        percent = ptrIndicator.getCurrentPercent();
        // The text follows the pull only while preparing; in other states the call just redraws
        // the wave for the new percent. The release text needs both the refresh offset passed and
        // the finger still down.
        if (!refreshing && ptrStatus == PtrFrameLayout.PTR_STATUS_PREPARE) {
            setStatus(ptrIndicator.isOverOffsetToRefresh() && isUnderTouch ? "释放立即刷新" : "下拉刷新");
        } else {
            invalidate();
        }
    }
}
