/*
 * Bitmap helpers that save a bitmap as a JPEG on external storage, turn a file or bitmap into a
 * Base64 string, and decode a file at reduced size. The three methods share no state, and each can
 * be called on its own.
 */
package com.vellatra.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具
 */
public class BitmapUtil {

    /**
     * 保存图片到 SD 卡 YaQi/Image/ 并通知图库扫描; 写入失败时返回 false
     */
    public static boolean saveImageToGallery(Context context, Bitmap bmp) {
        // If the folder cannot be created, opening the stream below throws FileNotFoundException,
        // which is an IOException, and the method returns false.
        File appDir = new File(Environment.getExternalStorageDirectory(), "YaQi/Image");
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        // The current time in milliseconds names the file, so saves made in different milliseconds
        // never overwrite each other.
        File file = new File(appDir, System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        // The scan broadcast is sent only after the file has been written and closed, so the
        // gallery is asked to index a complete image.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        return true;
    }

    /**
     * 图片转 Base64; path 为空时用 bitmap
     */
    public static String imgToBase64(String path, Bitmap bitmap) {
        // A non-empty path takes precedence over the bitmap argument; if decoding fails,
        // decodeFile returns null and the method returns an empty string.
        if (path != null && path.length() > 0) {
            bitmap = BitmapFactory.decodeFile(path);
        }
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * 按比例缩小读取图片 (长边不超过 800)
     */
    public static Bitmap getImage(String srcPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        int max = Math.max(options.outWidth, options.outHeight);
        int sample = 1;
        // sample doubles until the longer side divided by it is at most 800. For a 3000x2000
        // image, 3000 and 1500 are too large and 750 is not, so sample is 4 and the result is
        // about 750x500.
        while (max / sample > 800) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(srcPath, options);
    }
}
