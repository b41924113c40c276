/*
 * Receives each denied permission separately, and one notice when all are granted.
 */
package com.welvonix.espayfb.permission;

public interface PermissionCallback {

    void shouldShowRational(String permisson);

    void onPermissonReject(String permisson);

    void onPermissionGranted();

}
