/*
 * Draws a solid anti-aliased disc in the text_color_blue resource colour, centred in the view,
 * with a radius of half its shorter side. It holds no state beyond its paint; its size comes only
 * from layout.
 */
package com.solvotec.mth.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.solvotec.mth.R;

/**
 * A filled blue disc, centred and as large as the view allows; the sign-in screen shows it behind
 * the white "signed" text.
 */
public class Circle extends View {

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Circle(Context context) {
        super(context);
        init();
    }

    public Circle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getResources().getColor(R.color.text_color_blue));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A 100 x 60 view gives radius 30 centred at (50, 30), so the disc touches the top and
        // bottom edges.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
    }
}
