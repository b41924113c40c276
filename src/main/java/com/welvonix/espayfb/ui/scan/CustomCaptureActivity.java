/*
 * Barcode scanning screen built on the library capture activity. onCreate styles the status bar,
 * then requests the camera permission. Only when it is granted is the capture helper configured; a
 * rationale or a rejection closes the screen instead. Each decoded result starts AccountActivity
 * with the text under the extra key scan_content. getLayoutId supplies activity_scan to the base
 * class.
 */
package com.welvonix.espayfb.ui.scan;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.welvonix.espayfb.R;
import com.welvonix.espayfb.permission.GPermisson;
import com.welvonix.espayfb.permission.PermissionCallback;
import com.welvonix.espayfb.ui.account.AccountActivity;
import com.welvonix.espayfb.utils.TopBarUtils;
import com.king.zxing.CaptureActivity;

/**
 * 自定义扫码
 */
public class CustomCaptureActivity extends CaptureActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base setup runs first, so the layout and capture helper exist before the permission
        // callback reaches getCaptureHelper.
        super.onCreate(savedInstanceState);

        TopBarUtils.initStatusBar(this);
        TopBarUtils.setStatusBarMode(this, true);
        GPermisson.with(this).permisson(new String[]{Manifest.permission.CAMERA})
                .callback(new PermissionCallback() {
                    @Override
                    public void onPermissionGranted() {
                        startScan();
                    }

                    @Override
                    public void shouldShowRational(String permission) {
                        // The rationale case also finishes the activity, so the user is not asked
                        // a second time here.
                        finish();
                    }

                    @Override
                    public void onPermissonReject(String permission) {
                        finish();
                    }
                }).request();
    }

    private void startScan() {
        // Turns off the beep, turns on vibration, accepts vertical codes, and stops after one
        // result because continuous scanning is off.
        getCaptureHelper().playBeep(false)
                .vibrate(true)
                .supportVerticalCode(true)
                .continuousScan(false);

    }

    @Override
    public boolean onResultCallback(String result) {
        Intent intent = new Intent(this, AccountActivity.class);
        intent.putExtra("scan_content", result);
        startActivity(intent);
        // After starting the account screen, the same result is passed on, so the base class's own
        // handling still applies and its return value is kept.
        return super.onResultCallback(result);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_scan;
    }

    public void onClick(View view) {
        switch (view.getId()) {


        }
    }
}
