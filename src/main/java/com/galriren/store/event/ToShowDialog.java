/*
 * Everything happens in the constructor. It inflates the explanation layout and fills in the given
 * picture and text. It then wraps the layout in a full-screen, focusable popup with a translucent
 * background, centred in the window of the passed view. Nothing keeps a reference to the popup;
 * only the close button's listener holds it, in order to dismiss it.
 */
package com.galriren.store.event;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galriren.store.R;

/**
 * 活动说明弹窗：构造即显示，一张说明图和一句提示，点“知道了”或窗外关闭。
 */
public class ToShowDialog {

    public ToShowDialog(Context context, String text, int picRes, View v) {
        // Inflating with a null root ignores the root layout parameters, so the size comes only
        // from the PopupWindow below.
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_toshow, null);
        ImageView img_toshow_pic = (ImageView) contentView.findViewById(R.id.img_toshow_pic);
        TextView tv_toshow_text = (TextView) contentView.findViewById(R.id.tv_toshow_text);
        TextView tv_toshow_close = (TextView) contentView.findViewById(R.id.tv_toshow_close);
        img_toshow_pic.setImageResource(picRes);
        tv_toshow_text.setText(text);
        // The popup is made full screen on both axes, and the true argument makes it focusable, so
        // it takes the back key and touches.
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setAnimationStyle(R.style.popupstyle);
        // The ARGB value 0x80000000 is black at about half opacity. Having a background drawable
        // is also what lets an outside touch or the back key dismiss the popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x80000000));
        popupWindow.setOutsideTouchable(true);
        tv_toshow_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        // v only supplies the window token, and the popup is centred in that window. v must
        // already be attached, or showing fails.
        popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
    }
}
