/*
 * Groups request codes, single-permission arrays and tip texts for location and phone-state
 * permissions. These match the rationale, code and array arguments that
 * PermissionManager.requestPermission accepts.
 */
package com.welvonix.espayfb.permission;

import android.Manifest;

public class PermissionConstants {

    public static final int LOCATION_PERMISSION_CODE = 0x01;

    public static final String[] PERMS_LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION};

    public static final String LOCATION_PERMISSION_TIP = "驿付需要打开定位功能!";

    public static final int READ_PHONE_STATE_PERMISSION_CODE = 0x02;

    public static final String[] PERMS_READ_PHONE_STATE = {Manifest.permission.READ_PHONE_STATE};

    public static final String READ_PHONE_STATE_PERMISSION_TIP = "为了正常使用，请允许读取手机状态权限!";

}
