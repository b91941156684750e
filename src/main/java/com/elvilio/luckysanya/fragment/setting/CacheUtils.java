/*
 * Measures and empties the app's internal cache directory and, when external storage is mounted,
 * its external cache directory. getCacheSize sums both trees with the recursive getDirectorySize
 * and turns the byte total into a short label with formatSize, while clearCache walks the same two
 * directories with the recursive deleteFile.
 */
package com.elvilio.luckysanya.fragment.setting;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

public class CacheUtils {
    /**
     * If listFiles returns null, the resulting exception is caught and the total gathered so far
     * is returned, so an unreadable directory counts as 0 bytes.
     */
    public static long getDirectorySize(File dir) {
        long size = 0;
        try {
            File[] files = dir.listFiles();
            for (int i = 0; i < files.length; i++) {
                size += files[i].isDirectory() ? getDirectorySize(files[i]) : files[i].length();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 转换文件大小
     */
    public static String formatSize(double size) {
        // Uses the largest unit in which the value is at least 1, rounded half up to one decimal,
        // and anything under 1024 bytes reads "0K". Kilobytes are used only below 100, so 1536
        // bytes gives "1.5K" but 102400 bytes gives "0.1M".
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return "0K";
        }
        if (kiloByte >= 1 && kiloByte < 100) {
            BigDecimal bg = new BigDecimal(Double.toString(kiloByte));
            return bg.setScale(1, BigDecimal.ROUND_HALF_UP).toString() + "K";
        }
        double megaByte = kiloByte / 1024;
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal bg = new BigDecimal(Double.toString(megaByte));
            return bg.setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString() + "M";
        }

        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal bg = new BigDecimal(Double.toString(gigaByte));
            return bg.setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString() + "G";
        }
        BigDecimal bg = new BigDecimal(teraBytes);
        return bg.setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString() + "T";
    }

    public static String getCacheSize(Context context) {
        long fileSize = 0;
        String cacheSize = "";
        try {
            fileSize = getDirectorySize(context.getCacheDir());

            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
                fileSize += getDirectorySize(context.getExternalCacheDir());

            cacheSize = formatSize(fileSize);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cacheSize;
    }

    /**
     * The result reflects only the external deletion: the internal result is ignored, and false
     * comes back whenever external storage is not mounted.
     */
    public static boolean clearCache(Context context) {
        deleteFile(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return deleteFile(context.getExternalCacheDir());
        }
        return false;
    }

    /**
     * Deletes depth first and stops at the first child that fails, then removes dir itself, so the
     * cache directory goes too; a plain file is deleted directly, and null gives false.
     */
    private static boolean deleteFile(File dir) {
        if (null != dir && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteFile(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        // 目录此时为空，可以删除
        return null != dir && dir.delete();
    }

}
