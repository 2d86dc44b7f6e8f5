/*
 * Caches the views of one work row so an adapter can find them once and reuse them when the row is
 * recycled.
 */
package com.galriren.store.page.BasePsghAndOther.holder;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galriren.store.view.MYTextShow;
import com.galriren.store.view.MultiImageView;

public class WorkHolder {
    public TextView day; //底部左侧日期
    public TextView month;//底部左侧月份
    public ImageView favour_pic;//底部查看点赞人名单图片
    public LinearLayout visit;//底部访问量根视图
    public TextView visit_num; //底部访问量
    public LinearLayout review;//底部回顾量根视图
    public TextView review_num;//底部回顾量
    public LinearLayout favour;//底部点赞量根视图
    public TextView favour_num;//底部点赞量
    public ImageView share;//底部分享按钮
    public TextView time;//顶部时间
    public TextView person_name;//顶部作者名
    public MYTextShow person_message;//中部说明文字
    public MultiImageView multiImageView;
    /**
     * Kept with the views so handlers on a recycled row can tell which data index it now shows.
     */
    public int position;//行当前绑定的位置
}
