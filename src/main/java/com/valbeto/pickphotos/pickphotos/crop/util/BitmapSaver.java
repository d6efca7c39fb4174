package com.valbeto.pickphotos.pickphotos.crop.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapSaver {

    /**
     * Writes bitmap as a new JPEG file with a name of its own in dir and returns the file's path,
     * or null when it can't be written. With scan set, the media scanner is told about the file.
     */
    public static String save(Bitmap bitmap, String dir, boolean scan, Context context) {
        try {
            File file = File.createTempFile("crop_", ".jpg", new File(dir));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            if (scan) {
                MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
