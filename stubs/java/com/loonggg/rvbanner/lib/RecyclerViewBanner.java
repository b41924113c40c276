/*
 * Stand-in for RecyclerViewBanner of com.loonggg.rvbanner, which no registry serves: a horizontal
 * android.support RecyclerView paged by PagerSnapHelper, one page per item, whose image the
 * OnSwitchRvBannerListener sets.
 */
package com.loonggg.rvbanner.lib;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages change only by swiping: unlike the library's banner, this one neither turns pages on a
 * timer nor draws indicator dots.
 */
public class RecyclerViewBanner extends RecyclerView {
    private List<?> data = new ArrayList<>();
    private OnSwitchRvBannerListener listener;

    public RecyclerViewBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, HORIZONTAL, false));
        new PagerSnapHelper().attachToRecyclerView(this);
        setAdapter(new Adapter<ViewHolder>() {
            @Override
            public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                AppCompatImageView image = new AppCompatImageView(parent.getContext());
                image.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                return new ViewHolder(image) {
                };
            }

            @Override
            public void onBindViewHolder(ViewHolder holder, int position) {
                if (listener != null) {
                    listener.switchBanner(position, (AppCompatImageView) holder.itemView);
                }
            }

            @Override
            public int getItemCount() {
                return data.size();
            }
        });
    }

    public void setRvBannerData(List<?> data) {
        this.data = data;
        getAdapter().notifyDataSetChanged();
    }

    public void setOnSwitchRvBannerListener(OnSwitchRvBannerListener listener) {
        this.listener = listener;
        getAdapter().notifyDataSetChanged();
    }

    public interface OnSwitchRvBannerListener {
        void switchBanner(int position, AppCompatImageView imageView);
    }
}
