/*
 * Builds a WebView in code and fills it with the HTML passed as "itemDetail". With no arguments or
 * no such string it shows an empty page.
 */
package com.galriren.store.page.ItDet;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

/** The item's detail page (the "itemDetail" argument, HTML with its pictures) under the item. */
public class ShopHm_ItemDatail_itemFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(getActivity());
        String itemDetail = getArguments() == null ? null : getArguments().getString("itemDetail");
        // With no base URL, only absolute picture and link addresses in the HTML can load; the
        // content is read as UTF-8.
        webView.loadDataWithBaseURL(null, itemDetail == null ? "" : itemDetail, "text/html", "utf-8", null);
        return webView;
    }
}
