/*
 * Sums the size of a file or folder tree in bytes and returns it in megabytes, rounded to two
 * places.
 */
package com.vellatra.utils;

import java.io.File;
import java.math.BigDecimal;

/**
 * 文件 (夹) 大小
 */
public class FileSizeUtil {

    /**
     * @param sizeType 3 (MB), 调用者只用这一种
     * @return 大小 (MB), 保留两位小数; 文件不存在时为 0
     */
    public static double getFileOrFilesSize(String filePath, int sizeType) {
        // 1048576 is 1024 x 1024 bytes; for example, 1,572,864 bytes gives 1.5 after HALF_UP
        // rounding to two places.
        double value = getSize(new File(filePath)) / 1048576.0;
        return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    private static long getSize(File file) {
        if (!file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        // listFiles returns null when a folder cannot be read, and such a folder adds nothing to
        // the total.
        if (files != null) {
            for (File f : files) {
                size += getSize(f);
            }
        }
        return size;
    }
}
