/*
 * Requests runtime permissions through the AndPermission library from one shared helper and
 * forwards the results to the caller's listener.
 */
package com.valbeto.pickphotos.pickphotos.permission;

import android.app.Activity;

import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

public class PermissionHelper {
    private static PermissionHelper instance;

    /**
     * Creates the single instance lazily. The second null check, inside the lock, stops two
     * threads that both saw null from each creating an instance.
     */
    public static PermissionHelper getInstance() {
        if (instance == null) {
            synchronized (PermissionHelper.class) {
                if (instance == null) {
                    instance = new PermissionHelper();
                }
            }
        }
        return instance;
    }

    public void requestPermissions(PermissionListener permissionListener, final Activity activity, int code, String... permissions) {
        AndPermission.with(activity)
                .requestCode(code)
                .permission(permissions)
                .callback(permissionListener)
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                        AndPermission.rationaleDialog(activity, rationale).show();
                    }
                })
                .start();
    }
}
