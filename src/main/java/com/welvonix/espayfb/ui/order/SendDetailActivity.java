/*
 * Static screen: it sets the send-detail layout and status bar style, and back closes it. initView
 * and the onClick switch are empty, so no data is loaded or shown here.
 */
package com.welvonix.espayfb.ui.order;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.welvonix.espayfb.R;
import com.welvonix.espayfb.utils.TopBarUtils;

public class SendDetailActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle instance){
        super.onCreate(instance);
        setContentView(R.layout.activity_send_detail);
        TopBarUtils.initStatusBar(SendDetailActivity.this);
        TopBarUtils.setStatusBarMode(this, true);
        initView();
    }

    public void back(View view){
        finish();
    }

    public void initView(){
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
        }
    }
}
