/*
 * Adds no methods; it only renames the AndPermission listener type.
 */
package com.valbeto.pickphotos.pickphotos.permission;

public interface PermissionListener extends com.yanzhenjie.permission.PermissionListener {
}
