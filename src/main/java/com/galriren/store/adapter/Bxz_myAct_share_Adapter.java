/*
 * Backs the share list under "my activities": each MyShareActInfo.DatasBean becomes a
 * user_act_huishare_fm row with a picture, item name, optional share time, end date and an action
 * button. The button's label and colour follow the row's activity state, and tapping it builds a
 * HuiShareMethod from that row's values. Rows are recycled through a ViewHolder stored as the
 * view's tag. The context is used for inflating and image loading, and the activity is handed to
 * HuiShareMethod.
 */
package com.galriren.store.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galriren.store.R;
import com.galriren.store.domain.MyShareActInfo;
import com.galriren.store.event.HuiShareMethod;

import java.util.List;

/*
* 描述： 我的活动--分享
*/
public class Bxz_myAct_share_Adapter extends BaseAdapter{
    private Context context;
    private List<MyShareActInfo.DatasBean> list;
    /**
     * Passed on to HuiShareMethod on each button tap; the adapter uses it for nothing else.
     */
    private Activity activity;

    public Bxz_myAct_share_Adapter(Context context,List<MyShareActInfo.DatasBean> list,Activity activity){
        this.context=context;
        this.list=list;
        this.activity=activity;
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        if (convertView==null){
            convertView=LayoutInflater.from(context).inflate(R.layout.user_act_huishare_fm,null);
            holder=new ViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder=(ViewHolder)convertView.getTag();
        }
        if (list!=null){
           Glide.with(context).load(list.get(position).getPicPath()+"_20").placeholder(R.drawable.loading)
                   .error(R.drawable.img_load_erorr).into(holder.img_share_pic);
            holder.tv_share_title.setText(list.get(position).getItemName());
            // A null or empty share time hides the label with GONE, which also removes its space
            // from the row. The VISIBLE call is needed because a recycled row may still carry GONE
            // from an earlier position.
            if (!TextUtils.isEmpty(list.get(position).getShareTime())){
                holder.tv_time.setText("分享时间:"+list.get(position).getShareTime());
                holder.tv_time.setVisibility(View.VISIBLE);
            }else {
                holder.tv_time.setVisibility(View.GONE);
            }
            holder.tv_share_time.setText("结束日期:"+list.get(position).getEndDate());
            // State "1" shows an orange 分享 button, and every other value shows a grey 已结束 button.
            // The state must be non-null because equals is called on it.
            if (list.get(position).getActState().equals("1")){
                holder.tv_share_todo.setText("分享");
                holder.tv_share_todo.setBackgroundColor(Color.parseColor("#ffa500"));
            }else {
                holder.tv_share_todo.setText("已结束");
                holder.tv_share_todo.setBackgroundColor(Color.parseColor("#C9C7CD"));
            }
            // A new listener is set on every bind so it captures this call's position; without it
            // a recycled row would act for the item it showed before.
            holder.tv_share_todo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tap test excludes only "0". State "1" starts a share, and so does any
                    // state that is neither "0" nor "1", even though such a state's label reads
                    // 已结束.
                    if (!list.get(position).getActState().equals("0")) {
                        // Builds a HuiShareMethod from the tapped view, the activity and the row's
                        // getActId, getOdDtId and getItemId values, its name and its picture path;
                        // the instance is not kept here.
                        new HuiShareMethod(view,activity,
                                list.get(position).getActId(),
                                list.get(position).getOdDtId(),
                                list.get(position).getItemId(),
                               list.get(position).getItemName(),
                                list.get(position).getPicPath());
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * Caches the five child views of a row so getView looks them up once per inflated row.
     */
    public static class ViewHolder {
        public View rootView;
        public ImageView img_share_pic;
        public TextView tv_share_title;
        public TextView tv_share_time;
        public TextView tv_share_todo;
        public TextView tv_time;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.img_share_pic = (ImageView) rootView.findViewById(R.id.img_share_pic);
            this.tv_share_title = (TextView) rootView.findViewById(R.id.tv_share_title);
            this.tv_share_time = (TextView) rootView.findViewById(R.id.tv_share_time);
            this.tv_share_todo = (TextView) rootView.findViewById(R.id.tv_share_todo);
            this.tv_time = (TextView) rootView.findViewById(R.id.tv_time);
        }
    }
}
