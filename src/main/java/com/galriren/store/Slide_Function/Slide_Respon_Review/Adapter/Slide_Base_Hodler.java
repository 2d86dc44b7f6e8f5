/*
 * Holds the eight views of one review-reply row, which Slide_Base_Adapter looks up once on
 * inflation and keeps in the row's tag for reuse.
 */
package com.galriren.store.Slide_Function.Slide_Respon_Review.Adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

public class Slide_Base_Hodler {
    public CircleImageView person_head;
    public TextView Slide_name;
    public TextView Slide_Timer;
    public TextView Slide_content;
    public ImageView Slide_des_pic;
    public TextView Slide_des_content;
    public TextView Slide_respon;
    public LinearLayout Slide_des_main;
}
