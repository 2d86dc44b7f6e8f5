/*
 * Plain holder for one list row's widgets, a circular head picture, two text views and an image,
 * with no behaviour of its own.
 */
package com.galriren.store.page.OthersFocusPage.ViewHolder;

import android.widget.ImageView;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

public class Fan_Focus_Item {
    public CircleImageView desheadpic;
    public TextView desname;
    public TextView deswork;
    public ImageView gender;
}
