/*
 * Rules screen that fills text_rule with the contents of the rule.txt asset when created; back
 * closes it.
 */
package com.welvonix.espayfb;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.welvonix.espayfb.utils.AssetUtils;
import com.welvonix.espayfb.utils.TopBarUtils;

public class RuleActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView text_rule;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rule);
        TopBarUtils.initStatusBar(this);
        TopBarUtils.setStatusBarMode(this,true);
        initView();
    }

    /**
     * Takes a View, matching the signature layouts use for onClick handlers.
     */
    public void back(View view){
        finish();
    }

    @Override
    public void onClick(View v) {

    }

    public void initView(){
        text_rule = findViewById(R.id.text_rule);
        text_rule.setText(AssetUtils.loadStringAsset(this,"rule.txt"));
    }
}
