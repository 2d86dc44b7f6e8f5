/*
 * Shows each special as a row with its picture, loaded by Glide, and its title. Glide shows the
 * loading drawable until the picture arrives and the error drawable if the load fails. The
 * inflater is made once in the constructor. Each row's views are looked up once into a ViewHolder
 * that is kept in the row's tag.
 */
package com.galriren.store.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galriren.store.R;
import com.galriren.store.domain.SpecialListInfo;

import java.util.List;

/**
 * 描述：首页专题列表
 */
public class Home_project_list_Adapter extends BaseAdapter {

    private Context mcontext;
    private List<SpecialListInfo.DatasBean> specialbean;
    private LayoutInflater inflater;

    public Home_project_list_Adapter(Context context, List<SpecialListInfo.DatasBean> specialbean) {
        this.mcontext = context;
        this.specialbean = specialbean;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return specialbean.size();
    }

    @Override
    public Object getItem(int position) {
        return specialbean.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Null parent, so the layout params on the row root in XML are not applied.
            convertView = inflater.inflate(R.layout.item_project_list, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Loading into the holder's view lets Glide replace a request still pending for the row's
        // previous item when the view is recycled.
        Glide.with(mcontext).load(specialbean.get(position).getPic())
                .placeholder(R.drawable.loading)
                .error(R.drawable.img_load_erorr)
                .into(holder.img_project_pic);
        holder.tv_project_title.setText(specialbean.get(position).getTitile());
        return convertView;
    }

    /**
     * Static, so it holds no reference to the adapter; rootView is the row itself.
     */
    public static class ViewHolder {
        public View rootView;
        public ImageView img_project_pic;
        public TextView tv_project_title;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.img_project_pic = (ImageView) rootView.findViewById(R.id.img_project_pic);
            this.tv_project_title = (TextView) rootView.findViewById(R.id.tv_project_title);
        }
    }
}
