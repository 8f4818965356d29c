/*
 * Assorted helpers: device id, phone and email checks, adding numbers given as text, file copying,
 * time parsing, picture downsampling, rounding and a same-day test. Some pass straight through to
 * DensityUtils and NetUtils, or read resources through MthApplication's instance.
 */
package com.solvotec.mth.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.telephony.TelephonyManager;

import com.solvotec.mth.MthApplication;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Utils {

    /** @return the device id, or "" where reading it is refused for want of the phone-state permission */
    public static String getDeviceId(TelephonyManager tm) {
        try {
            return tm.getDeviceId();
        } catch (SecurityException e) {
            return "";
        }
    }

    /** @return whether phone is a mainland mobile number: 11 digits starting with 13 to 19 */
    public static boolean isMobileNO1(String phone) {
        // matches() requires the whole text to fit, so 11 digits with a space around them fail.
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    public static boolean isEmail(String email) {
        return email != null && email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    }

    /**
     * Adds two whole numbers given as text (a leading "-" makes one negative); an empty or null
     * text counts as 0.
     */
    public static String sumIntString(String a, String b) {
        return String.valueOf(toLong(a) + toLong(b));
    }

    private static long toLong(String s) {
        // Surrounding spaces are trimmed, so " 12" and "3" give "15"; non-numeric text throws
        // NumberFormatException, and a sum beyond the long range wraps around.
        return s == null || s.trim().isEmpty() ? 0 : Long.parseLong(s.trim());
    }

    /** Copies the file at from to the file at to, replacing its content. */
    public static void copyFile(String from, String to) throws IOException {
        // Both streams close, in reverse order, even when copying fails; the target file is
        // created or truncated.
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        }
    }

    public static int dp2px(Context context, int dp) {
        return DensityUtils.dp2px(context, dp);
    }

    /** @return a "yyyy-MM-dd HH:mm" time in milliseconds, 0 when it cannot be read */
    public static long getLongTime(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /** @return whether the device has a connected network */
    public static boolean isConnect() {
        return NetUtils.isConnected(MthApplication.getInstance());
    }

    public static String getStringById(int id) {
        return MthApplication.getInstance().getString(id);
    }

    /** @return the picture at path, decoded at a reduced size whose longer side is about maxSide */
    public static Bitmap addFilePath(String path, int maxSide) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only the size is read into outWidth and outHeight, and no
        // pixels are decoded.
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // The sample doubles while another halving would still leave the longer side at least
        // maxSide: for 4000 x 3000 and maxSide 1000 it stops at 4, decoding 1000 x 750. When the
        // picture is at least maxSide, the longer side ends between maxSide and twice that.
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= maxSide) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /** @return value rounded half-up to scale decimals */
    public static double roundForNumber(double value, int scale) {
        // BigDecimal.valueOf goes through Double.toString, so 2.675 rounds to 2.68 instead of
        // following its slightly smaller binary value down to 2.67.
        return BigDecimal.valueOf(value).setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }

    public static boolean isToday(Date date) {
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        Calendar now = Calendar.getInstance();
        // Year and day of year are read in the default time zone, so the same instant can be today
        // in one zone and not in another.
        return day.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && day.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
    }
}
