/*
 * Splash screen that records the display size, asks for fine location permission and, after a
 * 3-second delay, opens the main screen if a user id is stored or the login screen otherwise.
 * Whether the permission is already held, granted or denied, every path ends in initView, so the
 * permission result never blocks startup. The delayed launch is posted on the activity's own
 * handler, and onDestroy clears that handler.
 */
package com.welvonix.espayfb;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import com.welvonix.espayfb.permission.PermissionManager;
import com.welvonix.espayfb.utils.SPHelper;
import com.welvonix.espayfb.utils.TopBarUtils;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class LoadingActivity extends AppCompatActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
    /**
     * Screen size in pixels, filled by getScreenMatrix during onCreate and shared with other
     * classes as static state.
     */
    public static int screenWidth;
    public static int screenHeight;

    /**
     * Ratio of screen height to 1334 (scaleRate) and of width to 750 (scaleRate_W), also saved
     * through SPHelper.
     */
    public static double scaleRate;
    public static double scaleRate_W;
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        TopBarUtils.initStatusBar(this);
        getScreenMatrix();
        mayRequestLocation();
    }

    private void mayRequestLocation() {
        String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION};
        // When the permission is already held no callback will arrive, so the launch starts here;
        // otherwise request code 100 brings the answer back through onRequestPermissionsResult.
        if (EasyPermissions.hasPermissions(this, perms)) {
            initView();
        } else {
            EasyPermissions.requestPermissions(this, "驿付定位功能需要动态请求权限", 100, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the raw result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {//授权成功回调
        if (PermissionManager.checkPermission(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION})) {
            initView();
        } else {
            initView();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {//拒绝授权回调
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            //已经禁用该权限，且勾选了不再提醒
            initView();
        } else {
            //权限被拒绝
            initView();
        }
    }

    @Override
    public void onClick(View v) {

    }

    private void initView() {
        // After 3000 ms the stored uid picks the target: a non-empty uid skips login, while an
        // empty or null uid goes to LoginActivity; finish removes the splash from the back stack.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent;
                if(!TextUtils.isEmpty(SPHelper.getUid())){
                    intent = new Intent(LoadingActivity.this,MainActivity.class);
                }else {
                    intent = new Intent(LoadingActivity.this,LoginActivity.class);
                }
                startActivity(intent);
                finish();
            }
        },3000);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);//返回键离开后不再打开下一页
        super.onDestroy();
    }

    private void getScreenMatrix(){
        DisplayMetrics dm=new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth=dm.widthPixels;
        screenHeight=dm.heightPixels;

        // Example: on a 1080 x 1920 screen, scaleRate_W = 1080 / 750 = 1.44 and scaleRate = 1920 /
        // 1334 ≈ 1.439; only the width is saved, not the height.
        scaleRate_W = ((screenWidth*1.0)/750);
        scaleRate = ((screenHeight*1.0)/1334);
        SPHelper.setScaleRate((float)scaleRate);
        SPHelper.setScaleRate_W((float)scaleRate_W);
        SPHelper.setScreenWidth(screenWidth);
    }
}
