package com.valbeto.pickphotos.pickphotos.permission;

import com.yanzhenjie.permission.d;

public interface PermissionListener extends d {
}
