/*
 * Shows a paged list of the stored merchant's mall orders in a pull-to-refresh RecyclerView. Views
 * are built once in onCreateView. Every onResume and every pull-down calls refresh, which clears
 * the shared itemList, resets paging and bumps a request counter before fetching page 1. Pulling
 * up fetches the next page unless an earlier page came back short. Each response appends to the
 * list the OrderAdapter holds, updates the paging state and switches between the list and the
 * empty-state layout.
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
import com.welvonix.espayfb.adapter.OrderAdapter;
import com.welvonix.espayfb.bean.HomeOrderBean;
import com.welvonix.espayfb.http.ApiDefine;
import com.welvonix.espayfb.utils.SPHelper;
import com.welvonix.espayfb.volley.GsonRequestHelper;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderFragment extends Fragment implements View.OnClickListener {

    private View fragmentView;
    private TextView text_notice;
    private List<HomeOrderBean.HomeOrderBaseData> itemList = new ArrayList<>();
    private RefreshLayout refreshLayout;
    /**
     * One-based page number sent as PageIndex; it only advances after a page comes back completely
     * full.
     */
    private int pageIndex = 1;
    private int pageCount = 10;
    /**
     * Set once a page returns fewer than pageCount items; load-more then shows the no-more footer
     * instead of sending a request.
     */
    private boolean isHasLoadedAll = false;
    /**
     * Compared against the value each request captured when it was sent, so a response from before
     * the latest refresh is dropped.
     */
    private int listRequest = 0;//最近一次刷新的编号，之前发出的列表请求返回时不再使用
    private OrderAdapter adapter;
    private RecyclerView recycler_order;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.fragment_order, container, false);
        initView();
        return fragmentView;
    }

    private void initView() {
        text_notice = fragmentView.findViewById(R.id.text_notice);
        // The notice text depends on whether a merchant id is stored: an empty-orders message for
        // merchants, otherwise a message saying the user is not a partner merchant.
        if (!TextUtils.isEmpty(SPHelper.getMerchantsId())) {
            text_notice.setText("暂无订单数据");
        } else {
            text_notice.setText("抱歉，您不是驿付合作商家。\n如需相关服务请联系管理员为您添加。");
        }

        recycler_order = fragmentView.findViewById(R.id.recycler_order);
        setRecyclerView(recycler_order, itemList);

        refreshLayout = fragmentView.findViewById(R.id.refresh);
        // Keeps the footer following the list after finishLoadMoreWithNoMoreData, so the no-more
        // state stays visible at the end.
        refreshLayout.setEnableFooterFollowWhenNoMoreData(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refresh();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                if (!isHasLoadedAll) {
                    getMallOrderListFb();
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }
        });
    }

    public void refresh() {
        // refreshLayout is null until onCreateView has run, and adapter is created in the same
        // pass, so this guard also keeps adapter from being used before it exists.
        if (refreshLayout == null) {
            return;
        }
        itemList.clear();
        adapter.notifyDataSetChanged();
        isHasLoadedAll = false;
        pageIndex = 1;
        // Invalidates every request still in flight. For example, moving listRequest from 3 to 4
        // means a late page for request 3 is not appended to the freshly cleared list.
        listRequest++;
        getMallOrderListFb();
    }

    private void setRecyclerView(RecyclerView recycler, List<HomeOrderBean.HomeOrderBaseData> itemList) {
        recycler.setHasFixedSize(true);
        recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        recycler.setNestedScrollingEnabled(false);
        // The adapter gets itemList itself, so the fragment must change that list in place and
        // call notifyDataSetChanged rather than assign a new list.
        adapter = new OrderAdapter(getActivity(), itemList);
        recycler.setAdapter(adapter);
    }

    //分页获取订单列表
    private void getMallOrderListFb() {
        // Snapshot of the refresh generation at send time, checked again in onSuccess.
        final int request = listRequest;
        GsonRequestHelper requestHelper = new GsonRequestHelper(getActivity());
        Map<String, String> params = new HashMap<>();
        params.put("action_type", "GetMallOrderListFB");
        params.put("memberShipId", SPHelper.getUid());//合作商家会员编号
        params.put("merchantsID", SPHelper.getMerchantsId());//商家ID
        params.put("PageSize", pageCount + "");//单页记录数
        params.put("PageIndex", pageIndex + "");
        requestHelper.sendPOSTRequest(ApiDefine.GET_MALL_ORDER_LIST_FB, HomeOrderBean.class, params, true, null);
        requestHelper.setOnResponseListener(new GsonRequestHelper.OnResponseListener() {
            @Override
            public void onSuccess(Object obj) {
                if (obj != null && request == listRequest) {
                    HomeOrderBean homeOrderBean = (HomeOrderBean) obj;
                    if (homeOrderBean.Data != null) {
                        List<HomeOrderBean.HomeOrderBaseData> list = homeOrderBean.Data.List;
                        if (homeOrderBean.Data.List != null) {
                            // With pageCount 10, a page of 10 advances pageIndex to 2. A page of 7
                            // marks everything as loaded.
                            if (list.size() == pageCount) {
                                isHasLoadedAll = false;
                                pageIndex++;
                            } else {
                                isHasLoadedAll = true;
                            }
                            itemList.addAll(homeOrderBean.Data.List);
                            adapter.notifyDataSetChanged();
                            if (itemList.size() > 0) {
                                showHasDataView();
                            } else {
                                showNoDataView();
                            }
                            // Also stops paging when the running total reaches the server's
                            // TotalCount, even after a full page. For example, 20 orders arrive in
                            // two pages of 10.
                            if (itemList.size() == Integer.parseInt(homeOrderBean.Data.TotalCount)) {
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            }
                            // The same callback serves both pull-to-refresh and load-more, so both
                            // indicators are closed.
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
            public void onError(VolleyError error) {
                // Stops the spinners only; the list, paging state and empty view stay as they
                // were.
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
            }
        });
    }

    private void showNoDataView() {
        fragmentView.findViewById(R.id.layout_no_data).setVisibility(View.VISIBLE);
        recycler_order.setVisibility(View.GONE);
    }

    private void showHasDataView() {
        fragmentView.findViewById(R.id.layout_no_data).setVisibility(View.GONE);
        recycler_order.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from page 1 each time the fragment becomes visible, discarding previously loaded
        // pages.
        refresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }
}
