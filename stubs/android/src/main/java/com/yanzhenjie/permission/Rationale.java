// Stands in for AndPermission 1.x's Rationale (com.yanzhenjie.permission): continue or drop a request after the
// user has been told why it is needed.
package com.yanzhenjie.permission;

public interface Rationale {
    void cancel();

    void resume();
}
