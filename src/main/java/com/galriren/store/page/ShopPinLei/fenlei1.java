/*
 * Shows the subcategory list it is given in a ListView. onCreateView reads a TwoLeiInfo parcelable
 * under the argument key "data", and initView binds that object's datas list to
 * Bxz_fenlei1_list_Adapter. When the parcelable is absent, the list gets no adapter and stays
 * empty.
 */
package com.galriren.store.page.ShopPinLei;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.galriren.store.R;
import com.galriren.store.adapter.Bxz_fenlei1_list_Adapter;
import com.galriren.store.domain.TwoLeiInfo;

import java.util.List;

public class fenlei1 extends Fragment {
    private ListView lv_fenlei1;
    private Bxz_fenlei1_list_Adapter adapter;
    private List<TwoLeiInfo.DatasBean> list;
    private TwoLeiInfo twoLeiInfo;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bxz_fenlei1, null);
        // Arguments must be set before the view is created, because getArguments() is dereferenced
        // without a check.
        twoLeiInfo = getArguments().getParcelable("data");
        initView(view);
        return view;
    }

    private void initView(View view) {
        lv_fenlei1 = (ListView) view.findViewById(R.id.lv_fenlei1);

        if (twoLeiInfo != null) {
            list = twoLeiInfo.getDatas();
            adapter = new Bxz_fenlei1_list_Adapter(getActivity(),list);
            lv_fenlei1.setAdapter(adapter);
        }
    }
}
