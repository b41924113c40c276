/*
 * Drives the scanner, coupon and permission screens under Robolectric against the backend the
 * tests share. A scan result travels as the scan_content extra into AccountActivity, which loads
 * the coupon and then shows either its detail layout or the no-data layout. Permission outcomes
 * are replayed by calling onRequestPermissionsResult directly on the PermissionActivity a screen
 * opened; a grant is first recorded on the application shadow. Tests that read coupon data sign in
 * the merchant first. The write-off test depends on the backend remembering the first write-off
 * later in the same test.
 */
package com.welvonix.espayfb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import com.welvonix.espayfb.permission.PermissionActivity;
import com.welvonix.espayfb.ui.account.AccountActivity;
import com.welvonix.espayfb.ui.scan.CustomCaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** Scanning a coupon (and the permission helpers' outcomes), writing a coupon off. */
public class CouponTest extends AppTestSupport {

    /** Answers the permission screen that the given screen opened, as the user would. */
    private static PermissionActivity answerPermission(Activity from, String permission, int result) {
        // Takes the PermissionActivity that from started. The array assertion then requires that
        // exactly this one permission was requested, so a request that bundles extra permissions
        // fails the test.
        PermissionActivity ask = next(from, PermissionActivity.class);
        ShadowActivity.PermissionsRequest request = shadowOf(ask).getLastRequestedPermission();
        assertArrayEquals(new String[]{permission}, request.requestedPermissions);
        // Robolectric treats a permission as held only once the application shadow grants it. A
        // grant is therefore recorded there before the callback, so later permission checks in the
        // app see it held; a denial leaves it ungranted.
        if (result == PackageManager.PERMISSION_GRANTED) {
            shadowOf(ask.getApplication()).grantPermissions(permission);
        }
        ask.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result});
        // Whatever the answer, the permission screen is expected to finish itself once the
        // callback returns.
        assertTrue(ask.isFinishing());
        return ask;
    }

    /**
     * Opens the coupon screen as the scanner would, with the text in scan_content. It returns only
     * after the load has settled into the detail layout or the no-data layout, so callers never
     * read views while the request is still pending.
     */
    private static AccountActivity scanned(String content) {
        AccountActivity coupon = start(AccountActivity.class, new Intent(Intent.ACTION_VIEW).putExtra("scan_content", content));
        await(() -> coupon.findViewById(R.id.layout_coupon_detail).getVisibility() == View.VISIBLE
                || coupon.findViewById(R.id.layout_no_data).getVisibility() == View.VISIBLE);
        return coupon;
    }

    @Test
    public void scannerWithTheCameraGrantedHandsTheScannedTextToTheCoupon() {
        CustomCaptureActivity scanner = Robolectric.setupActivity(CustomCaptureActivity.class);
        // Granting the camera must keep the scanner open. The result then reaches the coupon
        // screen as the exact, unchanged text.
        answerPermission(scanner, Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
        assertFalse(scanner.isFinishing());
        scanner.onResultCallback("A1B2C3000123");
        assertEquals("A1B2C3000123", next(scanner, AccountActivity.class).getIntent().getStringExtra("scan_content"));
    }

    @Test
    public void scannerClosesWhenTheCameraIsRefusedOrARationaleIsDue() {
        CustomCaptureActivity refused = Robolectric.setupActivity(CustomCaptureActivity.class);
        answerPermission(refused, Manifest.permission.CAMERA, PackageManager.PERMISSION_DENIED);
        assertTrue(refused.isFinishing());

        // The rationale flag is set on the package manager shadow before the second scanner
        // starts, so that scanner's request sees it. A refusal closes the scanner both without and
        // with a due rationale.
        shadowOf(refused.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        CustomCaptureActivity rationale = Robolectric.setupActivity(CustomCaptureActivity.class);
        answerPermission(rationale, Manifest.permission.CAMERA, PackageManager.PERMISSION_DENIED);
        assertTrue(rationale.isFinishing());
    }

    @Test
    public void couponShowsItsTermsAndIsWrittenOffOnce() {
        signInMerchant();
        // The scan carries twelve characters, but the code view shows only the six-character code
        // A1B2C3.
        AccountActivity coupon = scanned("A1B2C3000123");
        assertEquals("满50减10元券", text(coupon, R.id.text_name));
        assertEquals("¥10.00", text(coupon, R.id.text_price));
        assertEquals("2027-01-31到期", text(coupon, R.id.text_end_date));
        assertEquals("A1B2C3", text(coupon, R.id.text_code));
        assertEquals("李顾客", text(coupon, R.id.text_customer_name));
        assertEquals("13800000002", text(coupon, R.id.text_customer_phone));
        assertEquals("有效期至：2027-01-31", text(coupon, R.id.text_coupon_rule));
        assertEquals("该优惠券不可与其他满减活动同享", text(coupon, R.id.text_coupon_rule2));
        assertEquals("该优惠券用户每日可领取1张,每位用户可领取3张。", text(coupon, R.id.text_coupon_goods_detail));
        // Two usable stores are joined by a separator and a blank line, followed by the
        // availability suffix. The stackable coupon below has a single store and shows no
        // separator.
        assertEquals("杭州服务区驿付便利店(北区)、\n\n嘉兴服务区驿付便利店(南区)可用", text(coupon, R.id.text_can_used_store));

        // The first write-off succeeds and closes the screen.
        clickText(coupon, "核销");
        await(() -> toastShown("核销成功"));
        assertTrue(coupon.isFinishing());

        // Scanning the same coupon again still opens it. The server rejects a second write-off
        // with the already-written-off message, and the screen stays open.
        AccountActivity again = scanned("A1B2C3000123");
        clickText(again, "核销");
        await(() -> toastShown("该优惠券已核销"));
        assertFalse(again.isFinishing());
    }

    @Test
    public void stackableCouponWithoutLimitsAndTheServiceCallAfterItsPermission() {
        signInMerchant();
        AccountActivity coupon = scanned("Z9Y8X7");
        assertEquals("该优惠券可叠加使用。", text(coupon, R.id.text_coupon_rule2));
        // Limits of zero are still printed as 0 in the sentence; they are not hidden.
        assertEquals("该优惠券用户每日可领取0张,每位用户可领取0张。", text(coupon, R.id.text_coupon_goods_detail));
        assertEquals("杭州服务区驿付便利店(北区)可用", text(coupon, R.id.text_can_used_store));

        // an interrupted request answers with empty arrays: no grant, and no refusal either
        clickText(coupon, "联系客服");
        PermissionActivity ask = next(coupon, PermissionActivity.class);
        ask.onRequestPermissionsResult(shadowOf(ask).getLastRequestedPermission().requestCode, new String[0], new int[0]);
        assertTrue(ask.isFinishing());
        // Drains every intent the coupon screen started and checks that none is a dial, so the
        // interrupted answer leads to no call.
        for (Intent started; (started = shadowOf(coupon).getNextStartedActivity()) != null; ) {
            assertNotEquals("no call is dialled", Intent.ACTION_DIAL, started.getAction());
        }

        clickText(coupon, "联系客服");
        // After a real grant, the next started intent is a dial whose data is a tel: URI for the
        // service number.
        answerPermission(coupon, Manifest.permission.CALL_PHONE, PackageManager.PERMISSION_GRANTED);
        Intent dial = shadowOf(coupon).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10000000000", dial.getDataString());
    }

    @Test
    public void anUnknownCouponShowsNoData() {
        signInMerchant();
        // Both an unknown six-character code and a three-character one end in the no-data layout,
        // with the detail layout gone.
        AccountActivity coupon = scanned("QQQQQQ");
        assertEquals(View.VISIBLE, coupon.findViewById(R.id.layout_no_data).getVisibility());
        assertEquals(View.GONE, coupon.findViewById(R.id.layout_coupon_detail).getVisibility());
        assertEquals(View.VISIBLE, scanned("QQQ").findViewById(R.id.layout_no_data).getVisibility());
    }
}
