/*
 * Fills an order list with blank rows whose count depends on a type value, feeding a
 * HomeOrderAdapter with placeholder entries rather than loaded data. newInstance stores the type
 * in the arguments bundle, and onCreateView reads it back before initView runs. initView adds 10
 * blank rows for type 1 and 5 for any other value, including the default 0 when no arguments were
 * set.
 */
package com.welvonix.espayfb.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvonix.espayfb.R;
import com.welvonix.espayfb.adapter.HomeOrderAdapter;
import com.welvonix.espayfb.bean.HomeOrderBean;

import java.util.ArrayList;
import java.util.List;

public class HomeOrderFragment extends Fragment {

    private View fragmentView;
    private RecyclerView recycler_order;
    private HomeOrderAdapter adapter;
    private List<HomeOrderBean.HomeOrderBaseData> itemList = new ArrayList<>();
    private int type;

    /**
     * Passing type through the arguments bundle lets it survive the system recreating the
     * fragment, which a constructor parameter would not.
     */
    public static HomeOrderFragment newInstance(int type) {

        Bundle args = new Bundle();
        args.putInt("type", type);

        HomeOrderFragment fragment = new HomeOrderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.fragment_home_order, container, false);

        // Without arguments type stays 0 and takes the 5-row branch.
        if (getArguments() != null) {
            type = getArguments().getInt("type");
        }
        initView();
        return fragmentView;
    }

    private void initView() {
        recycler_order = fragmentView.findViewById(R.id.recycler_order);
        // The adapter receives itemList itself, so rows added below show up after
        // notifyDataSetChanged.
        setRecyclerView(recycler_order, itemList);

        if (type == 1) {
            for (int i = 0; i < 10; i++) {
                // Each row is a freshly constructed bean with no fields set, so the adapter shows
                // whatever its defaults produce.
                HomeOrderBean.HomeOrderBaseData data = new HomeOrderBean.HomeOrderBaseData();
                itemList.add(data);
            }
            adapter.notifyDataSetChanged();
        } else {
            for (int i = 0; i < 5; i++) {
                HomeOrderBean.HomeOrderBaseData data = new HomeOrderBean.HomeOrderBaseData();
                itemList.add(data);
            }
            adapter.notifyDataSetChanged();
        }
    }

    private void setRecyclerView(final RecyclerView recyclerView, List<HomeOrderBean.HomeOrderBaseData> itemList) {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new HomeOrderAdapter(getActivity(), itemList);
        recyclerView.setAdapter(adapter);
    }


    @Override
    public void onResume() {
        super.onResume();

    }

}
