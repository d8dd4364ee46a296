/*
 * Reads file sizes by path; a missing file counts as 0 bytes, so isSizeLessThan returns true for
 * it. MB is 1024 * 1024 bytes, for writing limits such as 5 * MB.
 */
package com.talveto.app.utils;

import java.io.File;

public class FileUtil {
    public static final long MB = 1024 * 1024;

    /**
     * 获取文件大小
     */
    public static long getFileSize(String pathname) {
        File file = new File(pathname);
        if (file.exists()) {
            return file.length();
        }
        return 0;
    }

    /**
     * 判断文件大小
     *
     * @param filesize 字节数
     * @return 是否小于 filesize
     */
    public static boolean isSizeLessThan(String pathname, long filesize) {
        File file = new File(pathname);
        if (file.exists()) {
            if (file.length() >= filesize) {
                return false;
            }
        }

        return true;
    }
}
