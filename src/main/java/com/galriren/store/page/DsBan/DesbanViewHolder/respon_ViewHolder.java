/*
 * Plain holder of public view references for one item (an image, three text views and a
 * respon_view), with no behaviour of its own.
 */
package com.galriren.store.page.DsBan.DesbanViewHolder;

import android.widget.ImageView;
import android.widget.TextView;

import com.galriren.store.view.respon_view;

public class respon_ViewHolder {
	public ImageView head_portrait;
	public TextView res_name, res_respon, res_judgetime;
	public respon_view text_main;

}
