/*
 * Shows the merchant's store name and the user's nickname and phone on a shadowed card, and offers
 * logout. The text is filled from values stored in SPHelper when the view is built, and again
 * whenever refreshUserInfo is called. getUserInfo can instead fetch membership info from the
 * server and write it straight into the same two text views. Logout asks for confirmation, clears
 * the stored uid, starts LoginActivity in a fresh task and finishes the host activity.
 */
package com.welvonix.espayfb.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.welvonix.espayfb.LoginActivity;
import com.welvonix.espayfb.R;
import com.welvonix.espayfb.bean.PersonalInfoBean;
import com.welvonix.espayfb.http.ApiDefine;
import com.welvonix.espayfb.utils.DensityUtil;
import com.welvonix.espayfb.utils.SPHelper;
import com.welvonix.espayfb.view.ExitDialog;
import com.welvonix.espayfb.volley.GsonRequestHelper;
import com.hitomi.cslibrary.CrazyShadow;

import java.util.HashMap;
import java.util.Map;

public class StoreFragment extends Fragment implements View.OnClickListener {

    private View fragmentView;
    private TextView text_logout;
    private LinearLayout layout_order_info;
    private TextView text_store_name;
    private TextView text_personal_info;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.fragment_store, container, false);
        initView();
        return fragmentView;
    }

    private void initView() {
        text_logout = fragmentView.findViewById(R.id.text_logout);
        layout_order_info = fragmentView.findViewById(R.id.layout_order_info);
        // Draws a drop shadow with a 4dp radius and 4dp corners around the order-info card, over a
        // white background.
        new CrazyShadow.Builder()
                .setContext(getActivity())
                .setBaseShadowColor(0xffcbcbcb)
                .setDirection(4096)
                .setShadowRadius(DensityUtil.dip2px(getActivity(), 4))
                .setCorner(DensityUtil.dip2px(getActivity(), 4))
                .setBackground(Color.parseColor("#ffffff"))
                .setImpl("drawer")
                .action(layout_order_info);
        // The card spans the screen minus a 10dp margin on each side, and its height is 0.21 of
        // that width. For example, on a 1080px screen where dip2px gives 30px, the width is 1020
        // and the height is (int)214.2 = 214.
        layout_order_info.getLayoutParams().width = SPHelper.getScreenWidth() - DensityUtil.dip2px(getActivity(), 10) * 2;
        layout_order_info.getLayoutParams().height = (int) (layout_order_info.getLayoutParams().width * 0.21);
        text_store_name = fragmentView.findViewById(R.id.text_store_name);
        text_personal_info = fragmentView.findViewById(R.id.text_personal_info);
        text_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });

        text_store_name.setText(SPHelper.getMerchantsName());
        text_personal_info.setText(SPHelper.getNickname() + "  " + SPHelper.getPhone());
    }

    public void refreshUserInfo() {
        // The text views are only assigned in initView, so this call does nothing if the view has
        // not been created yet.
        if (text_store_name != null && text_personal_info != null) {
            text_store_name.setText(SPHelper.getMerchantsName());
            text_personal_info.setText(SPHelper.getNickname() + "  " + SPHelper.getPhone());
        }
    }

    private void getUserInfo() {
        GsonRequestHelper requestHelper = new GsonRequestHelper(getActivity());
        Map<String, String> params = new HashMap<>();
        params.put("action_type", "GetMembershipInfo");
        params.put("memberShipId", SPHelper.getUid());//合作商家会员编号
        params.put("RegisterType", "0");
        requestHelper.sendPOSTRequest(ApiDefine.GET_USER_INFO, PersonalInfoBean.class, params, true, null);
        requestHelper.setOnResponseListener(new GsonRequestHelper.OnResponseListener() {
            @Override
            public void onSuccess(Object obj) {
                // A null result or null Data leaves the text shown from SPHelper unchanged.
                if (obj != null) {
                    PersonalInfoBean infoBean = (PersonalInfoBean) obj;
                    if (infoBean.Data != null) {
                        // This callback only updates the views; it does not write the fetched
                        // values back to SPHelper.
                        text_store_name.setText(infoBean.Data.MERCHANTS_NAME);
                        text_personal_info.setText(infoBean.Data.MEMBERSHIP_NAME + "  " + infoBean.Data.MEMBERSHIP_MOBILEPHONE);
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {

            }
        });
    }

    private void logout() {
        ExitDialog exitDialog = new ExitDialog(getActivity(), R.style.dialog);
        exitDialog.setOnConfirmClickListener(new ExitDialog.OnConfirmClickListener() {
            @Override
            public void onConfirmClick() {
                // Clearing the uid happens before navigation. NEW_TASK together with CLEAR_TASK
                // removes the existing back stack, so Back cannot return to this screen.
                SPHelper.setUid("");
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                getActivity().finish();
            }
        });
        exitDialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }
}
