/*
 * Binds a feed of design posts into RecyclerView rows, each showing the author, text, a picture
 * grid, publish time and like, review, visit and share controls. onBindViewHolder wires per-row
 * listeners that open the author's page, the post's detail screen or a share sheet. The same
 * method toggles likes locally while posting each change through the shared Volley queue. Like
 * state comes from click_ornot, read at the same position as datas; when that list is empty, rows
 * fall back to the server's like counts. Opening the detail screen first posts a visit for the
 * post.
 */
package com.galriren.store.page.DsBan.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galriren.store.R;
import com.galriren.store.event.ToLookBigPic;
import com.galriren.store.helper.VolleyController;
import com.galriren.store.mainactivity.StartSliding;
import com.galriren.store.page.BasePsghAndOther.bean.dianzan;
import com.galriren.store.page.Data.ShareMethod;
import com.galriren.store.page.Data.UrlAdress;
import com.galriren.store.page.DsBan.MyWorkreview;
import com.galriren.store.page.DsBan.bean.HotPageMessBean;
import com.galriren.store.page.OthersFocusPage.OtherFocus;
import com.galriren.store.util.L;
import com.galriren.store.util.photo.until.compareTime;
import com.galriren.store.view.MYTextShow;
import com.galriren.store.view.MultiImageView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HotRecycleAdapter extends RecyclerView.Adapter<HotRecycleAdapter.DsBanViewHolder> implements View.OnClickListener {

    private Context context;
    private List<HotPageMessBean.DatasBean> datas;
    private VolleyController volley;
    /**
     * Like state per post, indexed in step with datas; when it is non-empty it needs an entry for
     * every position that gets bound.
     */
    private List<dianzan> click_ornot;
    private ToLookBigPic toLookBigPic;

    private Activity mActivity;

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, String data);
    }

    /**
     * Optional; both onClick here and the row click in DsBanViewHolder check it for null before
     * calling it.
     */
    private OnRecyclerViewItemClickListener mOnItemClickListener;

    public HotRecycleAdapter(Context context, List<HotPageMessBean.DatasBean> datasocure, VolleyController volley, List<dianzan> click_ornot, Activity activity) {
        mOnItemClickListener = null;
        this.context = context;
        this.datas = datasocure;
        this.volley = volley;
        this.click_ornot = click_ornot;
        this.mActivity = activity;
        toLookBigPic = new ToLookBigPic(context);
    }

    @Override
    public DsBanViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mainview = LayoutInflater.from(context).inflate(R.layout.desban_hotpage_and_focuspage, null);
        DsBanViewHolder showview = new DsBanViewHolder(mainview);
        return showview;
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取数据
            mOnItemClickListener.onItemClick(v, (String) v.getTag());
        }
    }

    @Override
    public void onBindViewHolder(DsBanViewHolder holder, final int position) {
        holder.person_name.setText(datas.get(position).getNickName());
        Glide.with(context).load(datas.get(position).getHeadUrl()).error(R.drawable.user).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().into(holder.person_icon);
        holder.review_num.setText("" + datas.get(position).getRevCounts());
        holder.visit_num.setText("" + datas.get(position).getViewCounts());
        // Hidden first so a recycled holder never keeps an earlier row's message; it is shown
        // again only for non-null, non-empty content.
        holder.person_message.setVisibility(View.GONE);
        if (datas.get(position).getContent() != null && !datas.get(position).getContent().equals("")) {
            holder.person_message.setVisibility(View.VISIBLE);
            holder.person_message.setText(datas.get(position).getContent());
        }


        // Stored as a String because both item click paths read the tag back with a String cast.
        holder.itemView.setTag("" + datas.get(position).getLikeCounts());
        int num = datas.get(position).getDesignPics().size();
        // Final so the picture listener below can hand this same list to ToLookBigPic; the grid's
        // tap indexes point into it.
        final List<String> urlList = new ArrayList<>();
        for (int i = 0; i < num; i++) {
            urlList.add(datas.get(position).getDesignPics().get(i).getUrl());
        }

        if (urlList.size() > 0) {
            holder.multiImageView.setVisibility(View.VISIBLE);
        } else {
            holder.multiImageView.setVisibility(View.GONE);
        }

        holder.multiImageView.setList(urlList);
        holder.multiImageView.setOnItemClickListener(new MultiImageView.PICOnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                toLookBigPic.ShowBigPic(urlList, position, view);
            }
        });
        //设计作品照片时间处理方法

        String time = datas.get(position).getPubTime();

        Date date = compareTime.getnowDate();
        Date recetime = compareTime.recdate(time);

        // When the publish time cannot be parsed, only a toast is shown and the time view keeps
        // whatever text the holder last had.
        if (recetime == null) {
            Toast.makeText(context, "发生未知错误", Toast.LENGTH_LONG).show();
        } else {
            String comparetime = compareTime.comparetime(date, recetime);
            holder.time.setText(comparetime);
        }

        //各个Item的点击事件
        favoutiteItemClick listener = new favoutiteItemClick(position);
        holder.person_icon.setOnClickListener(listener);
        holder.person_name.setOnClickListener(listener);
        holder.review.setOnClickListener(listener);
        holder.visit.setOnClickListener(listener);
        holder.click_share.setOnClickListener(listener);
        final dianzan zan;
        // zan is the very object held in click_ornot, so changes made in the like handler survive
        // later rebinds.
        if (click_ornot.size() != 0) {
            zan = click_ornot.get(position);
        } else {
            zan = null;
        }
        if (click_ornot.size() != 0) {
            holder.favour_num.setText("" + zan.getZanNum());
            if (zan.isZanFocus()) {
                holder.favour_pic.setImageResource(R.drawable.favour);
            } else {
                holder.favour_pic.setImageResource(R.drawable.favour_dis);
            }

        } else {
            holder.favour_num.setText("" + datas.get(position).getLikeCounts());
            holder.favour_pic.setImageResource(R.drawable.favour_dis);
        }

        holder.favour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null zan is the case of no like state at all, which is answered with a
                // login prompt instead of a request.
                if (zan == null) {
                    Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
                } else {
                    // The request goes out and the count changes at once without waiting for the
                    // reply; for example, a liked post showing 5 becomes 4 and unliked.
                    clickfavour(datas.get(position).getId(), UrlAdress.USER_ID);
                    boolean flag = zan.isZanFocus();
                    if (flag) {
                        zan.setZanNum(zan.getZanNum() - 1);
                    } else {
                        zan.setZanNum(zan.getZanNum() + 1);
                    }
                    zan.setZanFocus(!flag);

                    // Rebinds all rows so this row re-reads zan's new count and heart image.
                    HotRecycleAdapter.this.notifyDataSetChanged();
                }
            }
        });

    }


    /**
     * Posts a visit for the post, then opens MyWorkreview with the post id, its list position and
     * the identity "hot".
     */
    public void to_other(int position) {
        L.e("调用了没有");
        addvisit(datas.get(position).getId());
        Intent intent = new Intent(context, MyWorkreview.class);
        intent.putExtra("identity", "hot");
        intent.putExtra("desId", datas.get(position).getId());
        intent.putExtra("position", position);
        context.startActivity(intent);
    }


    class favoutiteItemClick implements View.OnClickListener {
        private int position;

        public favoutiteItemClick(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // No break here, so a tap on the name runs the avatar case below.
                case R.id.desban_name:

                case R.id.desban_roundpic: {
                    Intent intent = new Intent(context, OtherFocus.class);
                    String userID = datas.get(position).getUserId();
                    // Tapping one's own name or avatar switches the main screen to tab 3 instead
                    // of opening the other-user page.
                    if (!userID.equals(UrlAdress.USER_ID)) {
                        intent.putExtra("FoucusId", userID);
                        context.startActivity(intent);
                    } else {
                        StartSliding.Instant.setTabsecection(3);
                    }
                }
                break;
                case R.id.desban_review:
                    to_other(position);
                    break;
                case R.id.share:
                    // The share link carries the post id as its dsId query parameter.
                    String url = "http://www.shop.example/appH5/design/detail.html?dsId=" + datas.get(position).getId();
                    String title = datas.get(position).getNickName() + "的设计作品分享";
                    // The share image is the first picture; a design with no pictures shares none.
                    new ShareMethod(v, mActivity, datas.get(position).getNickName(), title, datas.get(position).getContent(), url, datas.get(position).getDesignPics().isEmpty() ? null : datas.get(position).getDesignPics().get(0).getUrl(), false, 0);
                    break;

            }
        }
    }


    /**
     * Both listeners are empty, so the visit reply and any error are ignored.
     */
    public void addvisit(String designId) {
        String jsonurl = UrlAdress.VISIT_NUM;
        Map<String, String> map = new HashMap<>();
        map.put("designId", designId);
        JSONObject params = new JSONObject(map);


        // The map becomes the JSON body of the POST, here holding only designId.
        JsonRequest<JSONObject> mJsonRequest = new JsonObjectRequest(Request.Method.POST, jsonurl, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
        mJsonRequest.setShouldCache(true);
        volley.addToRequestQueue(mJsonRequest);
    }

    /**
     * Sends userId and designId as a JSON POST body; the reply's state value is read into a local
     * and not acted on here.
     */
    public void clickfavour(final String designId, final String userId) {
        String jsonurl = "http://www.shop.example/app-server/design.do?method=designClickLike";
        Map<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("designId", designId);
        JSONObject params = new JSONObject(map);

        JsonRequest<JSONObject> mJsonRequest = new JsonObjectRequest(Request.Method.POST, jsonurl, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                int status = 0;
                try {
                    status = (Integer) jsonObject.get("state");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });

        // Same queue and cache setting as addvisit, so both requests go through the
        // VolleyController passed to the constructor.
        mJsonRequest.setShouldCache(true);
        volley.addToRequestQueue(mJsonRequest);
    }


    @Override
    public int getItemCount() {
        return datas.size();
    }


    @Override
    public long getItemId(int position) {
        // The id is simply the position, so it changes whenever rows shift.
        return position;
    }


    /**
     * 子View保持的类
     */

    public class DsBanViewHolder extends RecyclerView.ViewHolder {

        public ImageView click_share;

        public MultiImageView multiImageView;
        public ImageView favour_pic;
        public LinearLayout favour;

        public LinearLayout review;
        public LinearLayout visit;
        public ImageView person_icon;
        public TextView person_name;
        public TextView time;
        public MYTextShow person_message;
        public TextView favour_num;
        public TextView review_num;
        public TextView visit_num;

        public DsBanViewHolder(View itemView) {
            super(itemView);
            person_icon = (ImageView) itemView.findViewById(R.id.desban_roundpic);
            person_name = (TextView) itemView.findViewById(R.id.desban_name);
            time = (TextView) itemView.findViewById(R.id.desban_time);
            person_message = (MYTextShow) itemView.findViewById(R.id.dsban_mess);
            favour = (LinearLayout) itemView.findViewById(R.id.dsban_favour);
            favour_pic = (ImageView) itemView.findViewById(R.id.dsban_favour_pic);
            review = (LinearLayout) itemView.findViewById(R.id.desban_review);
            visit = (LinearLayout) itemView.findViewById(R.id.desban_visit);
            favour_num = (TextView) itemView.findViewById(R.id.dsban_favour_num);
            review_num = (TextView) itemView.findViewById(R.id.desban_review_num);
            visit_num = (TextView) itemView.findViewById(R.id.desban_visit_num);
            click_share = (ImageView) itemView.findViewById(R.id.share);


            // The stub is inflated once per holder with the grid layout, so the MultiImageView can
            // only be looked up after inflate().
            ViewStub delayview = (ViewStub) itemView.findViewById(R.id.delayview);
            delayview.setLayoutResource(R.layout.desban_mulit);
            delayview.inflate();
            MultiImageView mmultiImageView = (MultiImageView) itemView.findViewById(R.id.desban_multimageview);
            if (mmultiImageView != null) {
                multiImageView = mmultiImageView;
            }


            // A tap on the row outside the wired controls reports the tag to the optional listener
            // and then opens the detail screen.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        //注意这里使用getTag方法获取数据
                        mOnItemClickListener.onItemClick(v, (String) v.getTag());
                    }
                    L.e("点击了没有");
                    // getAdapterPosition gives the row's position at tap time, not the position
                    // captured when it was bound.
                    to_other(getAdapterPosition());
                }
            });
        }
    }


    /**
     * 设置Item的接口滴
     */
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

}
