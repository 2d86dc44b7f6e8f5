package com.galriren.store.page.ShopPinLei;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galriren.store.R;

/**
 * Holds the category pane while FenLei asks for a category's children; fenlei1 or fenlei2 takes
 * its place once the depth is known.
 */
public class fulllei extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root, the layout_ attributes on the layout's root element are not applied.
        return inflater.inflate(R.layout.bxz_fulllei, null);
    }
}
