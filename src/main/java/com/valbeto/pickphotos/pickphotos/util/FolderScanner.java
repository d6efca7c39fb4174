package com.valbeto.pickphotos.pickphotos.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.valbeto.pickphotos.pickphotos.ui.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's pictures from the MediaStore and groups them by the folder they lie in.
 */
public class FolderScanner {
    private Context context;

    public FolderScanner(Context context) {
        this.context = context;
    }

    /**
     * Maps each folder's name to its pictures, newest first; the key "" holds all pictures. Every
     * list starts with the camera cell, whose path holds the camera drawable's id.
     */
    public Map<String, List<ImageItem>> getFolderImages() {
        ImageItem camera = new ImageItem();
        camera.setPath(String.valueOf(android.R.drawable.ic_menu_camera));
        Map<String, List<ImageItem>> folderImages = new LinkedHashMap<>();
        folderImages.put("", new ArrayList<ImageItem>());
        folderImages.get("").add(camera);
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
                        MediaStore.Images.Media.DATE_ADDED},
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) return folderImages;
        try {
            while (cursor.moveToNext()) {
                ImageItem item = new ImageItem();
                item.setPath(cursor.getString(0));
                item.setDisplayName(cursor.getString(1));
                item.setDateAdded(cursor.getString(2));
                String folder = new File(item.getPath()).getParentFile().getName();
                item.setFolder(folder);
                if (!folderImages.containsKey(folder)) {
                    folderImages.put(folder, new ArrayList<ImageItem>());
                    folderImages.get(folder).add(camera);
                }
                folderImages.get(folder).add(item);
                folderImages.get("").add(item);
            }
        } finally {
            cursor.close();
        }
        return folderImages;
    }
}
