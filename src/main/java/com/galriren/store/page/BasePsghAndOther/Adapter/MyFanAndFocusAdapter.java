/*
 * Binds a list of fan or followed-user entries into list rows and opens another user's page when a
 * row's name or avatar is tapped. getCount and getView together show a single placeholder row when
 * the list is empty. Otherwise getView binds the avatar, nickname, gender icon and motto from the
 * entry at the row's position. The int given to the constructor decides, in the click listener,
 * whether the entry's user id or its fans id is passed on.
 */
package com.galriren.store.page.BasePsghAndOther.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galriren.store.R;
import com.galriren.store.page.BasePsghAndOther.bean.fan_focus_bean;
import com.galriren.store.page.OthersFocusPage.OtherFocus;
import com.galriren.store.page.OthersFocusPage.ViewHolder.Fan_Focus_Item;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class MyFanAndFocusAdapter extends BaseAdapter{

    private List<fan_focus_bean.DatasBean>ffb;
    private Context mContext;
    /**
     * 0 makes a tap send the entry's user id; any other value sends its fans id.
     */
    private int fanorfoucs;
    public MyFanAndFocusAdapter(List<fan_focus_bean.DatasBean>ffb, Context context,int fanorfoucs){
        this.ffb=ffb;
        this.mContext=context;
        this.fanorfoucs=fanorfoucs;

    }
    @Override
    public int getCount() {
        // An empty list still reports one row, so the list shows the untagged placeholder instead
        // of nothing; with three entries it reports three.
        return ffb.size()==0?1:ffb.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        Fan_Focus_Item holder;

        // Inflates anew when there is no view or when the view's kind does not match the data: a
        // tagged row while the list is now empty, or an untagged placeholder once entries exist.
        // With an empty list, a recycled tagged row gives true != false and is replaced.
        if(view==null||(view.getTag()!=null)!=(ffb.size()>0))
        {

            holder=new Fan_Focus_Item();

            // The empty layout is never tagged, so a recycled view of the other kind (row or empty
            // placeholder) is inflated anew here, and a placeholder is never bound as a row.
            if(ffb.size() >0){
                view= LayoutInflater.from(mContext).inflate(R.layout.pshg_myfocus_and_fans_item,null);
                holder.desname=(TextView)view.findViewById(R.id.desname);
                holder.deswork=(TextView)view.findViewById(R.id.desword);
                holder.gender = (ImageView)view.findViewById(R.id.desGender);
                holder.desheadpic=(CircleImageView)view.findViewById(R.id.despic);
                view.setTag(holder);
            }else {
                view = LayoutInflater.from(mContext).inflate(R.layout.public_listview_emptyview,null);
            }
        }
        else
        {
            holder=(Fan_Focus_Item) view.getTag();
        }
        // Each bound field is set on every call because rows are recycled; a null motto clears the
        // text, so a recycled row keeps no earlier motto.
        if(ffb.size() >0){
            //头像
            String headUrl = ffb.get(position).getHeadUrl();;
            // A missing avatar URL shows the default user image; otherwise Glide loads it and
            // falls back to the error image if the load fails.
            if(headUrl==null){
                holder.desheadpic.setImageResource(R.drawable.user);
            }else {
                Glide.with(mContext).load(ffb.get(position).getHeadUrl()).error(R.drawable.img_load_erorr).into(holder.desheadpic);
            }
            //姓名
            holder.desname.setText(ffb.get(position).getNickName());
            //性别
            String gender = ffb.get(position).getGender();
            if (gender!=null){
                // Only "1" gives the boy icon and any other non-null value gives the girl icon; a
                // null gender also falls back to the boy icon.
                if(gender.equals("1")){
                    holder.gender.setImageResource(R.drawable.boy);
                }else {
                    holder.gender.setImageResource(R.drawable.girl);
                }
            }else {
                holder.gender.setImageResource(R.drawable.boy);
            }

            //签名
            if(ffb.get(position).getMotto()!=null){
                holder.deswork.setText("签名:"+ffb.get(position).getMotto());
            }else {
                holder.deswork.setText("");
            }
            // A new listener is made on every bind and captures the current position, so a
            // recycled row opens the user it now shows; the name and the avatar share it.
            FanListener fl = new FanListener(position);
            holder.desname.setOnClickListener(fl);
            holder.desheadpic.setOnClickListener(fl);
        }
        return view;
    }
    class FanListener implements View.OnClickListener{
        private int position;

        public FanListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            Intent intent=new Intent();
            intent.setClass(mContext,OtherFocus.class);
            if(fanorfoucs==0){
                intent.putExtra("FoucusId",ffb.get(position).getUserId());
            }else {
                intent.putExtra("FoucusId",ffb.get(position).getFansId());
            }
            // The chosen id travels to OtherFocus under the extra key "FoucusId".
            mContext.startActivity(intent);
        }
    }
}
