/*
 * Shows one row per store, with the store name and a nested vertical list of that store's goods.
 * Each bind takes the store entry at the position, sets its name and builds a fresh
 * OrderGoodsAdapter over that entry's orderGoodsList for the inner RecyclerView. The outer and
 * inner adapters share the Context passed in here, which the inner layout manager also uses.
 */
package com.welvonix.espayfb.ui.order.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvonix.espayfb.R;
import com.welvonix.espayfb.ui.order.bean.OrderDetailBean;

import java.util.List;

/**
 * 订单商家adapter
 */

public class OrderStoreAdapter extends RecyclerView.Adapter<OrderStoreAdapter.ViewHolder> {
    private List<OrderDetailBean.MallOrderStoreInfo> itemList;
    private Context mContext;

    public OrderStoreAdapter(Context context, List<OrderDetailBean.MallOrderStoreInfo> itemList) {
        this.itemList = itemList;
        this.mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_store_item, parent, false);
        ViewHolder holder = new ViewHolder(layoutView);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        OrderDetailBean.MallOrderStoreInfo orderStoreInfo = itemList.get(position);

        holder.text_store_name.setText(orderStoreInfo.store_name);
        // The inner list's size does not depend on its adapter's contents changing, so
        // RecyclerView can skip relayout on item changes.
        holder.recycler_cart_goods.setHasFixedSize(true);
        // A new layout manager and adapter are set on every bind, so a recycled row shows only the
        // goods of its new store.
        holder.recycler_cart_goods.setLayoutManager(new LinearLayoutManager(mContext));
        // With nested scrolling off, the inner list does not scroll by itself, and scroll gestures
        // move the outer list.
        holder.recycler_cart_goods.setNestedScrollingEnabled(false);
        // orderGoodsList starts as an empty ArrayList, so a store with no goods yields zero inner
        // rows rather than a null list.
        OrderGoodsAdapter adapter = new OrderGoodsAdapter(mContext, orderStoreInfo.orderGoodsList);
        holder.recycler_cart_goods.setAdapter(adapter);
    }

    @Override
    public int getItemViewType(int position) {
        // Delegates to the default, which gives 0 for every position, so all store rows share one
        // view type.
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView text_store_name;
        public RecyclerView recycler_cart_goods;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            text_store_name = itemView.findViewById(R.id.text_store_name);
            recycler_cart_goods = itemView.findViewById(R.id.recycler_cart_goods);
        }

        @Override
        public void onClick(View view) {
        }
    }


}
