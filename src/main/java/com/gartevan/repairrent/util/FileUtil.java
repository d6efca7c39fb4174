/*
 * Helpers for app file locations and storage space: fixed image paths in app-private storage, a
 * free-space check over candidate storage roots, and discovery of those roots. checkFreeSpace gets
 * its candidates from getStoragePaths and measures each one with getAvailableBytes.
 */
package com.gartevan.repairrent.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件处理工具类
 */

public class FileUtil {
    public static File getIDFrontFile(Context context) {
        // Returns the same path under the app's files directory on every call; the file need not
        // exist yet.
        return new File(context.getFilesDir(), "Z.jpg");
    }

    public static File getIDBackFile(Context context) {
        return new File(context.getFilesDir(), "F.jpg");
    }

    /**
     * 返回sd卡可用路径
     *
     * @param context       上下文
     * @param spaceRequired 需要的存储空间
     * @return 可用路径.null表示没有可用的存储
     */
    public static String checkFreeSpace(Context context, long spaceRequired) {

        //返回所有有效的存储路径
        List<String> allStorageLocations = getStoragePaths();
        // Candidates are checked in list order, and the primary external storage always comes
        // first, so it wins whenever it fits.
        for (int i = 0; i < allStorageLocations.size(); i++) {
            String location = allStorageLocations.get(i);
            File locationFile = new File(location);
            Log.v("FileUtils", location + " 剩余空间 : " +
                    getAvailableBytes(context, locationFile) + " , need: " +
                    spaceRequired);

            // The comparison is strict: if 100 bytes are needed and exactly 100 are free, that
            // location is skipped.
            if (spaceRequired < getAvailableBytes(context, locationFile)) {
                return location;
            }
        }
        return null;
    }

    /**
     * 获取存储中的可用空间大小
     *
     * @param file 文件
     * @return 可用空间大小bytes
     */
    public static long getAvailableBytes(Context context, File file) {
        // StatFs是一个用来看系统空间的类
        StatFs stat = new StatFs(file.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // Both values are long, so the product does not overflow int; for example, 1000 free
        // blocks of 4096 bytes give 4,096,000.
        return availableBlocks * blockSize;
    }

    /**
     * 获取外部存储路径
     *
     * @return 外部存储地址列表
     */
    public static List<String> getStoragePaths() {
        List<String> paths = new ArrayList<>();
        String extStorage =
                Environment.getExternalStorageDirectory().getPath();
        // The primary external path is always added first, so the list is never empty even if the
        // mount scan fails.
        paths.add(extStorage);

        InputStream is = null;
        try {
            // Runs the mount command and reads its output line by line; any failure here is
            // swallowed, which leaves only the primary path.
            Process process = Runtime.getRuntime().exec("mount");
            is = process.getInputStream();
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);
            String line;
            while ((line = br.readLine()) != null) {
                if (line.contains("storage/sdcard1")) {
                    try {
                        String[] tokens = line.split(" ");
                        // The second space-separated field is used; for "dev /storage/sdcard1
                        // vfat" that is "/storage/sdcard1". If several lines match the same path,
                        // it is added more than once.
                        String path = tokens[1]; //mount point
                        File file = new File(path);
                        if (file.isDirectory()) {
                            paths.add(path);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            isr.close();
        } catch (Exception e) {
        }
        return paths;
    }
}
