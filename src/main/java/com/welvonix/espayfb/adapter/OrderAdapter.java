/*
 * Binds order records into cards that share HomeOrderAdapter's layout and sizing, but styles each
 * card by order state. A record whose SALEBILL_STATE is "1010" gets the 待发货 label, its own shadow
 * colour and a pink order-number background. Any other state gets the 已完成 label and grey styling.
 * The inner ViewHolder reads the adapter's context and list, and a tap opens OrderDetailActivity
 * with the tapped record as the "orderBean" extra.
 */
package com.welvonix.espayfb.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvonix.espayfb.R;
import com.welvonix.espayfb.bean.HomeOrderBean;
import com.welvonix.espayfb.ui.order.OrderDetailActivity;
import com.welvonix.espayfb.utils.DensityUtil;
import com.welvonix.espayfb.utils.SPHelper;
import com.hitomi.cslibrary.CrazyShadow;

import java.util.List;

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.ViewHolder> {
    private List<HomeOrderBean.HomeOrderBaseData> itemList;
    private Context mContext;

    /**
     * Stores the caller's list itself, not a copy, so later changes to it are seen by binds,
     * clicks and getItemCount.
     */
    public OrderAdapter(Context context, List<HomeOrderBean.HomeOrderBaseData> list) {
        this.itemList = list;
        this.mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.home_order_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        HomeOrderBean.HomeOrderBaseData data = itemList.get(position);
        // SALEBILL_STATE must be non-null because equals is called on it. Only the exact text
        // "1010" takes the else branch.
        if (!data.SALEBILL_STATE.equals("1010")) {
            // Each branch sets the shadow colour, the order-number background and the status text
            // and colour together. A recycled holder is therefore never left with the other
            // branch's styling.
            new CrazyShadow.Builder()
                    .setContext(mContext)
                    .setBaseShadowColor(0xffdcdcdc)
                    .setDirection(4096)
                    .setShadowRadius(DensityUtil.dip2px(mContext, 4))
                    .setCorner(DensityUtil.dip2px(mContext, 4))
                    .setBackground(Color.parseColor("#ffffff"))
                    .setImpl("drawer")
                    .action(holder.layout_home_order);
            holder.text_order_number.setBackgroundResource(R.drawable.button_right_round_bg_gray);
            holder.text_status.setText("已完成");
            holder.text_status.setTextColor(0xffa7a7a7);
        } else {
            new CrazyShadow.Builder()
                    .setContext(mContext)
                    .setBaseShadowColor(0xfff79f7f)
                    .setDirection(4096)
                    .setShadowRadius(DensityUtil.dip2px(mContext, 4))
                    .setCorner(DensityUtil.dip2px(mContext, 4))
                    .setBackground(Color.parseColor("#ffffff"))
                    .setImpl("drawer")
                    .action(holder.layout_home_order);
            holder.text_order_number.setBackgroundResource(R.drawable.button_right_round_bg_pink);
            holder.text_status.setText("待发货");
            holder.text_status.setTextColor(0xffe24d48);
        }
        // Width is the screen width less 10dp on each side; with 10dp as 30px on a 1080px screen,
        // that is 1020px.
        holder.layout_home_order.getLayoutParams().width = SPHelper.getScreenWidth() - DensityUtil.dip2px(mContext, 10) * 2;
        // Reads the width assigned on the line above, so the order matters; 1020 * 0.45 gives
        // 459px after truncation.
        holder.layout_home_order.getLayoutParams().height = (int) (holder.layout_home_order.getLayoutParams().width * 0.45);

        holder.text_order_number.setText("订单号：" + data.SALEBILL_CODE);
        holder.text_order_amount.setText("¥" + data.PAY_AMOUNT);
        holder.text_order_date.setText(data.ORDER_DATE);
        // Both null and empty image lists show the no-goods text, so getGoodsName always gets at
        // least one entry.
        if (data.IMAGELIST != null && data.IMAGELIST.size() > 0) {
            holder.text_order_goods_name.setText(getGoodsName(data.IMAGELIST));
        } else {
            holder.text_order_goods_name.setText("该订单暂无商品");
        }
    }

    /**
     * 获取商品名称的标题信息
     *
     * @param list
     * @return
     */
    private String getGoodsName(List<HomeOrderBean.HomeOrderImageData> list) {
        // Comma-joins the commodity names, with no trailing comma, then appends the total, e.g.
        // A,B,C共3件商品 for three entries. A null name appears as the text null.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            HomeOrderBean.HomeOrderImageData data = list.get(i);
            if (i < list.size() - 1) {
                sb.append(data.COMMODITY_NAME + ",");
            } else {
                sb.append(data.COMMODITY_NAME);
            }
        }
        sb.append("共" + list.size() + "件商品");
        return sb.toString();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the base result keeps every row on one view type, matching the single layout
        // inflated above.
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public LinearLayout layout_home_order;

        public TextView text_order_number;
        public TextView text_status;
        public TextView text_order_amount;
        public TextView text_order_goods_name;
        public TextView text_order_date;

        public ViewHolder(View view) {
            super(view);
            this.layout_home_order = view.findViewById(R.id.layout_home_order);
            this.text_order_number = view.findViewById(R.id.text_order_number);
            this.text_status = view.findViewById(R.id.text_status);
            this.text_order_amount = view.findViewById(R.id.text_order_amount);
            this.text_order_goods_name = view.findViewById(R.id.text_order_goods_name);
            this.text_order_date = view.findViewById(R.id.text_order_date);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The record is chosen by the holder's adapter position at click time, which follows
            // the list's current order.
            Intent intent = new Intent(mContext, OrderDetailActivity.class);
            // HomeOrderBaseData is a static nested Serializable class, so no outer HomeOrderBean
            // is written with it.
            intent.putExtra("orderBean", itemList.get(getAdapterPosition()));
            mContext.startActivity(intent);
        }
    }
}
