/*
 * Feeds a ListView with one row per SetWhoSendInfo item, showing a picture, a title, a like count,
 * a subtitle shared by all rows, a struck-through original price and an action button. The flag,
 * childTitle, host Activity and ActId come from the constructor and are the same for every row.
 * getView reuses rows through the ViewHolder stored in the row's tag. When flag is not "0", the
 * button's click handler either starts sharing for that row's item or, when BxzApplication holds
 * no nickname, opens User_Information_LoginActivity.
 */
package com.galriren.store.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galriren.store.R;
import com.galriren.store.domain.SetWhoSendInfo;
import com.galriren.store.mainactivity.User_Information_LoginActivity;
import com.galriren.store.page.Data.ShareMethod;
import com.galriren.store.util.Base64;
import com.galriren.store.util.BxzApplication;

import java.util.List;

public class BXZ_SetWhoSend_List_Adapter extends BaseAdapter {
    private Context mcontext;
    private List<SetWhoSendInfo.DatasBean.ItemsBean> bean;
    private String flag;
    private String childTitle;
    private Activity activity;
    /**
     * Combined with the item id and the user id to build the share token in the click handler.
     */
    private String ActId;

    public BXZ_SetWhoSend_List_Adapter(Context mcontext, List<SetWhoSendInfo.DatasBean.ItemsBean> bean, String flag, String childTitle, Activity activity, String ActId) {
        this.mcontext = mcontext;
        this.bean = bean;
        this.flag = flag;
        this.childTitle = childTitle;
        this.activity = activity;
        this.ActId = ActId;
    }

    @Override
    public int getCount() {
        return bean.size();
    }

    @Override
    public Object getItem(int position) {
        return bean.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mcontext).inflate(R.layout.item_snapup_list, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (!bean.isEmpty()) {
            // Loads the item picture with "_20" appended, whereas the share call below passes
            // getPrePic() unchanged.
            Glide.with(mcontext).load(bean.get(position).getPrePic() + "_20")
                    .placeholder(R.drawable.loading)
                    .error(R.drawable.img_load_erorr)
                    .into(holder.img_snapup_item_pic);
            holder.tv_snapup_item_title.setText(bean.get(position).getItName());
            // Here the price view shows the like count, and the time view below shows the
            // adapter-wide childTitle rather than any per-item data.
            holder.tv_snapup_item_price.setText(bean.get(position).getLikeNum() + "");
            holder.tv_snapup_item_time.setText(childTitle);
            holder.tv_snapup_item_oldprice.setText(bean.get(position).getOgPrice() + "");
            holder.tv_snapup_item_oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            // flag is fixed for the adapter, so every row takes the same branch. "0" gives a grey,
            // non-clickable "已结束" (ended) label; any other value gives an orange "去集赞" (go collect
            // likes) button with a click handler.
            if (flag.equals("0")) {
                holder.tv_snapup_item_qianggou.setText("已结束");
                holder.tv_snapup_item_qianggou.setClickable(false);
                holder.tv_snapup_item_qianggou.setBackgroundColor(Color.parseColor("#dcdcdc"));
            } else {
                holder.tv_snapup_item_qianggou.setText("去集赞");
                holder.tv_snapup_item_qianggou.setClickable(true);
                holder.tv_snapup_item_qianggou.setBackgroundColor(Color.parseColor("#ffa500"));
                // position is final, so the anonymous listener captures the row it was bound for.
                // A recycled row gets a new listener on each bind, which replaces the old one.
                holder.tv_snapup_item_qianggou.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A non-null nickname is the test for a logged-in user.
                        if (BxzApplication.getInstance().getNickName() != null) {//已登录用户
                            String ItemId = bean.get(position).getItId();
                            String UserId = BxzApplication.getInstance().getId();//用户ID
                            // The token is ActId, item id and user id joined with no separator:
                            // for example "12", "7" and "3" give "1273". Its bytes, in the default
                            // charset, are passed to Base64.encode, and the same token also forms
                            // the share URL.
                            String finish = Base64.encode((ActId + "" + ItemId + "" + UserId).getBytes());
                            String url = "" + finish;
                            String mSharePersonNum = BxzApplication.getInstance().getNickName() + "";
                            String mShareZhimai = "速速点赞，助我赢得礼品，加油！";
                            // Hands ShareMethod the clicked view, the Activity, the token, the
                            // user's nickname, a fixed message asking friends to give likes, the
                            // URL and the unmodified picture URL. The created object is not kept.
                            new ShareMethod(v, activity, finish, mSharePersonNum, mShareZhimai, url, bean.get(position).getPrePic(),true,0);
                        } else {
                            // When the user is not logged in, opens the login screen from the
                            // adapter's context instead of sharing.
                            Intent intent = new Intent(mcontext, User_Information_LoginActivity.class);
                            mcontext.startActivity(intent);
                        }
                    }
                });
            }

        }
        return convertView;
    }

    public static class ViewHolder {
        public View rootView;
        public ImageView img_snapup_item_pic;
        public TextView tv_snapup_item_title;
        public TextView tv_snapup_item_time;
        public TextView tv_snapup_item_price;
        public TextView tv_snapup_item_oldprice;
        public TextView tv_snapup_item_qianggou;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.img_snapup_item_pic = (ImageView) rootView.findViewById(R.id.img_snapup_item_pic);
            this.tv_snapup_item_title = (TextView) rootView.findViewById(R.id.tv_snapup_item_title);
            this.tv_snapup_item_time = (TextView) rootView.findViewById(R.id.tv_snapup_item_time);
            this.tv_snapup_item_price = (TextView) rootView.findViewById(R.id.tv_snapup_item_price);
            this.tv_snapup_item_oldprice = (TextView) rootView.findViewById(R.id.tv_snapup_item_oldprice);
            this.tv_snapup_item_qianggou = (TextView) rootView.findViewById(R.id.tv_snapup_item_qianggou);
        }

    }
}
