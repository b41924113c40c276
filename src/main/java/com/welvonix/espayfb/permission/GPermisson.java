/*
 * Builds and starts a runtime permission request in fluent steps: with stores the context,
 * permisson and callback store the names and listener, and request hands all three to
 * PermissionActivity, which holds the callback until the result arrives.
 */
package com.welvonix.espayfb.permission;

import android.content.Context;

public class GPermisson {

    public GPermisson(Context context) {
        this.context = context;
    }

    private Context context;
    private String[] permissions;
    private PermissionCallback callback;

    public static GPermisson with(Context context) {
        return new GPermisson(context);
    }

    public GPermisson permisson(String[] permissions) {
        this.permissions = permissions;
        return this;
    }

    public GPermisson callback(PermissionCallback callback) {
        this.callback = callback;
        return this;
    }

    public void request() {
        // A null or empty array starts nothing, so the callback is never invoked in that case.
        if (permissions != null && permissions.length > 0) {
            PermissionActivity.request(context, permissions, callback);
        }
    }
}
