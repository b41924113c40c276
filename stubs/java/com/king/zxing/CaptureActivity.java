/*
 * Stand-in for CaptureActivity of ZXingLite 1.x (com.king.zxing), which no registry serves in a
 * version this app can use. The camera and its decoder are a device this host lacks: the screen
 * shows getLayoutId(), keeps the scan settings in its CaptureHelper, and a scanned text arrives at
 * onResultCallback(String).
 */
package com.king.zxing;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public abstract class CaptureActivity extends AppCompatActivity {
    private CaptureHelper captureHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        captureHelper = new CaptureHelper();
    }

    public abstract int getLayoutId();

    public CaptureHelper getCaptureHelper() {
        return captureHelper;
    }

    /**
     * @return true when the subclass has taken the result; false leaves it unhandled
     */
    public boolean onResultCallback(String result) {
        return false;
    }
}
