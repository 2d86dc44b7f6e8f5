/*
 * Backs a list of replies for the MyWorkreview screen. Each row is built by getView, which
 * inflates the row the first time and afterwards reuses it through a respon_ViewHolder stored as
 * the view's tag. It then loads the avatar with Glide, shows the content with a clickable "@name "
 * prefix when the entry is a reply, shows a relative publish time and attaches click handlers.
 * Tapping the avatar or name opens OtherFocus for that author. Tapping the reply view passes the
 * position, user id and nickname to the listener registered through setOnresponListener.
 */
package com.galriren.store.page.DsBan.Adapter;

import android.content.Intent;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galriren.store.R;
import com.galriren.store.page.Data.UrlAdress;
import com.galriren.store.page.DsBan.DesbanViewHolder.respon_ViewHolder;
import com.galriren.store.page.DsBan.MyWorkreview;
import com.galriren.store.page.DsBan.bean.ResponBean;
import com.galriren.store.page.DsBan.bean.ReviewBean;
import com.galriren.store.page.OthersFocusPage.OtherFocus;
import com.galriren.store.util.photo.until.compareTime;
import com.galriren.store.view.respon_view;

import java.util.Date;
import java.util.List;

public class ResponAdapter extends BaseAdapter {
    private MyWorkreview mContext;
    private List<ReviewBean.DatasEntity> datalist;
    /**
     * Overwritten on every getView call, so it only refers to the current row while that call
     * runs; the click handlers capture position instead of using it later.
     */
    private respon_ViewHolder holder;
    private ResponBean resbean;
    /**
     * Called without a null check when the reply view is tapped, so setOnresponListener must run
     * before any row can be tapped.
     */
    public OnClickListener mListener;
    public void setOnresponListener(OnClickListener listener) {
        this.mListener = listener;
    }
    public ResponAdapter(MyWorkreview context, List<ReviewBean.DatasEntity> data) {
        this.mContext = context;
         // The caller's list is kept by reference, so items it adds or removes show up here once
         // the list is notified of the change.
         datalist = data;
    }

    @Override
    public int getCount() {
        return datalist.size();
    }

    @Override
    public Object getItem(int position) {
        return datalist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a different item after the list is
        // reordered.
        return position;
    }

    @Override
    public View getView(final int position,  View convertView, ViewGroup parent) {
        // A new row has its child views looked up once and cached in the holder; a recycled row
        // takes the cached holder from its tag.
        if (convertView == null){
            holder = new respon_ViewHolder();
            convertView = View.inflate(mContext, R.layout.desban_detail_response,null);
            holder.head_portrait = (ImageView) convertView.findViewById(R.id.desban_head_portrait);
            holder.res_name = (TextView)  convertView.findViewById(R.id.desban_res_name);
            holder.res_judgetime = (TextView) convertView.findViewById(R.id.desban_res_judeg_time);
            holder.res_respon = (TextView) convertView.findViewById(R.id.desban_res_respon);
            holder.text_main = (respon_view)  convertView.findViewById(R.id.desban_main_text);
            convertView.setTag(holder);
        }else {
            holder = (respon_ViewHolder) convertView.getTag();
        }
        //加载头像
        Glide.with(mContext).load(datalist.get(position).getHeadUrl())
                .diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop()
                .error(R.drawable.user).into(holder.head_portrait);
        //回复

        final CharSequence name =datalist.get(position).getReplyName();
        final CharSequence cs = datalist.get(position).getContent();
        // For name "Ann" and content "hi", the text becomes "@Ann hi" and the span covers 0 to 4,
        // which is "@Ann" without the trailing space.
        if (name != null){
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            ssb.append("@"+name+" ");
            ssb.append(cs);
            SpannableString tsname = new SpannableString(ssb);
            tsname.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // Keeps the link colour of the default drawing but drops the underline.
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, OtherFocus.class);
                    // A logged-out viewer always opens the target's page; a logged-in viewer whose
                    // own id is the reply target gets no response to the tap.
                    if (UrlAdress.USER_ID!=null){
                        if (!UrlAdress.USER_ID.equals(datalist.get(position).getReplyId()))
                        {
                            intent.putExtra("FoucusId", datalist.get(position).getReplyId());
                            mContext.startActivity(intent);
                        }
                    }else {
                        intent.putExtra("FoucusId", datalist.get(position).getReplyId());
                        mContext.startActivity(intent);
                    }

                }
            },0,name.length()+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.text_main.setText(tsname);
        }else {
            holder.text_main.setText(cs);
        }

         //昵称;
        holder.res_name.setText(datalist.get(position).getNikeName());
        //判断时间;
        String time =  datalist.get(position).getPubTime();
        Date date = compareTime.getnowDate();
        Date recetime = compareTime.recdate(time);
        // When the publish time cannot be parsed, only a toast is shown, and a recycled row keeps
        // the time text it showed before.
        if (recetime == null){
            Toast.makeText(mContext,"发生未知错误",Toast.LENGTH_LONG).show();
        }else {
            String comparetime = compareTime.comparetime(date,recetime);
            holder.res_judgetime.setText(comparetime);
        }
        //点击头像查看他人信息
        MyAdapterListener listener = new MyAdapterListener(position);
        holder.head_portrait.setOnClickListener(listener);
        holder.res_name.setOnClickListener(listener);
        holder.res_judgetime.setOnClickListener(listener);


        //点击回复
        holder.res_respon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // String concatenation turns whatever getUserId returns into a String, so equals
                // can compare it with USER_ID.
                String userId = ""+datalist.get(position).getUserId();
                if (userId.equals(UrlAdress.USER_ID)){
                    Toast.makeText(mContext,"不可以对自己回复",Toast.LENGTH_SHORT).show();
                }else {
                    mListener.onItemResponChanged(position,userId,datalist.get(position).getNikeName());
                }
            }
        });
        return convertView;
    }
    /**
     * Holds the row position captured at bind time, so a recycled row gets a fresh listener for
     * its new position on each getView call.
     */
    class MyAdapterListener implements View.OnClickListener {
        private  int position;
        public MyAdapterListener(int position){
            this.position = position;
        }
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.desban_head_portrait:
                case R.id.desban_res_name:
                    if (UrlAdress.USER_ID!=null){
                        if (UrlAdress.USER_ID.equals(datalist.get(position).getUserId())){
                            Toast.makeText(mContext,"请到个人中心查看自己个人信息",Toast.LENGTH_SHORT).show();
                        }else {
                            Intent intent = new Intent();
                            intent.setClass(mContext,OtherFocus.class);
                            intent.putExtra("FoucusId",datalist.get(position).getUserId());
                            mContext.startActivity(intent);
                        }
                    }else {
                        Intent intent = new Intent();
                        intent.setClass(mContext,OtherFocus.class);
                        intent.putExtra("FoucusId",datalist.get(position).getUserId());
                        mContext.startActivity(intent);
                    };
                    break;
            }
        }
    }

    /**
     * Implemented by the host screen to begin a reply to the chosen user.
     */
    public interface OnClickListener {
        void onItemResponChanged(int pos,String userId,String nikeName);
    }
}
