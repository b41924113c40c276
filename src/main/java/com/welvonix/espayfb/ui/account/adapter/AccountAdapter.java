/*
 * Binds each monthly account summary to a card whose width comes from the screen width and whose
 * height is a fixed fraction of that width, showing the formatted totals, settlement texts and the
 * month. The adapter stores the list it is given without copying it, so the caller must notify it
 * after changing that list. Tapping a card starts OrderQueryActivity and passes the tapped row as
 * the "accountBean" extra. ViewHolder is an inner class so its click handler can reach the
 * adapter's context and list.
 */
package com.welvonix.espayfb.ui.account.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvonix.espayfb.R;
import com.welvonix.espayfb.ui.account.bean.AccountBean;
import com.welvonix.espayfb.ui.order.OrderQueryActivity;
import com.welvonix.espayfb.utils.DensityUtil;
import com.welvonix.espayfb.utils.SPHelper;
import com.welvonix.espayfb.utils.Utils;

import java.util.List;

public class AccountAdapter extends RecyclerView.Adapter<AccountAdapter.ViewHolder> {

    private List<AccountBean.AccountData> itemList;
    private Context mContext;

    public AccountAdapter(Context context, List<AccountBean.AccountData> itemList) {
        this.itemList = itemList;
        this.mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.account_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AccountBean.AccountData entity = itemList.get(position);
        // The width is the screen width minus a 10 dp margin on each side. For example, on a 1080
        // px screen where dip2px returns 30 for 10, the width is 1080 - 60 = 1020 px, and the next
        // line sets the height to (int)(1020 * 0.44) = 448 px.
        holder.layout_account.getLayoutParams().width = SPHelper.getScreenWidth() - 2 * DensityUtil.dip2px(mContext, 10.0F);
        holder.layout_account.getLayoutParams().height = (int) (holder.layout_account.getLayoutParams().width * 0.44);
        // Order_Amount, MCard and CashPay must be numeric strings: Float.parseFloat throws
        // NumberFormatException on any other text and NullPointerException on null. The two part
        // amounts get an explicit "+" prefix, but the total does not.
        holder.text_amount.setText(Utils.formatToSepara(Float.parseFloat(entity.Order_Amount)));
        holder.text_card_amount.setText("+"+Utils.formatToSepara(Float.parseFloat(entity.MCard)));
        holder.text_crash_amount.setText("+"+Utils.formatToSepara(Float.parseFloat(entity.CashPay)));
        holder.text_card_company.setText(entity.MCard_Settle);
        holder.text_crash_company.setText(entity.CashPay_Settle);
        holder.text_date.setText(getDate(entity.Statistics_Month));
    }

    /**
     * Splits on '-' and joins the first two parts with '.', so "A-B" becomes "A.B". Input without
     * a '-' throws ArrayIndexOutOfBoundsException, and any parts after the second are dropped.
     */
    private String getDate(String date) {
        String[] arr = date.split("-");
        return arr[0]+"."+arr[1];
    }


    /**
     * Returns the default from super, so every row uses the same account_item layout.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public LinearLayout layout_account;
        public TextView text_date;
        public TextView text_amount;
        public TextView text_card_amount;
        public TextView text_crash_amount;
        public TextView text_card_company;
        public TextView text_crash_company;

        public ViewHolder(View v) {
            super(v);
            layout_account = v.findViewById(R.id.layout_account);
            text_date = v.findViewById(R.id.text_date);
            text_amount = v.findViewById(R.id.text_amount);
            text_card_amount = v.findViewById(R.id.text_card_amount);
            text_crash_amount = v.findViewById(R.id.text_crash_amount);
            text_card_company = v.findViewById(R.id.text_card_company);
            text_crash_company = v.findViewById(R.id.text_crash_company);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition() reads the row's current position at click time rather than the
            // position it had when bound, so the tapped row is the one passed on.
            Intent intent = new Intent(mContext,OrderQueryActivity.class);
            intent.putExtra("accountBean",itemList.get(getAdapterPosition()));
            mContext.startActivity(intent);
        }
    }
}
