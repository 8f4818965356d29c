/*
 * Decodes pictures from files, downsampled to a bounding box; scales bitmaps down to a longest
 * side; rotates them by EXIF orientation; and writes them as JPEG, mostly into
 * Constant.CACHE_DIR_IMAGE. decodeToFit and scaleToFit do the sizing for every public method, and
 * saveJpeg does all the writing, turning write errors into RuntimeException. QR codes come from
 * ZXing and are painted pixel by pixel.
 */
package com.solvotec.mth.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.solvotec.mth.Constant;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

/**
 * Scaling, rotating and saving pictures, and drawing QR codes.
 */
public class BitmapUtil {

    /** Longest side of the list thumbnails. */
    private static final int THUMBNAIL_SIDE = 300;
    /** Longest side of pictures that are sent. */
    private static final int PICTURE_SIDE = 800;

    /**
     * Decodes the picture at path at most maxWidth x maxHeight (480 x 800 when null), both
     * divided by factor (1 when null), keeping its proportions.
     */
    public static Bitmap getimage(String path, Integer maxWidth, Integer maxHeight, Float factor) {
        // factor shrinks the box: with maxWidth null and factor 2, the picture must fit in 240 x
        // 400.
        float f = factor != null ? factor : 1f;
        int w = Math.round((maxWidth != null ? maxWidth : 480) / f);
        int h = Math.round((maxHeight != null ? maxHeight : 800) / f);
        return decodeToFit(path, w, h);
    }

    /** @return the rotation in degrees that the picture's EXIF data asks for, 0 when none */
    public static int getBitmapDegree(String path) {
        try {
            // Unreadable files count as unrotated: an IOException gives 0, just like a missing
            // tag.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /** @return the bitmap turned clockwise by degree (the same bitmap when degree is 0) */
    public static Bitmap rotateBitmapByDegree(Bitmap bitmap, int degree) {
        // Any multiple of 360, such as 360 or -720, returns the bitmap itself; other angles build
        // a new bitmap, whose width and height swap for 90 and 270.
        if (degree % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Makes the picture to send: at most 800 pixels on its longer side, written as a JPEG named
     * name in the picture cache. The same bitmap is returned when it is small enough.
     */
    public static Bitmap getThumbnail800(Bitmap bitmap, String name) {
        // Unlike getThumbnail, the file is written even when no scaling was needed.
        Bitmap result = scaleToFit(bitmap, PICTURE_SIDE, PICTURE_SIDE);
        saveJpeg(result, Constant.CACHE_DIR_IMAGE + name);
        return result;
    }

    /**
     * Makes a thumbnail of at most 300 pixels on its longer side, written as a JPEG named name in
     * the picture cache. A bitmap that is already that small is returned as it is, unsaved.
     */
    public static Bitmap getThumbnail(Bitmap bitmap, String name) {
        Bitmap result = scaleToFit(bitmap, THUMBNAIL_SIDE, THUMBNAIL_SIDE);
        // result is the same object only when scaleToFit did nothing, which is why a small bitmap
        // is not saved.
        if (result != bitmap) {
            saveJpeg(result, Constant.CACHE_DIR_IMAGE + name);
        }
        return result;
    }

    /**
     * Decodes the picture at path to fit in (width x scale) by (height x scale), keeping its
     * proportions (width or height 0 means the picture's own), and writes it as a JPEG to
     * savePath.
     *
     * @return the decoded bitmap, or null when path holds no picture
     */
    public static Bitmap getThumbnail(String path, int width, int height, float scale, String savePath) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        // This is a bounds-only decode; a path that holds no picture leaves no positive size and
        // returns null before any pixels are read.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        // A 1000 x 500 picture with width and height 0 and scale 0.5 fits in 500 x 250; Math.max
        // below keeps the box at least 1 x 1.
        int w = Math.round((width > 0 ? width : bounds.outWidth) * scale);
        int h = Math.round((height > 0 ? height : bounds.outHeight) * scale);
        Bitmap bitmap = decodeToFit(path, Math.max(w, 1), Math.max(h, 1));
        if (bitmap != null) {
            saveJpeg(bitmap, savePath);
        }
        return bitmap;
    }

    /** Writes the bitmap, turned clockwise by degree, as a JPEG to path. */
    public static void saveBitmapToFile(Bitmap bitmap, String path, int degree) {
        saveJpeg(rotateBitmapByDegree(bitmap, degree), path);
    }

    /** @return a QR code of content, size x size pixels, black on white */
    public static Bitmap createQRCode(String content, int size) throws WriterException {
        Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // A margin of one module keeps a thin white border around the code.
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        // Row-major order: pixel (x, y) sits at y * w + x and is black where the matrix bit is
        // set.
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** @return the drawable drawn at its own size (1 x 1 when it has none) */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // A BitmapDrawable hands back its own bitmap rather than a new drawing.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no intrinsic size, which report -1, are drawn at 1 x 1.
        int w = Math.max(drawable.getIntrinsicWidth(), 1);
        int h = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Writes the bitmap, at most 800 pixels on its longer side, as a JPEG named name in the
     * picture cache.
     *
     * @return the path of the written file
     */
    public static String commpressImg(Bitmap bitmap, String name) {
        String path = Constant.CACHE_DIR_IMAGE + name;
        // Scaled as in getThumbnail800 and always written; only the path is returned.
        saveJpeg(scaleToFit(bitmap, PICTURE_SIDE, PICTURE_SIDE), path);
        return path;
    }

    private static Bitmap decodeToFit(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample size while the halved picture still covers the box, so the decode
        // never comes out smaller than needed. A 4000 x 3000 picture for 480 x 800 stops at 2,
        // because 3000 / 4 is below 800, and decodes at 2000 x 1500.
        while (options.outWidth / (sample * 2) >= maxWidth && options.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // The decode is then scaled to fit exactly: 2000 x 1500 in 480 x 800 gives ratio 0.24 and
        // becomes 480 x 360.
        return bitmap == null ? null : scaleToFit(bitmap, maxWidth, maxHeight);
    }

    private static Bitmap scaleToFit(Bitmap bitmap, int maxWidth, int maxHeight) {
        // The smaller of the two ratios keeps the proportions; a ratio of 1 or more means the
        // bitmap already fits, and the same bitmap is returned.
        float ratio = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        if (ratio >= 1f) {
            return bitmap;
        }
        // Math.max keeps very thin pictures at least 1 pixel wide or high: 10000 x 1 at 800 would
        // otherwise round its height to 0.
        int w = Math.max(1, Math.round(bitmap.getWidth() * ratio));
        int h = Math.max(1, Math.round(bitmap.getHeight() * ratio));
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    private static void saveJpeg(Bitmap bitmap, String path) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            // Quality 90; the directory must already exist, since nothing here creates it.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            // Write failures surface as an unchecked RuntimeException that carries the path.
            throw new RuntimeException("cannot write " + path, e);
        }
    }
}
