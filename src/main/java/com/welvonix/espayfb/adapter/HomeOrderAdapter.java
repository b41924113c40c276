/*
 * Turns a list of order records into fixed-ratio cards in a RecyclerView. Each bind sizes the card
 * from the screen width, attaches a shadow and fills in the order number, amount, date and a
 * joined list of goods names. The inner ViewHolder reads the adapter's context and list directly,
 * so clicks and binds use the same data. Tapping a card starts OrderDetailActivity with that
 * record as the Serializable extra "orderBean".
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

public class HomeOrderAdapter extends RecyclerView.Adapter<HomeOrderAdapter.ViewHolder> {
    private List<HomeOrderBean.HomeOrderBaseData> itemList;
    private Context mContext;

    /**
     * Keeps the caller's list object itself, not a copy, so getItemCount and onClick see later
     * changes to it.
     */
    public HomeOrderAdapter(Context context,List<HomeOrderBean.HomeOrderBaseData> list) {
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
        // Width is the screen width less 10dp of margin on each side; if 10dp converts to 30px on
        // a 1080px-wide screen, the card is 1080 - 60 = 1020px wide.
        holder.layout_home_order.getLayoutParams().width = SPHelper.getScreenWidth() - DensityUtil.dip2px(mContext,10)*2 ;
        // Height is read back from the width set just above, so these two lines must stay in this
        // order; 1020 * 0.45 = 459.0, which truncates to 459px.
        holder.layout_home_order.getLayoutParams().height = (int) (holder.layout_home_order.getLayoutParams().width * 0.45);
        new CrazyShadow.Builder()
                .setContext(mContext)
                .setBaseShadowColor(0xffdcdcdc)
                .setDirection(4096)
                .setShadowRadius(DensityUtil.dip2px(mContext,4))
                .setCorner(DensityUtil.dip2px(mContext,4))
                .setBackground(Color.parseColor("#ffffff"))
                .setImpl("drawer")
                .action(holder.layout_home_order);

        holder.text_order_number.setText("订单号："+data.SALEBILL_CODE);
        holder.text_order_amount.setText("¥"+data.PAY_AMOUNT);
        holder.text_order_date.setText(data.ORDER_DATE);
        // Null and empty image lists both fall through to the no-goods text, so getGoodsName only
        // receives a list with at least one entry.
        if (data.IMAGELIST != null && data.IMAGELIST.size()>0){
            holder.text_order_goods_name.setText(getGoodsName(data.IMAGELIST));
        }else {
            holder.text_order_goods_name.setText("该订单暂无商品");
        }
    }

    /**
     * 获取商品名称的标题信息
     * @param list
     * @return
     */
    private String getGoodsName(List<HomeOrderBean.HomeOrderImageData> list) {
        // Joins each COMMODITY_NAME with commas, with none after the last, then appends the count:
        // names A and B give A,B共2件商品. A null name is written as the text null by string
        // concatenation.
        StringBuffer sb = new StringBuffer();
        for (int i =0; i< list.size();i++){
            HomeOrderBean.HomeOrderImageData data = list.get(i);
            if (i<list.size() -1){
                sb.append(data.COMMODITY_NAME +",");
            }else {
                sb.append(data.COMMODITY_NAME);
            }
        }
        sb.append("共"+list.size()+"件商品");
        return sb.toString();
    }

    @Override
    public int getItemViewType(int position) {
        // Falls back to the base behaviour, so every row shares one view type and the single
        // layout inflated in onCreateViewHolder.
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
            Intent intent= new Intent(mContext, OrderDetailActivity.class);
            // Looks up the record by the holder's adapter position at click time, not the position
            // it was last bound at.
            intent.putExtra("orderBean", itemList.get(getAdapterPosition()));
            mContext.startActivity(intent);
        }
    }
}
