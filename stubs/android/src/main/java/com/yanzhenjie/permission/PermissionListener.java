// Stands in for AndPermission 1.x's PermissionListener (com.yanzhenjie.permission): the outcome of a request.
package com.yanzhenjie.permission;

import java.util.List;

public interface PermissionListener {
    void onSucceed(int requestCode, List<String> grantPermissions);

    void onFailed(int requestCode, List<String> deniedPermissions);
}
