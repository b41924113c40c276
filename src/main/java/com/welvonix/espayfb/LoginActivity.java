/*
 * Login screen that signs in with a phone number and an SMS code. The user enters a number,
 * requests a code (which starts a 60-second countdown on the send button), then logs in. On a
 * result code of "100" the uid, username and FirstParameter go into SPHelper and MainActivity
 * opens. The stored uid is what lets the splash screen skip this screen next time. The public
 * methods taking a View match the signature layouts use for onClick handlers.
 */
package com.welvonix.espayfb;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.welvonix.espayfb.bean.LoginBean;
import com.welvonix.espayfb.bean.PersonalInfoBean;
import com.welvonix.espayfb.utils.CountDownTimerUtils;
import com.welvonix.espayfb.utils.SPHelper;
import com.welvonix.espayfb.utils.TopBarUtils;
import com.welvonix.espayfb.utils.Utils;
import com.welvonix.espayfb.volley.GsonRequestHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText edit_username,edit_verify_code;
    private TextView text_send_code,text_version_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_new);
        TopBarUtils.initStatusBar(this);
        TopBarUtils.setStatusBarMode(this,true);
        initView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void initView(){
        edit_username = findViewById(R.id.edit_username);
        edit_verify_code = findViewById(R.id.edit_verify_code);
        text_send_code = findViewById(R.id.text_send_code);
        text_version_name = findViewById(R.id.text_version_name);

        // The version label is the app's version name with a "V" prefix, for example "V1.2".
        text_version_name.setText("V"+Utils.getAppVersionName(this));

        edit_username.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button (layout_clear) is visible only while the username field holds
                // text.
                if(!TextUtils.isEmpty(edit_username.getText().toString())){
                    findViewById(R.id.layout_clear).setVisibility(View.VISIBLE);
                }else {
                    findViewById(R.id.layout_clear).setVisibility(View.GONE);
                }
            }
        });

        // The saved username is set after the watcher is attached, so a prefilled number also
        // shows the clear button.
        edit_username.setText(SPHelper.getUsername());
    }

    public void clearUserName(View view){
        // Emptying the field fires the watcher, which hides the clear button again.
        edit_username.setText("");
    }

    public void skipToRule(View view){
        Intent intent = new Intent(this,RuleActivity.class);
        startActivity(intent);
    }

    public void loginClick(View view){
        String username = edit_username.getText().toString();
        String verifyCode = edit_verify_code.getText().toString();

        // Checks run in order (empty number, number shorter than 11 characters, empty code) and
        // stop at the first failure; only the length is checked, so 11 or more characters of any
        // kind pass.
        if(TextUtils.isEmpty(username)){
            Toast.makeText(this,"请输入手机号码",Toast.LENGTH_SHORT).show();
        }else if(username.length()<11){
            Toast.makeText(this,"请输入正确的手机号码",Toast.LENGTH_SHORT).show();
        } else if(TextUtils.isEmpty(verifyCode)){
            Toast.makeText(this,"请输入验证码",Toast.LENGTH_SHORT).show();
        } else {
            login(username, verifyCode);
        }
    }

    private void login(String username,String verifyCode){
        GsonRequestHelper requestHelper = new GsonRequestHelper(this);
        Map<String,String> params = new HashMap<>();
        // Form fields posted to the login endpoint; the phone number goes in "mobile" and the SMS
        // code in "code".
        params.put("action_type", "Login");
        params.put("mobile", username);
        params.put("code", verifyCode);
        params.put("login_type", "2");
        params.put("SourcePlatform", "espayFB");
        String url = "http://user.appvendor.example/MobileServicePlatform/Handler/handler_ajax.ashx/Login";
        requestHelper.sendPOSTRequest(url, LoginBean.class, params, true,null);
        requestHelper.setOnResponseListener(new GsonRequestHelper.OnResponseListener() {
            @Override
            public void onSuccess(Object object) {
                if(object != null){
                    LoginBean loginBean = (LoginBean)object;
                    if(loginBean!=null){
                        // Only the first entry of ResultObject is read; a null or empty list does
                        // nothing.
                        List<LoginBean.LoginBaseBean> loginInfos = loginBean.ResultObject;
                        if(loginInfos!=null&&loginInfos.size()>0){
                            LoginBean.LoginBaseBean loginInfo = loginInfos.get(0);
                            // "100" is the success code; any other code shows the server's
                            // ResultDesc instead.
                            if(loginInfo.ResultCode.equals("100")){
                                Toast.makeText(LoginActivity.this,"登录成功",Toast.LENGTH_SHORT).show();
                                // The stored uid is what LoadingActivity checks to skip this
                                // screen on the next start.
                                SPHelper.setUid(loginBean.ResultObject.get(0).MemberShipID);

                                // Saving the username lets initView prefill the field on the next
                                // visit.
                                SPHelper.setUsername(edit_username.getText().toString());

                                SPHelper.setFirstParameter(loginBean.ResultObject.get(0).FirstParameter);

                                Intent intent = new Intent(LoginActivity.this,MainActivity.class);
                                startActivity(intent);

                                // The login screen is finished 1000 ms after MainActivity starts
                                // instead of right away.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                },1000);

                            }else {
                                Toast.makeText(LoginActivity.this,loginInfo.ResultDesc,Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(VolleyError volleyError) {

            }
        });
    }

    /**
     * Reads the uid from SPHelper, so it only gives a useful result after login has stored one;
     * when Data is present, seven membership fields are copied into SPHelper.
     */
    private void getUserInfo(){
        GsonRequestHelper requestHelper = new GsonRequestHelper(this);
        Map<String,String> params = new HashMap<>();
        params.put("action_type", "GetMembershipInfo");
        params.put("memberShipId", SPHelper.getUid());
        params.put("RegisterType","0");
        String url = "http://user.appvendor.example/Coop.Merchant/Handler/handler_ajax.ashx/GetMembershipInfo";
        requestHelper.sendPOSTRequest(url, PersonalInfoBean.class, params, true,null);
        requestHelper.setOnResponseListener(new GsonRequestHelper.OnResponseListener() {
            @Override
            public void onSuccess(Object object) {
                if(object != null){
                    PersonalInfoBean personalInfoBean = (PersonalInfoBean)object;
                    if(personalInfoBean.Data!=null){
                        SPHelper.setVipText(personalInfoBean.Data.MEMBERSHIP_LEVEL_TEXT);
                        SPHelper.setIndustryMembershipId(personalInfoBean.Data.INDUSTRY_MEMBERSHIP_ID);
                        SPHelper.setMembershipType(personalInfoBean.Data.MEMBERSHIP_TYPE);
                        SPHelper.setIsPlus(personalInfoBean.Data.ISPLUS);
                        SPHelper.setPhone(personalInfoBean.Data.MEMBERSHIP_MOBILEPHONE);
                        SPHelper.setMerchantsId(personalInfoBean.Data.MERCHANTS_ID);
                        SPHelper.setMerchantsName(personalInfoBean.Data.MERCHANTS_NAME);
                    }
                }
            }

            @Override
            public void onError(VolleyError volleyError) {

            }
        });
    }

    /**
     * Applies the same number checks as loginClick but needs no code.
     */
    public void getVerifyCodeClick(View view){
        String username = edit_username.getText().toString();

        if(TextUtils.isEmpty(username)){
            Toast.makeText(this,"请输入手机号码",Toast.LENGTH_SHORT).show();
        }else if(username.length()<11){
            Toast.makeText(this,"请输入正确的手机号码",Toast.LENGTH_SHORT).show();
        } else {
            //调用发送验证码接口
            sendVerifyCode(username);
        }
    }

    private void sendVerifyCode(String username){
        GsonRequestHelper requestHelper = new GsonRequestHelper(this);
        Map<String,String> params = new HashMap<>();
        params.put("action_type", "GetSMSIdentityCode");
        // The phone number goes in "action_data", and the response is parsed into the same
        // LoginBean shape as login.
        params.put("action_data", username);
        params.put("BusinessName", "驿行畅旅");
        String url = "http://user.appvendor.example/MobileServicePlatform/Handler/handler_ajax.ashx/GetSMSIdentityCode";
        requestHelper.sendPOSTRequest(url, LoginBean.class, params, true,null);
        requestHelper.setOnResponseListener(new GsonRequestHelper.OnResponseListener() {
            @Override
            public void onSuccess(Object object) {
                if(object != null){
                    LoginBean loginBean = (LoginBean)object;
                    if(loginBean!=null){
                        List<LoginBean.LoginBaseBean> loginInfos = loginBean.ResultObject;
                        if(loginInfos!=null&&loginInfos.size()>0){
                            LoginBean.LoginBaseBean loginInfo = loginInfos.get(0);
                            if(loginInfo.ResultCode.equals("100")){
                                Toast.makeText(LoginActivity.this,"验证码已发送，请查收",Toast.LENGTH_SHORT).show();
                                //更改获取验证码按钮状态，倒计时开始
                                CountDownTimerUtils countDownTimerUtils = new CountDownTimerUtils(text_send_code, 60000, 1000);
                                // 60000 ms total with 1000 ms ticks gives a 60-second countdown on
                                // text_send_code; each successful send creates a new timer.
                                countDownTimerUtils.start();
                            }else {
                                Toast.makeText(LoginActivity.this,loginInfo.ResultDesc,Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(VolleyError volleyError) {

            }
        });
    }
}
