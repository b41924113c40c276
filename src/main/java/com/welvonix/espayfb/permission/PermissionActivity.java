/*
 * Runs a permission request from its own activity so that any Context can ask for permissions. The
 * static request method stores the callback in a static field and launches this activity with the
 * permission names as an extra. onCreate then asks the system for them on API M and later. The
 * system's answer is turned into one callback per denied permission, plus one grant callback when
 * all are granted. After that the static callback is cleared and the activity finishes.
 */
package com.welvonix.espayfb.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class PermissionActivity extends Activity {

    /**
     * Results that arrive with any other request code are ignored by the switch below.
     */
    private static final int RC_REQUEST_PERMISSION = 100;

    public static final String KEY_PERMISSIONS = "permissions";

    /**
     * Shared between the static request call and the instance that handles the result. A second
     * request made before the first result arrives replaces the earlier callback.
     */
    private static PermissionCallback CALLBACK;

    public static void request(Context context, String[] permissions, PermissionCallback callback) {
        CALLBACK = callback;
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra(KEY_PERMISSIONS, permissions);
        // NEW_TASK is needed when context is not an Activity, for example an application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If launched without the extra, the activity requests nothing and stays open.
        if (!getIntent().hasExtra(KEY_PERMISSIONS)) {
            return;
        }
        String[] permissions = getIntent().getStringArrayExtra(KEY_PERMISSIONS);
        // Below API M no request is issued, so no callback is fired from this activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(permissions, RC_REQUEST_PERMISSION);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case RC_REQUEST_PERMISSION:
                // The flags are read after the user has answered. A denied permission whose flag
                // is true goes to shouldShowRational, and any other denial goes to
                // onPermissonReject.
                boolean[] shouldShowRationalArr = new boolean[permissions.length];
                for (int i = 0; i < permissions.length; i++) {
                    shouldShowRationalArr[i] = shouldShowRequestPermissionRationale(permissions[i]);
                }
                onRequestPermissionsResult(permissions, grantResults, shouldShowRationalArr);
                break;
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    void onRequestPermissionsResult(String[] permissions, int[] grantResults, boolean[] shouldShowRationalArr) {
        // Example: two permissions with results granted then denied produce one denial callback
        // and a successNum of 1 out of 2, so no grant callback fires.
        int permissionNum = permissions.length;
        int successNum = 0;
        for (int i = 0; i < permissionNum; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                if (shouldShowRationalArr[i]) {
                    CALLBACK.shouldShowRational(permissions[i]);
                } else {
                    CALLBACK.onPermissonReject(permissions[i]);
                }
            } else {
                successNum++;
            }
        }
        // an interrupted request delivers empty arrays, which is not a grant
        if (permissionNum > 0 && successNum == permissionNum) {
            CALLBACK.onPermissionGranted();
        }
        // Clearing the static field drops the reference to the caller's callback. That callback
        // may hold its enclosing Activity, as the one in AccountActivity does.
        CALLBACK = null;
        finish();
    }


}
