/*
 * File helpers for saving captured images: they build a cache path, recreate the file, write the
 * bytes and can copy the image into the system gallery. Most failures come back as false or -1,
 * and IO errors are printed instead of thrown.
 */
package com.tencent.tcic.util;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    public static boolean createOrExistsDir(String dirPath) {
        File file = new File(dirPath);
        // An existing path counts only if it is a directory; a missing one is created together
        // with any missing parents.
        return file.exists() ? file.isDirectory() : file.mkdirs();
    }

    public static long getFileLength(File file) {
        // -1 stands for a null file or a path that is not a regular file.
        return file != null && file.isFile() ? file.length() : -1;
    }

    public static boolean createFileByDeleteOldFile(String filePath) {
        File file = new File(filePath);
        // An existing file is removed first; if it can't be removed, the call returns false before
        // touching the parent folder.
        if (file.exists() && !file.delete()) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null && !createOrExistsDir(parent.getPath())) {
            return false;
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 截图保存路径：应用缓存目录 image/ 下（TCICFileProvider 共享的目录）
     */
    public static String getSysPicFilePath(Context context, String fileName) {
        String dir = context.getCacheDir().getPath() + File.separator + "image" + File.separator;
        createOrExistsDir(dir);
        // Example: fileName "shot" gives <cacheDir>/image/shot.png.
        return dir + fileName + ".png";
    }

    public static boolean savePic2File(String filePath, byte[] data) {
        // The target is first recreated as an empty file, with its parent folders.
        if (!createFileByDeleteOldFile(filePath)) {
            return false;
        }
        try (OutputStream os = new FileOutputStream(filePath)) {
            os.write(data);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 把图片文件插入系统相册
     */
    public static boolean savePic2PhotoAlbum(Context context, File file) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // insert returns null when the gallery entry can't be created.
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return false;
        }
        try (InputStream is = new FileInputStream(file);
             OutputStream os = context.getContentResolver().openOutputStream(uri)) {
            if (os == null) {
                return false;
            }
            // Copies in 8192-byte chunks until read returns -1, writing only the bytes each read
            // filled.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = is.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
