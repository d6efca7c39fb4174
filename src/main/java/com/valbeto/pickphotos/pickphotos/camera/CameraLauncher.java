/*
 * Starts the system camera so it writes a new JPEG into the app's external cache. It keeps that
 * file in a static field so the result handler can read it back. Only the most recent capture is
 * remembered.
 */
package com.valbeto.pickphotos.pickphotos.camera;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.valbeto.pickphotos.pickphotos.util.AppContext;

import java.io.File;

public class CameraLauncher {
    static File photoFile;

    public static void capturePhoto(final Activity activity) {
        photoFile = new File(activity.getExternalCacheDir(), System.currentTimeMillis() + ".jpg");
        if (!photoFile.getParentFile().exists()) {
            photoFile.getParentFile().mkdir();
        }
        // getUriForFile needs a FileProvider declared under this authority, which is the package
        // name plus ".fileProvider".
        Uri photoUri = FileProvider.getUriForFile(activity, AppContext.getContext().getPackageName() + ".fileProvider", photoFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        // 547 is the request code checked in PicActivity.onActivityResult
        activity.startActivityForResult(intent, 547);
    }

    public static File getPhotoFile() {
        return photoFile;
    }
}
