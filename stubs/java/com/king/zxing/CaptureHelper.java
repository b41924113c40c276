/* Stand-in for ZXingLite 1.x's CaptureHelper (see CaptureActivity): it keeps the scan settings. */
package com.king.zxing;

/**
 * The flags are only stored; unlike ZXingLite, nothing here beeps, vibrates or scans.
 */
public class CaptureHelper {
    private boolean playBeep;
    private boolean vibrate;
    private boolean supportVerticalCode;
    private boolean continuousScan;

    public CaptureHelper playBeep(boolean playBeep) {
        this.playBeep = playBeep;
        return this;
    }

    public CaptureHelper vibrate(boolean vibrate) {
        this.vibrate = vibrate;
        return this;
    }

    public CaptureHelper supportVerticalCode(boolean supportVerticalCode) {
        this.supportVerticalCode = supportVerticalCode;
        return this;
    }

    public CaptureHelper continuousScan(boolean continuousScan) {
        this.continuousScan = continuousScan;
        return this;
    }
}
