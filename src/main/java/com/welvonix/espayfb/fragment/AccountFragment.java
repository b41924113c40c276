/*
 * Shows the merchant's bill list, one page at a time, in a pull-to-refresh RecyclerView. refresh()
 * clears the list, resets paging, bumps a request counter and asks for page 1 through
 * getMerchantsBill(); each load-more gesture asks for the next page until a short page marks the
 * end. Each reply is checked against the latest refresh number before its rows are added to the
 * list the adapter shares. The screen then shows either the list or the empty layout. HomeFragment
 * calls refresh() from outside after it reloads the user's profile.
 */
package com.welvonix.espayfb.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.welvonix.espayfb.R;
import com.welvonix.espayfb.ui.account.adapter.AccountAdapter;
import com.welvonix.espayfb.ui.account.bean.AccountBean;
import com.welvonix.espayfb.utils.SPHelper;
import com.welvonix.espayfb.volley.GsonRequestHelper;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountFragment extends Fragment implements View.OnClickListener {

    private View fragmentView;
    private RecyclerView recycler_account;
    private AccountAdapter adapter;
    /**
     * The adapter holds this same list instance, so it is changed in place and never reassigned;
     * each change is followed by notifyDataSetChanged to keep the view in step.
     */
    private List<AccountBean.AccountData> itemList = new ArrayList<>();
    private RefreshLayout refreshLayout;
    /**
     * 1-based page number sent as PageIndex; it moves forward only after a full page arrives.
     */
    private int pageIndex = 1;
    /**
     * Sent as PageSize and also used as the test for a full page: a page of exactly 10 rows means
     * more may follow.
     */
    private int pageCount = 10;
    /**
     * Set when a page comes back shorter than pageCount; after that, load-more only closes the
     * footer in its no-more-data state.
     */
    private boolean isHasLoadedAll = false;
    private int listRequest = 0;//最近一次刷新的编号，之前发出的列表请求返回时不再使用
    private TextView text_notice;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.fragment_account, container, false);
        initView();
        return fragmentView;
    }

    private void initView() {
        text_notice = fragmentView.findViewById(R.id.text_notice);
        // An empty merchant id means the user is not a cooperating merchant, so the empty-state
        // text becomes that notice instead of the no-data message.
        if (!TextUtils.isEmpty(SPHelper.getMerchantsId())) {
            text_notice.setText("暂无核账数据");
        } else {
            text_notice.setText("抱歉，您不是驿付合作商家。\n如需相关服务请联系管理员为您添加。");
        }
        recycler_account = fragmentView.findViewById(R.id.recycler_account);
        setRecyclerView(recycler_account, itemList);
        refreshLayout = fragmentView.findViewById(R.id.refresh);
        refreshLayout.setEnableFooterFollowWhenNoMoreData(true);//设置是否在全部加载完成时，Footer跟随内容
        refreshLayout.setOnRefreshListener(refreshlayout -> {
            refresh();
        });
        refreshLayout.setOnLoadMoreListener(refreshlayout -> {
            if (!isHasLoadedAll) {
                getMerchantsBill();
            } else {
                refreshlayout.finishLoadMoreWithNoMoreData();
            }
        });
        // The first page loads as soon as the view is built.
        refresh();
    }

    public void refresh() {
        // refreshLayout and adapter are both set only in initView, so a call made before
        // onCreateView (for example from HomeFragment) does nothing instead of touching a null
        // adapter.
        if (refreshLayout != null) {
            itemList.clear();
            adapter.notifyDataSetChanged();
            isHasLoadedAll = false;
            pageIndex = 1;
            // Bumping listRequest makes onSuccess drop any list reply still in flight from before
            // this refresh, so old pages are not added to the cleared list.
            listRequest++;
            getMerchantsBill();
        }
    }


    private void setRecyclerView(final RecyclerView recyclerView, List<AccountBean.AccountData> itemList) {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        adapter = new AccountAdapter(getActivity(), itemList);

        recyclerView.setAdapter(adapter);


    }

    private void getMerchantsBill() {
        // Captures the refresh number at send time; onSuccess compares it with listRequest when
        // the reply arrives.
        final int request = listRequest;
        GsonRequestHelper requestHelper = new GsonRequestHelper(getActivity());

        Map<String, String> params = new HashMap<String, String>();
        params.put("action_type", "getMerchantsBill");
        params.put("StartDate", "");
        params.put("EndDate", "");
        params.put("merchantsID", SPHelper.getMerchantsId());
        params.put("PageSize", "" + pageCount);
        params.put("PageIndex", "" + pageIndex);

        requestHelper.sendPOSTRequest("http://user.merchant-portal.example/Coop.Merchant/Handler/handler_ajax.ashx/getMerchantsBill",
                AccountBean.class, params, false, null);
        requestHelper.setOnResponseListener(new GsonRequestHelper.OnResponseListener() {
            @Override
            public void onSuccess(Object o) {
                if (o != null && request == listRequest) {
                    AccountBean data = (AccountBean) o;
                    if (data.Data != null) {
                        List<AccountBean.AccountData> list = data.Data.List;
                        if (data.Data.List != null) {

                            // With pageCount 10, a 10-row page moves pageIndex from 1 to 2 and
                            // keeps loading open; a 7-row page sets isHasLoadedAll and leaves
                            // pageIndex as it was.
                            if (list.size() == pageCount) {
                                isHasLoadedAll = false;
                                pageIndex++;
                            } else {
                                isHasLoadedAll = true;
                            }
                            itemList.addAll(data.Data.List);
                            adapter.notifyDataSetChanged();
                            if (itemList.size() > 0) {
                                showHasDataView();
                            } else {
                                showNoDataView();
                            }
                            // When the rows held equal the server's TotalCount, the footer
                            // switches to no-more-data even if the last page was full, for example
                            // 20 rows held out of a TotalCount of 20.
                            if (itemList.size() == Integer.parseInt(data.Data.TotalCount)) {
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            }
                            // Both finish calls run whichever gesture started the request, so the
                            // header or footer animation stops either way.
                            refreshLayout.finishLoadMore();
                            refreshLayout.finishRefresh();
                        } else {
                            refreshLayout.finishLoadMore();
                            refreshLayout.finishRefresh();
                            showNoDataView();
                        }


                    } else {
                        refreshLayout.finishLoadMore();
                        refreshLayout.finishRefresh();
                        showNoDataView();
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

    private void showNoDataView() {
        fragmentView.findViewById(R.id.layout_no_data).setVisibility(View.VISIBLE);
        recycler_account.setVisibility(View.GONE);
    }

    private void showHasDataView() {
        fragmentView.findViewById(R.id.layout_no_data).setVisibility(View.GONE);
        recycler_account.setVisibility(View.VISIBLE);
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
