package com.tencent.tcic.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

public class BitmapUtils {

    private final static String TAG = "BitmapUtils";

    /**
     * @param reqWidth 请求宽度
     * @param reqHeight 请求高度
     * @param options 选项
     * @return 采样比例
     */
    public static int calculateInSampleSize(int reqWidth, int reqHeight, BitmapFactory.Options options) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final float side = reqHeight > reqWidth ? reqHeight : reqWidth;

            // Calculate ratios of height and width to the larger requested side
            final int hRatio = (int) Math.ceil(height / side);
            final int wRatio = (int) Math.ceil(width / side);

            // Choose the larger ratio as inSampleSize value so that both
            // sides fit within the requested bound
            inSampleSize = hRatio > wRatio ? hRatio : wRatio;
        }

        return inSampleSize;
    }

    /**
     * 获取采样后的 Bitmap
     * @param reqWidth 请求宽度
     * @param reqHeight 请求高度
     * @param filePath 路径
     * @return Bitmap
     */
    public static Bitmap decodeSampleBitmapFromFilePath(int reqWidth, int reqHeight, String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            Log.e(TAG, "invalid file path");
            return null;
        }
        final File file = new File(filePath);
        if (!file.exists()) {
            Log.e(TAG, "decodeSampleBitmapFromFilePath: file not exits");
            return null;
        }

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inSampleSize = calculateInSampleSize(reqWidth, reqHeight, options);
        options.inJustDecodeBounds = false;

        try {
            return BitmapFactory.decodeFile(filePath, options);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return null;
    }

}
