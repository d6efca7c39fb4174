// Stands in for AndPermission 1.x's RationaleListener (com.yanzhenjie.permission): asked to explain a request the
// user refused before.
package com.yanzhenjie.permission;

public interface RationaleListener {
    void showRequestPermissionRationale(int requestCode, Rationale rationale);
}
