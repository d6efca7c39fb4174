package com.valbeto.pickphotos.pickphotos.permission;

import android.app.Activity;

import com.yanzhenjie.permission.a_2;
import com.yanzhenjie.permission.g;
import com.yanzhenjie.permission.i;

public class PermissionHelper {
    private static PermissionHelper instance;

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
        a_2.a(activity)
                .b(code)
                .b(permissions)
                .b(permissionListener)
                .a(new i() {
                    @Override
                    public void a(int i, g rationale) {
                        a_2.a(activity, rationale).a();
                    }
                })
                .b();
    }
}
