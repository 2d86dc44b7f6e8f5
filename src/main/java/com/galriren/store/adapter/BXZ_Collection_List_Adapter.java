/*
 * Shows the user's collected items in a list and lets each one be deleted. getView fills a
 * recycled row with the picture, name, a time text, the minimum price and a sale-state label, and
 * hooks the delete icon to a confirmation dialog. Confirming calls requestCancelorder, which POSTs
 * the user id and the item id as JSON. When the response has status "1", the item is removed from
 * the list and the view refreshed; any other status, or a network error, leaves the list unchanged
 * and shows a toast. The list is the caller's own, so removals change it too.
 */
package com.galriren.store.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.bumptech.glide.Glide;
import com.galriren.store.R;
import com.galriren.store.domain.CollectionInfo;
import com.galriren.store.domain.StateInfo;
import com.galriren.store.helper.VolleyController;
import com.galriren.store.util.BxzApplication;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.utils.L;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BXZ_Collection_List_Adapter extends BaseAdapter{

    private Context mcontext;
    private List<CollectionInfo.DatasBean> mdata;
    /**
     * Supplies the user id sent with each delete request.
     */
    private BxzApplication application;
    /**
     * The list is stored by reference; requestCancelorder removes items from it directly.
     */
    public BXZ_Collection_List_Adapter(Context mcontext, List<CollectionInfo.DatasBean> mdata, BxzApplication application){
        this.mcontext=mcontext;
        this.mdata=mdata;
        this.application=application;
    }
    @Override
    public int getCount() {
        return mdata.size();
    }

    @Override
    public Object getItem(int i) {
        return mdata.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift after a removal.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        ViewHolder holder = null;
        // A new row is inflated and its holder stored in the tag; a recycled row reuses that
        // holder, so every view below is set again for each position.
        if(view==null){
            view= LayoutInflater.from(mcontext).inflate(R.layout.bxz_shopcollection_list_item,null);
            holder=new ViewHolder(view);

            holder.img_orderdetail_th_close= (ImageView)view.findViewById(R.id.img_orderdetail_th_close);
            holder.img_del= (ImageView)view.findViewById(R.id.img_del);
            holder.tv_orderdetail_th_title= (TextView)view.findViewById(R.id.tv_orderdetail_th_title);
            holder.tv_orderdetail_th_color= (TextView)view.findViewById(R.id.tv_orderdetail_th_color);
            holder.tv_orderdetailt_th_price= (TextView)view.findViewById(R.id.tv_orderdetailt_th_price);
            holder.tv_orderconfirm_amount= (TextView)view.findViewById(R.id.tv_orderconfirm_amount);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }

        //加载图片
        Glide.with(mcontext).load(mdata.get(position).getPreviewPic()+"_40").centerCrop().placeholder(R.drawable.loading).error(R.drawable.img_load_erorr).into(holder.img_orderdetail_th_close);

        holder.tv_orderdetail_th_title.setText(mdata.get(position).getItemName());
        holder.tv_orderdetail_th_color.setText(mdata.get(position).getFaTime());
        // The price is prefixed with the yen sign and shown as returned, without number
        // formatting.
        holder.tv_orderdetailt_th_price.setText("￥"+mdata.get(position).getMinPrice());
        // State 1 (on sale) hides the label, which a recycled row may still show.
        if(mdata.get(position).getState().equals("0")){
            // States "0" and "2" set both text and visibility; any value outside "0", "1" and "2"
            // changes neither.
            holder.tv_orderconfirm_amount.setText("尚未开售");
            holder.tv_orderconfirm_amount.setVisibility(View.VISIBLE);
        }else if(mdata.get(position).getState().equals("1")){
            holder.tv_orderconfirm_amount.setVisibility(View.GONE);
        }else if(mdata.get(position).getState().equals("2")){
            holder.tv_orderconfirm_amount.setText("已下架");
            holder.tv_orderconfirm_amount.setVisibility(View.VISIBLE);
        }

        // A new listener per bind captures this position; the item is fetched on tap so the
        // confirm handler can find it by identity later.
        holder.img_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final CollectionInfo.DatasBean item = mdata.get(position);
                AlertDialog.Builder builder = new AlertDialog.Builder(mcontext);
                builder.setTitle("提示");
                builder.setMessage("确定删除当前收藏？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {


                        // The item is looked up again, as rows may have been removed while the
                        // dialog was open.
                        requestCancelorder(mdata.indexOf(item));
                    }
                });
                // The cancel button does nothing beyond the dialog closing.
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });
        return view;
    }
    /**
     * Expects a valid index into mdata. The item at it is held so that the success handler removes
     * this object, whatever index it has by then.
     */
    private void requestCancelorder(final int position){
        final CollectionInfo.DatasBean item = mdata.get(position);
        // The body is a JSON object such as {"userId": <application id>, "itemId": <item id>}.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userId", application.getId());
        map.put("itemId",mdata.get(position).getItemId());
        JSONObject params = new JSONObject(map);
        // Built from the bxz_web string resource, followed by the delete path and method query.
        String JSONDataUrl =mcontext.getResources().getString(R.string.bxz_web)+"uFavorIt.do?method=delete";
        JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST, JSONDataUrl, params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject arg0) {
                        L.e("删除："+arg0.toString());
                        Gson gson = new Gson();
                        // The response is parsed into StateInfo and only its status is compared;
                        // "1" counts as deleted.
                        StateInfo state=gson.fromJson(arg0.toString(), StateInfo.class);
                        if(state.getStatus().equals("1")){
                            Toast.makeText(mcontext,"取消收藏",Toast.LENGTH_SHORT).show();
                            // Removed by the item, as another delete may have shifted the list
                            // since this one was sent.
                            mdata.remove(item);
                            notifyDataSetChanged();
                        }else {
                            Toast.makeText(mcontext,"取消失败",Toast.LENGTH_SHORT).show();
                        }

                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        com.galriren.store.util.L.e("错误" + arg0.toString());
                        Toast.makeText(mcontext, "出现未知错误，稍后再试", Toast.LENGTH_SHORT).show();
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=UTF-8");
                return headers;
            }
        };

        // One attempt with a 5-second timeout and no retries, so a failed delete is not resent
        // automatically.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(
                5*1000,0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Sent through the shared queue of the VolleyController instance.
        VolleyController.getInstance(mcontext).addToRequestQueue(jsonRequest);
    }
    /**
     * Looks up the six row views once from the inflated layout; getView keeps it in the row's tag.
     */
    public static class ViewHolder {
        public View rootView;
        public ImageView img_orderdetail_th_close;
        public ImageView img_del;
        public TextView tv_orderdetail_th_title;
        public TextView tv_orderdetail_th_color;
        public TextView tv_orderdetailt_th_price;
        public TextView tv_orderconfirm_amount;
        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.img_orderdetail_th_close = (ImageView) rootView.findViewById(R.id.img_orderdetail_th_close);
            this.tv_orderdetail_th_title = (TextView) rootView.findViewById(R.id.tv_orderdetail_th_title);
            this.tv_orderdetail_th_color = (TextView) rootView.findViewById(R.id.tv_orderdetail_th_color);
            this.tv_orderdetailt_th_price = (TextView) rootView.findViewById(R.id.tv_orderdetailt_th_price);
            this.tv_orderconfirm_amount = (TextView) rootView.findViewById(R.id.tv_orderconfirm_amount);
            this.img_del = (ImageView) rootView.findViewById(R.id.img_del);
        }

    }
}
