/*
 * Walks the app from its launch activity through the chain of activities it starts, up to twenty
 * screens, recording each one. For every screen it lets app-clock and real time pass, collects the
 * texts and a picture from the window's decor view, then asks Host for the next started activity.
 * A null answer ends the walk, and the app's services are stopped at the end.
 */
package com.solvotec.mth;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvotec.mth.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start (README): the host's part only. Starts both replacement servers, starts the manifest's
 * launcher, runs the main looper, creates the services the app starts or binds, follows each
 * activity the app starts, and for each screen prints its class and shown texts and saves a PNG
 * under target/screens/. Run alone: mvn test -Dtest=AppStart (it is not in the test suite).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    /**
     * Caps the walk, so a chain of activities that keeps starting new ones still ends.
     */
    private static final int MAX_SCREENS = 20;

    @Test
    public void start() throws Exception {
        Host.servers();
        System.out.println("[start] replacement servers on 127.0.0.1:18080 (API) and 127.0.0.1:18081 (IM)");
        File dir = new File(System.getProperty("screens.dir", "target/screens"));
        dir.mkdirs();
        Activity screen = Host.start(SplashActivity.class);
        for (int n = 1; screen != null && n <= MAX_SCREENS; n++) {
            // the app's own timers (the splash's 3 s) run on the app's clock, network answers in real time
            for (int i = 0; i < 10; i++) {
                Host.advance(500);
                // The condition never holds, so each call just pauses for its 200 ms timeout; ten
                // rounds give 5 s of app clock and about 2 s of real time.
                Host.waitFor(() -> false, 200);
            }
            show(n, screen, dir);
            screen = Host.follow(3000);
        }
        Host.stopServices();
    }

    private static void show(int n, Activity activity, File dir) throws Exception {
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("[screen " + n + "] " + activity.getClass().getName());
        System.out.println("  texts: " + texts);
        // A fixed size gives every image the same dimensions; the decor view is measured and laid
        // out again at that size before drawing.
        int w = 720, h = 1280;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A new ARGB_8888 bitmap is transparent, so white is painted first wherever the window
        // draws nothing.
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        // The zero-padded number goes first, so screen 3 on SplashActivity becomes
        // 03-SplashActivity.png and the files sort in visit order.
        File png = new File(dir, String.format("%02d-%s.png", n, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  screenshot: " + png.getPath());
    }

    private static void collectTexts(View view, List<String> texts) {
        // INVISIBLE and GONE views are skipped together with their subtree; texts are trimmed,
        // blank ones dropped, and gathered depth first in child order.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
