// Stand-in for FancyCoverFlow (at.technikum.mti.fancycoverflow, not served by any registry): a
// Gallery that draws the cards away from the centre smaller (down to the unselected scale) and
// turned about the vertical axis (up to the maximum rotation).
package at.technikum.mti.fancycoverflow;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

public class FancyCoverFlow extends Gallery {
    private float unselectedScale = 0.75f;
    private int maxRotation = 75;
    private final Camera camera = new Camera();

    public FancyCoverFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        setStaticTransformationsEnabled(true);
    }

    public void setUnselectedScale(float unselectedScale) {
        this.unselectedScale = unselectedScale;
        invalidate();
    }

    public void setMaxRotation(int maxRotation) {
        this.maxRotation = maxRotation;
        invalidate();
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        int width = child.getWidth();
        int height = child.getHeight();
        if (width == 0) {
            return false;
        }
        int galleryCenter = (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
        int childCenter = child.getLeft() + width / 2;
        // -1 for a card a full card width left of the centre, 0 at the centre, 1 to the right.
        float offset = Math.max(-1f, Math.min(1f, (childCenter - galleryCenter) / (float) width));
        float scale = 1f - (1f - unselectedScale) * Math.abs(offset);

        t.clear();
        t.setTransformationType(Transformation.TYPE_MATRIX);
        Matrix matrix = t.getMatrix();
        camera.save();
        camera.rotateY(-offset * maxRotation);
        camera.getMatrix(matrix);
        camera.restore();
        matrix.preTranslate(-width / 2f, -height / 2f);
        matrix.postScale(scale, scale);
        matrix.postTranslate(width / 2f, height / 2f);
        return true;
    }

    public static class LayoutParams extends Gallery.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
