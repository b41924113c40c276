/*
 * Binds a list of order goods entries to rows of a RecyclerView. onCreateViewHolder inflates one
 * order_goods_item row, and the ViewHolder caches its child views. onBindViewHolder then reads the
 * entry at the given position and writes the goods name, the price prefixed with ¥, the count
 * after a quantity label, and the image. The image path goes to the shared ImageLoader with the
 * app-wide display options. The list is kept by reference, so getItemCount reflects its current
 * size on each call.
 */
package com.welvonix.espayfb.ui.order.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvonix.espayfb.R;
import com.welvonix.espayfb.application.EsPayFbApp;
import com.welvonix.espayfb.ui.order.bean.OrderDetailBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 订单商品项adapter
 */

public class OrderGoodsAdapter extends RecyclerView.Adapter<OrderGoodsAdapter.ViewHolder> {
    private List<OrderDetailBean.MallOrderGoodsInfo> itemList;
    private Context mContext;

    public OrderGoodsAdapter(Context context, List<OrderDetailBean.MallOrderGoodsInfo> itemList) {
        this.itemList = itemList;
        this.mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row the parent's layout params while
        // leaving the attaching to RecyclerView.
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_goods_item, parent, false);
        ViewHolder holder = new ViewHolder(layoutView);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        OrderDetailBean.MallOrderGoodsInfo orderGoodsInfo = itemList.get(position);
        holder.text_goods_name.setText(orderGoodsInfo.COMMODITY_NAME);
        // Plain string concatenation is used, so a null AVERAGE_PRICE is shown as the text null
        // after the symbol, for example ¥null.
        holder.text_goods_price.setText("¥" + orderGoodsInfo.AVERAGE_PRICE);
        holder.text_goods_number.setText("数量：" + orderGoodsInfo.ORDER_COUNT);
        String imgPath = orderGoodsInfo.IMAGE_PATH;
        // Rows are recycled, so the image is requested again on every bind; this replaces whatever
        // picture the reused ImageView showed for an earlier position.
        ImageLoader.getInstance().displayImage(imgPath, holder.image, EsPayFbApp.options);
    }


    @Override
    public int getItemCount() {
        return itemList.size();
    }

    /**
     * Looks up each child view once per inflated row, so binding does no findViewById calls.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout layout_order_goods;
        public TextView text_goods_name;
        public TextView text_goods_price;
        public TextView text_goods_number;
        public ImageView image;

        public ViewHolder(View itemView) {
            super(itemView);
            layout_order_goods = itemView.findViewById(R.id.layout_order_goods);
            text_goods_name = itemView.findViewById(R.id.text_goods_name);
            text_goods_price = itemView.findViewById(R.id.text_goods_price);
            text_goods_number = itemView.findViewById(R.id.text_goods_number);
            image = itemView.findViewById(R.id.image);
        }
    }

}
