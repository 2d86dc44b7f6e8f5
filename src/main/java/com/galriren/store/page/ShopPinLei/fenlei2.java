/*
 * Shows subcategories from the "data" argument in a GridView and opens the search screen for the
 * one tapped. onCreateView reads the TwoLeiInfo parcelable, and initView binds its datas list to
 * FenLei_GriView_two_Adapter and installs the click listener. With no parcelable, the grid gets
 * neither an adapter nor a listener, so it shows nothing and ignores taps.
 */
package com.galriren.store.page.ShopPinLei;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.galriren.store.R;
import com.galriren.store.adapter.FenLei_GriView_two_Adapter;
import com.galriren.store.domain.TwoLeiInfo;
import com.galriren.store.mainactivity.ShopHm_ItemSearchActivity;

import java.util.List;

public class fenlei2 extends Fragment {
    private GridView gv_fenlei2;
    private FenLei_GriView_two_Adapter adapter;
    private TwoLeiInfo twoLeiInfo;
    /**
     * Kept as a field so that the click listener indexes the same list the adapter displays.
     */
    private List<TwoLeiInfo.DatasBean> list;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the layout's root does not take layout parameters
        // from the container.
        View view = inflater.inflate(R.layout.bxz_fenlei2, null);
        twoLeiInfo = getArguments().getParcelable("data");
        initView(view);
        return view;
    }

    private void initView(View view) {
        gv_fenlei2 = (GridView) view.findViewById(R.id.gv_fenlei2);
        if (twoLeiInfo != null) {
            list = twoLeiInfo.getDatas();
            adapter = new FenLei_GriView_two_Adapter(getActivity(), list);
            gv_fenlei2.setAdapter(adapter);
            gv_fenlei2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(getActivity(), ShopHm_ItemSearchActivity.class);//进入搜索页面
                    intent.putExtra("flag", "HT");//传值标志，区分进入的页面
                    intent.putExtra("name", list.get(position).getName());//传品类名称
                    intent.putExtra("categoryId", list.get(position).getId());//传品类ID

                    getActivity().startActivity(intent);
                }
            });
        }
    }
}
