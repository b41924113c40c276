/*
 * Looks up this package's version name, returning an empty string if the package info is not
 * found, and formats amounts with thousands grouping and two decimals.
 */
package com.welvonix.espayfb.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import java.text.DecimalFormat;

public class Utils {

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 金额千分位，保留两位小数：1234567.5 -> 1,234,567.50
     */
    public static String formatToSepara(float amount) {
        // The 0 before the point keeps a leading zero, so 0.5 gives 0.50.
        return new DecimalFormat("#,##0.00").format(amount);
    }
}
