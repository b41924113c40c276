/*
 * Merchant home screen: a banner, a count of orders waiting to ship with a greeting line, a paged
 * order list, and two tiles that open the send and capture screens. Each onResume and each
 * pull-to-refresh calls getUserInfo(). It stores the member profile through SPHelper and tells the
 * order, account and store pages held by MainActivity to reload. It then either loads page 1 of
 * pending orders via refreshHome() or, when there is no merchant id, hides the order area.
 * getMallOrderListFb() pages the list with the same counter scheme as the account page, and
 * setOrderInfo() rebuilds the summary text after each reply.
 */
package com.welvonix.espayfb.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.welvonix.espayfb.MainActivity;
import com.welvonix.espayfb.R;
import com.welvonix.espayfb.adapter.HomeOrderAdapter;
import com.welvonix.espayfb.bean.Banner;
import com.welvonix.espayfb.bean.HomeOrderBean;
import com.welvonix.espayfb.bean.PersonalInfoBean;
import com.welvonix.espayfb.ui.order.SendActivity;
import com.welvonix.espayfb.ui.scan.CustomCaptureActivity;
import com.welvonix.espayfb.utils.BoldStyleSpan;
import com.welvonix.espayfb.utils.SPHelper;
import com.welvonix.espayfb.view.HomeNoticeDialog;
import com.welvonix.espayfb.volley.GsonRequestHelper;
import com.loonggg.rvbanner.lib.RecyclerViewBanner;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeFragment extends Fragment implements View.OnClickListener {

    private View fragmentView;
    private RecyclerView recycler_order;
    private HomeOrderAdapter adapter;
    /**
     * The adapter holds this same list instance, so it is only cleared or appended to, never
     * replaced.
     */
    private List<HomeOrderBean.HomeOrderBaseData> itemList = new ArrayList<>();
    private RefreshLayout refreshLayout;
    private int pageIndex = 1;
    private int pageCount = 10;
    /**
     * Set once a page shorter than pageCount arrives; load-more then just shows the no-more-data
     * footer.
     */
    private boolean isHasLoadedAll = false;
    private int listRequest = 0;//最近一次刷新的编号，之前发出的列表请求返回时不再使用
    private RecyclerViewBanner rv_banner;
    private TextView text_number, text_notice_info;
    private ImageView image_icon;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.fragment_home, container, false);
        initView();
        return fragmentView;
    }

    /**
     * Only wires views and listeners; no data is requested here, because the first load comes from
     * getUserInfo in onResume.
     */
    private void initView() {

        recycler_order = fragmentView.findViewById(R.id.recycler_order);
        setRecyclerView(recycler_order, itemList);

        fragmentView.findViewById(R.id.layout_send).setOnClickListener(this);
        fragmentView.findViewById(R.id.layout_account).setOnClickListener(this);
        rv_banner = fragmentView.findViewById(R.id.rv_banner);
        initBanner();
        text_number = fragmentView.findViewById(R.id.text_number);
        text_notice_info = fragmentView.findViewById(R.id.text_notice_info);
        image_icon = fragmentView.findViewById(R.id.image_icon);

        refreshLayout = fragmentView.findViewById(R.id.refresh);
        refreshLayout.setEnableFooterFollowWhenNoMoreData(true);//设置是否在全部加载完成时，Footer跟随内容
        // Pull-to-refresh reloads the profile first instead of the list directly, so the list
        // request that follows uses the merchant id just stored.
        refreshLayout.setOnRefreshListener(refreshlayout -> {
            //刷新数据
            getUserInfo();
        });
        // Load-more pages forward until a short page has set isHasLoadedAll.
        refreshLayout.setOnLoadMoreListener(refreshlayout -> {
            if (!isHasLoadedAll)
                getMallOrderListFb();
            else
                refreshlayout.finishLoadMoreWithNoMoreData();
        });


    }


    //商家用户查询信息
    private void getUserInfo() {
        GsonRequestHelper requestHelper = new GsonRequestHelper(getActivity());
        Map<String, String> params = new HashMap<String, String>();
        params.put("action_type", "GetMembershipInfo");
        params.put("memberShipId", SPHelper.getUid());
        params.put("RegisterType", "0");
        requestHelper.sendPOSTRequest("http://user.merchant-portal.example/Coop.Merchant/Handler/handler_ajax.ashx/GetMembershipInfo",
                PersonalInfoBean.class, params, false, null);
        requestHelper.setOnResponseListener(new GsonRequestHelper.OnResponseListener() {
            @Override
            public void onSuccess(Object o) {
                if (o != null) {
                    PersonalInfoBean data = (PersonalInfoBean) o;
                    if (data.Data != null) {
                        // The profile is written to SPHelper before anything reads it back; the
                        // merchant id stored here decides the branch below and is also read by the
                        // other pages' refresh calls.
                        SPHelper.setVipText(data.Data.MEMBERSHIP_LEVEL_TEXT);//等级
                        SPHelper.setIndustryMembershipId(data.Data.INDUSTRY_MEMBERSHIP_ID);//会员id
                        SPHelper.setMembershipType(data.Data.MEMBERSHIP_TYPE);//会员类型
                        SPHelper.setIsPlus(data.Data.ISPLUS);//是否是会员
                        SPHelper.setPhone(data.Data.MEMBERSHIP_MOBILEPHONE);//手机号
                        SPHelper.setMerchantsId(data.Data.MERCHANTS_ID);//商家id
                        SPHelper.setMerchantsName(data.Data.MERCHANTS_NAME);
                        SPHelper.setNickname(data.Data.MEMBERSHIP_NAME);//昵称

                        // getActivity returns null once the fragment is detached, and the casts
                        // that follow need the host activity; they take indices 1, 2 and 3 of
                        // MainActivity.mFragments as the order, account and store pages, so that
                        // list must keep this order.
                        if (getActivity() == null) {//页面已关闭
                            return;
                        }
                        //刷新列表数据
                        ((OrderFragment) ((MainActivity) getActivity()).mFragments.get(1)).refresh();
                        ((AccountFragment) ((MainActivity) getActivity()).mFragments.get(2)).refresh();

                        //个人资料页面
                        ((StoreFragment) ((MainActivity) getActivity()).mFragments.get(3)).refreshUserInfo();
                        // With a merchant id the notice bar shows and the order list restarts at
                        // page 1; the refresh animation is stopped later, when that list reply
                        // arrives.
                        if (!TextUtils.isEmpty(SPHelper.getMerchantsId())) {
                            fragmentView.findViewById(R.id.layout_notice).setVisibility(View.VISIBLE);
                            refreshHome();
                        } else {
                            // Without a merchant id no list request is sent, so load-more is
                            // turned off, the order area is hidden and the refresh animation is
                            // stopped here.
                            refreshLayout.setEnableLoadMore(false);
                            fragmentView.findViewById(R.id.layout_notice).setVisibility(View.GONE);
                            fragmentView.findViewById(R.id.layout_number_info).setVisibility(View.GONE);
                            recycler_order.setVisibility(View.GONE);
                            refreshLayout.finishRefresh();

                        }


                    }
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                // A failed profile call only stops the animation; values stored by earlier calls
                // stay in SPHelper.
                refreshLayout.finishRefresh();
            }
        });

    }

    /**
     * Clears the list, resets paging and bumps listRequest so that replies from older requests are
     * ignored, then asks for page 1.
     */
    private void refreshHome() {
        itemList.clear();
        adapter.notifyDataSetChanged();
        isHasLoadedAll = false;
        pageIndex = 1;
        listRequest++;
        getMallOrderListFb();
    }

    private void setRecyclerView(final RecyclerView recyclerView, List<HomeOrderBean.HomeOrderBaseData> itemList) {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setNestedScrollingEnabled(false);

        adapter = new HomeOrderAdapter(getActivity(), itemList);
        recyclerView.setAdapter(adapter);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloads the profile, and through it every page that depends on it, each time this
        // fragment resumes; this also covers the first load, since initView requests nothing.
        getUserInfo();


    }

    private void initBanner() {
        // Banner height is 35% of the screen width, for example 378 px on a 1080 px screen.
        int screenWidth = SPHelper.getScreenWidth();
        ViewGroup.LayoutParams params = rv_banner.getLayoutParams();
        params.height = (int) (screenWidth * 0.35);

        // A single local banner entry; the switch listener puts each position's drawable into the
        // image view the banner supplies.
        List<Banner> banners = new ArrayList<>();
        banners.add(new Banner("", R.mipmap.home_banner));
        rv_banner.setRvBannerData(banners);
        rv_banner.setOnSwitchRvBannerListener(new RecyclerViewBanner.OnSwitchRvBannerListener() {
            @Override
            public void switchBanner(int position, AppCompatImageView imageView) {
                imageView.setImageResource(banners.get(position).getRes());
            }
        });

    }

    private void getMallOrderListFb() {
        // Captures the refresh number at send time; onSuccess ignores the reply if a newer refresh
        // has started since.
        final int request = listRequest;
        GsonRequestHelper requestHelper = new GsonRequestHelper(getActivity());


        Map<String, String> params = new HashMap<String, String>();
        params.put("action_type", "GetMallOrderListFB");
        params.put("salebillState", "1010");
        params.put("memberShipId", SPHelper.getUid());
        params.put("merchantsID", SPHelper.getMerchantsId());
        params.put("PageSize", "" + pageCount);
        params.put("PageIndex", "" + pageIndex);

        requestHelper.sendPOSTRequest("http://user.merchant-portal.example/Coop.Merchant/Handler/handler_ajax.ashx/GetMallOrderListFB",
                HomeOrderBean.class, params, true, null);
        requestHelper.setOnResponseListener(new GsonRequestHelper.OnResponseListener() {
            @Override
            public void onSuccess(Object o) {
                if (o != null && request == listRequest) {
                    HomeOrderBean data = (HomeOrderBean) o;
                    if (data.Data != null) {
                        List<HomeOrderBean.HomeOrderBaseData> list = data.Data.List;
                        if (data.Data.List != null) {

                            // With pageCount 10, a full page moves pageIndex forward by one; a
                            // shorter page marks the end of the list and leaves pageIndex as it
                            // was.
                            if (list.size() == pageCount) {
                                isHasLoadedAll = false;
                                pageIndex++;
                            } else {
                                isHasLoadedAll = true;
                            }
                            itemList.addAll(data.Data.List);
                            adapter.notifyDataSetChanged();
                            // If the list is still empty after the append, the count row and list
                            // are hidden and load-more is turned off; setOrderInfo still runs, so
                            // the text switches to the no-orders message.
                            if (itemList.size() == 0) {
                                fragmentView.findViewById(R.id.layout_number_info).setVisibility(View.GONE);
                                recycler_order.setVisibility(View.GONE);
                                refreshLayout.setEnableLoadMore(false);
                                setOrderInfo(data);
                            } else {
                                refreshLayout.setEnableLoadMore(true);
                                fragmentView.findViewById(R.id.layout_number_info).setVisibility(View.VISIBLE);
                                recycler_order.setVisibility(View.VISIBLE);
                                // When the rows held match TotalCount, for example 10 of 10, the
                                // footer shows no-more-data even though the page was full.
                                if (itemList.size() == Integer.parseInt(data.Data.TotalCount)) {
                                    refreshLayout.finishLoadMoreWithNoMoreData();
                                }
                                setOrderInfo(data);
                            }
                            refreshLayout.finishLoadMore();
                            refreshLayout.finishRefresh();


                        } else {
                            // A reply with no List is treated like an empty result: the order area
                            // is hidden and the summary is rebuilt.
                            refreshLayout.setEnableLoadMore(false);
                            refreshLayout.finishLoadMore();
                            refreshLayout.finishRefresh();
                            fragmentView.findViewById(R.id.layout_number_info).setVisibility(View.GONE);
                            recycler_order.setVisibility(View.GONE);
                            setOrderInfo(data);
                        }

                    } else {
                        refreshLayout.finishLoadMore();
                        refreshLayout.finishRefresh();
                        refreshLayout.setEnableLoadMore(false);
                        fragmentView.findViewById(R.id.layout_number_info).setVisibility(View.GONE);
                        recycler_order.setVisibility(View.GONE);
                        // setOrderInfo checks Data before reading TotalCount, so passing a reply
                        // whose Data is null falls through to the no-orders text.
                        setOrderInfo(data);
                    }

                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
            }
        });
    }

    /**
     * Builds "merchant name，notice". The count view is updated only when rows are loaded and Data
     * is present; otherwise the no-orders message is used and text_number keeps its previous
     * value.
     */
    private void setOrderInfo(HomeOrderBean data) {
        String notice = "";
        if (itemList.size() > 0 && data.Data != null) {
            text_number.setText(data.Data.TotalCount);
            notice = "您有" + data.Data.TotalCount + "个订单待发货，请尽快去发货哦~";
        } else {
            notice = "您暂时还没有订单待发货哦~";
        }
        String content = SPHelper.getMerchantsName() + "，" + notice;
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        // The span covers the merchant name plus the full-width comma after it, for example range
        // 0 to 5 for a 4-character name, so only that prefix is bold and black while the notice
        // keeps the view's own style.
        builder.setSpan(new BoldStyleSpan(Typeface.BOLD), 0, SPHelper.getMerchantsName().length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0, SPHelper.getMerchantsName().length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        text_notice_info.setText(builder);

    }


    @Override
    public void onClick(View v) {
        // The send and capture tiles are the only views registered with this listener.
        switch (v.getId()) {
            case R.id.layout_send:
                send();
                break;
            case R.id.layout_account:
                account();
                break;
        }
    }

    public void account() {
        // Shares its gate with send(): a non-empty merchant id opens the screen, and an empty one
        // shows the notice dialog instead.
        if (!TextUtils.isEmpty(SPHelper.getMerchantsId())) {
            startActivity(new Intent(getActivity(), CustomCaptureActivity.class));
        } else {
            showNoticeDialog();
        }
    }

    private void showNoticeDialog() {
        HomeNoticeDialog addCartDialog = new HomeNoticeDialog(getActivity(), R.style.dialog);
        // The dialog can only be closed through its own controls, not by tapping outside it.
        addCartDialog.setCanceledOnTouchOutside(false);
        addCartDialog.show();
    }


    public void send() {
        if (!TextUtils.isEmpty(SPHelper.getMerchantsId())) {
            startActivity(new Intent(getActivity(), SendActivity.class));
        } else {
            showNoticeDialog();
        }
    }

}
