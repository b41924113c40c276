/*
 * Static wrappers over EasyPermissions, separate from the GPermisson flow. checkPermission asks
 * EasyPermissions whether perms are held. requestPermission passes permsType as the rationale text
 * and permCode as the request code.
 */
package com.welvonix.espayfb.permission;

import android.app.Activity;
import android.content.Context;

import pub.devrel.easypermissions.EasyPermissions;

public class PermissionManager {

    /**
     * 检查权限
     */
    public static boolean checkPermission(Context context, String[] perms) {
        return EasyPermissions.hasPermissions(context, perms);
    }

    /**
     * 请求权限
     */
    public static void requestPermission(Activity activity, String permsType, int permCode, String[] perms) {
        EasyPermissions.requestPermissions(activity, permsType, permCode, perms);
    }
}
