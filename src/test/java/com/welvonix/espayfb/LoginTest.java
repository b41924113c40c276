/*
 * Covers the splash, login and rules screens under Robolectric, advancing the main looper by hand
 * so timed steps can be checked at exact points. The splash screen stores the display width in
 * SPHelper and asks for fine location. After three seconds it routes to login, or to main when a
 * uid is saved. Login checks the phone and code locally before any request, asks the shared
 * backend for an SMS code and counts the send button down. On success it stores uid, username and
 * a first parameter in SPHelper. Server refusals and offline failures show toasts and leave the
 * screen open.
 */
package com.welvonix.espayfb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;

import com.welvonix.espayfb.utils.SPHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/** Splash and routing, SMS code, login, service rules. */
public class LoginTest extends AppTestSupport {

    /**
     * The splash screen requests location itself, not through PermissionActivity, so the answer
     * goes straight to its own callback. Any grant must already be recorded on the application
     * shadow by the caller.
     */
    private static void answerLocation(LoadingActivity splash, int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, request.requestedPermissions);
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result});
    }

    @Test
    public void splashSavesScreenAsksLocationAndOpensLoginAfterThreeSeconds() {
        // The width is reset to 0 first, so the next assertion proves the splash wrote the display
        // width and did not find a stale value.
        SPHelper.setScreenWidth(0);
        LoadingActivity splash = Robolectric.setupActivity(LoadingActivity.class);
        assertEquals(splash.getResources().getDisplayMetrics().widthPixels, SPHelper.getScreenWidth());
        answerLocation(splash, PackageManager.PERMISSION_DENIED);
        // At 2900 ms only the system permission intent has been started and nothing else is
        // queued.
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(splash).getNextStartedActivity().getAction());
        assertNull(shadowOf(splash).peekNextStartedActivity());
        // The next 100 ms reach the three-second mark: login opens and the splash finishes.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        next(splash, LoginActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashOpensMainOnceWhenAUidIsSavedAndLocationIsGranted() {
        SPHelper.setUid("1001");
        LoadingActivity splash = Robolectric.setupActivity(LoadingActivity.class);
        shadowOf(splash.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        answerLocation(splash, PackageManager.PERMISSION_GRANTED);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        next(splash, MainActivity.class);
        // After MainActivity, only permission-request intents are accepted. A second start of main
        // would fail here, which is what "once" means.
        for (Intent started; (started = shadowOf(splash).getNextStartedActivity()) != null; ) {
            assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, started.getAction());
        }
    }

    @Test
    public void verifyCodeIsSentAndTheButtonCountsDown() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.edit_username)).setText(MERCHANT_MOBILE);
        click(login, R.id.text_send_code);
        await(() -> toastShown("验证码已发送，请查收"));
        assertNotNull(backend.smsCode(MERCHANT_MOBILE));
        // The countdown is read off the button. After one second its label ends with the seconds
        // suffix; sixty seconds later it is back to the retry label.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(text(login, R.id.text_send_code).endsWith("秒"));
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertEquals("重新获取", text(login, R.id.text_send_code));
    }

    @Test
    public void phoneAndCodeAreCheckedBeforeAnyRequest() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        EditText phone = login.findViewById(R.id.edit_username);
        // Each check fires for both buttons in turn: an empty phone, then a seven-digit number,
        // then a valid phone with an empty code. The null SMS code at the end shows that no
        // request reached the backend.
        click(login, R.id.text_send_code);
        assertTrue(toastShown("请输入手机号码"));
        clickText(login, "登录");
        assertTrue(toastShown("请输入手机号码"));
        phone.setText("1380000");
        click(login, R.id.text_send_code);
        assertTrue(toastShown("请输入正确的手机号码"));
        clickText(login, "登录");
        assertTrue(toastShown("请输入正确的手机号码"));
        phone.setText(MERCHANT_MOBILE);
        clickText(login, "登录");
        assertTrue(toastShown("请输入验证码"));
        assertNull(backend.smsCode(MERCHANT_MOBILE));
    }

    @Test
    public void refusedCodeRequestAndWrongCodeShowTheServersReason() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.edit_username)).setText("13900000000");
        click(login, R.id.text_send_code);
        await(() -> toastShown("该手机号未注册"));
        // The backend refuses this number. The button keeps its initial label, so no countdown
        // starts after a refused request.
        assertEquals("获取验证码", text(login, R.id.text_send_code));
        ((EditText) login.findViewById(R.id.edit_verify_code)).setText("123456");
        clickText(login, "登录");
        await(() -> toastShown("验证码错误"));
        // A failed login opens no screen and leaves the uid empty, so no session is stored.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", SPHelper.getUid());
    }

    @Test
    public void offlineCodeRequestAndLoginSaySo() throws IOException {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.edit_username)).setText(MERCHANT_MOBILE);
        ((EditText) login.findViewById(R.id.edit_verify_code)).setText("123456");
        // Each action runs through failOffline. Neither may open another screen.
        failOffline(() -> click(login, R.id.text_send_code));
        failOffline(() -> clickText(login, "登录"));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void loginSavesTheSessionAndOpensMain() {
        // A saved username is prefilled and shows the clear control. Clearing empties the field
        // and hides the control again.
        SPHelper.setUsername(MERCHANT_MOBILE);
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        assertEquals(MERCHANT_MOBILE, text(login, R.id.edit_username));
        assertEquals("V1.0.0", text(login, R.id.text_version_name));
        assertEquals(View.VISIBLE, login.findViewById(R.id.layout_clear).getVisibility());
        click(login, R.id.layout_clear);
        assertEquals("", text(login, R.id.edit_username));
        assertEquals(View.GONE, login.findViewById(R.id.layout_clear).getVisibility());

        ((EditText) login.findViewById(R.id.edit_username)).setText(MERCHANT_MOBILE);
        click(login, R.id.text_send_code);
        // Once the code exists, it is read back from the backend, as a user would read the SMS.
        await(() -> backend.smsCode(MERCHANT_MOBILE) != null);
        ((EditText) login.findViewById(R.id.edit_verify_code)).setText(backend.smsCode(MERCHANT_MOBILE));
        clickText(login, "登录");
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // A successful login stores uid 1001 and the username and leaves a non-empty first
        // parameter.
        assertEquals("1001", SPHelper.getUid());
        assertEquals(MERCHANT_MOBILE, SPHelper.getUsername());
        assertTrue(!SPHelper.getFirstParameter().isEmpty());
    }

    @Test
    public void rulesShowTheAssetAndBackCloses() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // Tapping the agreement line opens the rules screen, which shows the bundled rules text.
        // Its back title closes it.
        clickText(login, "登录即表示同意《驿付商家服务规则》");
        RuleActivity rules = next(login, RuleActivity.class);
        assertTrue(text(rules, R.id.text_rule).startsWith("驿付商家服务规则\n\n一、驿付商家版供驿付合作商家使用。"));
        clickText(rules, "‹  服务规则");
        assertTrue(rules.isFinishing());
    }
}
