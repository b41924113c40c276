/*
 * Main screen with a bottom navigation bar over four fragments: home, order, account and store.
 * Each fragment is added to ll_frameLayout the first time it is chosen and is only hidden or shown
 * after that, so it keeps its state between tabs. Each tab switch resets all four icons and then
 * marks the chosen one. Back must be pressed twice within 2 seconds to exit.
 */
package com.welvonix.espayfb;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.Toast;

import com.welvonix.espayfb.fragment.AccountFragment;
import com.welvonix.espayfb.fragment.HomeFragment;
import com.welvonix.espayfb.fragment.OrderFragment;
import com.welvonix.espayfb.fragment.StoreFragment;
import com.welvonix.espayfb.utils.BottomNavigationViewHelper;
import com.welvonix.espayfb.utils.TopBarUtils;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity{
    private BottomNavigationView mBottomNavigationView;
    /**
     * List order fixes the positions used by setFragmentPosition: 0 home, 1 order, 2 account, 3
     * store.
     */
    public List<Fragment> mFragments;
    /**
     * lastIndex starts at 0, so the first setFragmentPosition(0) hides and then shows the same
     * fragment.
     */
    private int lastIndex;
    private long mExitTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        TopBarUtils.initStatusBar(this);
        initView();
    }

    public void initView() {
        // initBottomNavigation must run first because initData uses mBottomNavigationView.
        initBottomNavigation();
        initData();
    }

    public void initData() {
        mFragments = new ArrayList<>();
        mFragments.add(new HomeFragment());
        mFragments.add(new OrderFragment());
        mFragments.add(new AccountFragment());
        mFragments.add(new StoreFragment());
        setFragmentPosition(0);
        // setFragmentPosition changes only fragments, so the home icon's selected image is set
        // here by hand.
        mBottomNavigationView.getMenu().findItem(R.id.menu_home).setIcon(R.mipmap.nav_home_sel);

        TopBarUtils.setStatusBarMode(this,true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void resetToDefaultIcon() {
        mBottomNavigationView.getMenu().findItem(R.id.menu_home).setIcon(R.mipmap.nav_home);
        mBottomNavigationView.getMenu().findItem(R.id.menu_order).setIcon(R.mipmap.nav_order);
        mBottomNavigationView.getMenu().findItem(R.id.menu_account).setIcon(R.mipmap.nav_account);
        mBottomNavigationView.getMenu().findItem(R.id.menu_store).setIcon(R.mipmap.nav_store);
    }

    /**
     * 初始化底部导航
     */
    public void initBottomNavigation() {
        mBottomNavigationView = findViewById(R.id.bv_bottomNavigation);
        // A null tint list lets the mipmap icons keep their own colors instead of being tinted.
        mBottomNavigationView.setItemIconTintList(null);
        BottomNavigationViewHelper.disableShiftMode(mBottomNavigationView);
        mBottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Resetting all four icons before setting the chosen one leaves exactly one tab
                // with a selected icon.
                resetToDefaultIcon();
                switch (item.getItemId()) {
                    case R.id.menu_account:
                        setFragmentPosition(2);
                        TopBarUtils.setStatusBarMode(MainActivity.this,true);
                        item.setIcon(R.mipmap.nav_account_sel);
                        break;
                    case R.id.menu_home:
                        setFragmentPosition(0);
                        TopBarUtils.setStatusBarMode(MainActivity.this,true);
                        item.setIcon(R.mipmap.nav_home_sel);
                        break;
                    case R.id.menu_order:
                        setFragmentPosition(1);
                        TopBarUtils.setStatusBarMode(MainActivity.this,true);
                        item.setIcon(R.mipmap.nav_order_sel);
                        break;
                   case R.id.menu_store:
                        setFragmentPosition(3);
                        TopBarUtils.setStatusBarMode(MainActivity.this,true);
                        item.setIcon(R.mipmap.nav_store_sel);
                       break;
                    default:
                        break;
                }
                // Returning true makes the navigation view show the item as selected.
                return true;
            }
        });
    }

    /**
     * 设置Fragment的跳转
     *
     * @param position
     */
    private void setFragmentPosition(int position) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Fragment currentFragment = mFragments.get(position);
        // The previous fragment is read before lastIndex is overwritten; if the same tab is chosen
        // again, hide and then show leaves it visible.
        Fragment lastFragment = mFragments.get(lastIndex);
        lastIndex = position;
        fragmentTransaction.hide(lastFragment);
        // A fragment is added only once; later switches just hide and show it.
        if (!currentFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().remove(currentFragment).commit();
            fragmentTransaction.add(R.id.ll_frameLayout, currentFragment);
        }
        fragmentTransaction.show(currentFragment);
        // commitAllowingStateLoss lets the switch commit even after the activity state has been
        // saved, without throwing.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 ignores the auto-repeat events sent while the key is held.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // mExitTime starts at 0, so the first press always shows the toast. Example: a second
            // press 1500 ms later exits, while one 2500 ms later only shows the toast again.
            if (System.currentTimeMillis() - mExitTime > 2000) {
                Toast.makeText(MainActivity.this,"再按一次退出驿付商家版",Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                        // After finishing, System.exit ends the process 300 ms after the second
                        // press.
                        System.exit(0);
                    }
                },300);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
