/*
 * Shows a user's design works as list rows, each with text, publish time, month and day, like,
 * review and visit counts, and a picture grid. The constructor takes the design list out of the
 * WorkBean, together with a parallel list of like states; getView reads both at the row's
 * position. Row taps and the review button go to the onClick callback and long presses go to
 * OnLoogClick. Picture taps open the big-picture viewer, and the share button builds a share from
 * the design's text and first picture. A heart tap changes the local like state at once and
 * redraws, while clickfavour posts the like to the server through the shared Volley queue.
 */
package com.galriren.store.page.BasePsghAndOther.Adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.galriren.store.R;
import com.galriren.store.event.ToLookBigPic;
import com.galriren.store.helper.VolleyController;
import com.galriren.store.page.BasePsghAndOther.bean.WorkBean;
import com.galriren.store.page.BasePsghAndOther.bean.dianzan;
import com.galriren.store.page.BasePsghAndOther.holder.WorkHolder;
import com.galriren.store.page.Data.ShareMethod;
import com.galriren.store.page.Data.UrlAdress;
import com.galriren.store.util.BxzApplication;
import com.galriren.store.util.photo.until.compareTime;
import com.galriren.store.view.MYTextShow;
import com.galriren.store.view.MultiImageView;
import com.nostra13.universalimageloader.utils.L;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyWorkAdapter extends BaseAdapter {
    private WorkBean bean;
    private Context mContext;
    private List<WorkBean.DatasEntity.DesignListEntity> data;
    //点赞收藏状态
    private List<dianzan> click_or_not = new ArrayList<>();
    /**
     * Receives the design id and the row position; it is called from a row tap and from the review
     * button.
     */
    public interface onClick {
        void click(String designId, int postion);
    }
    //长按
    public interface OnLoogClick{
        void loogclick(int postion);
    }

    private VolleyController volley;
    private Activity mActivity;

    public MyWorkAdapter(WorkBean bean, Context context, List<dianzan> click_or_not, VolleyController volley, Activity activity) {
        this.bean = bean;
        this.mContext = context;
        // Requires bean.getDatas() to be non-null; data is the list the bean holds and is read by
        // every later call.
        this.data = bean.getDatas().getDesignList();
        this.click_or_not = click_or_not;
        this.volley = volley;
        this.mActivity = activity;
    }

    private onClick mOnClick = null;
    private OnLoogClick loogClick = null;

    @Override
    public int getCount() {
        // An empty list still reports one row so that the empty layout is shown.
        return data.size()==0?1:data.size();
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
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final WorkHolder holder;

        if (view == null) {
            holder = new WorkHolder();
            //如果有数据就加载整个布局，没数据就加载空布局
            if (data.size() >0) {
                Log.d("zero", data.size()+data.toString());
                view = LayoutInflater.from(mContext).inflate(R.layout.psgh_others_personal, null);
                holder.time = (TextView) view.findViewById(R.id.desban_time);
                holder.person_message = (MYTextShow) view.findViewById(R.id.dsban_mess);
                holder.favour = (LinearLayout) view.findViewById(R.id.dsban_favour);
                holder.review = (LinearLayout) view.findViewById(R.id.desban_review);
                holder.visit = (LinearLayout) view.findViewById(R.id.desban_visit);
                holder.favour_num = (TextView) view.findViewById(R.id.dsban_favour_num);
                holder.review_num = (TextView) view.findViewById(R.id.desban_review_num);
                holder.visit_num = (TextView) view.findViewById(R.id.desban_visit_num);
                holder.day = (TextView) view.findViewById(R.id.mydes_day);
                holder.month = (TextView) view.findViewById(R.id.mydes_month);
                holder.multiImageView = (MultiImageView) view.findViewById(R.id.desban_multimageview);
                holder.favour_pic = (ImageView) view.findViewById(R.id.dsban_favour_pic);
                holder.share = (ImageView) view.findViewById(R.id.share);
                // These listeners are set only when the view is inflated; they read the position
                // the row was last bound to from its holder, so a recycled row acts on its own work.
                // mOnClick and loogClick must be set before the user taps.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mOnClick.click(data.get(holder.position).getId(), holder.position);
                    }
                });
                //当前页面添加长按事件
                view.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        loogClick.loogclick(holder.position);
                        return true;
                    }
                });

                holder.multiImageView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        loogClick.loogclick(holder.position);
                        return true;
                    }
                });
            } else {

                view = LayoutInflater.from(mContext).inflate(R.layout.public_listview_emptyview, null);
            }
            // The empty view is tagged too, with a holder whose fields stay null; binding below
            // runs only when data is non-empty, so those fields are never read.
            view.setTag(holder);
        } else {
            holder = (WorkHolder) view.getTag();
        }
        if (data.size() > 0) {
            holder.position = position;
            String time = data.get(position).getPubTime();
            L.e("返回的时间:" + time);

            //内容
            if (!data.get(position).getContent().equals("")) {
                holder.person_message.setVisibility(View.VISIBLE);
                holder.person_message.setText(data.get(position).getContent());

            } else {
                holder.person_message.setVisibility(View.GONE);
            }
            //处理days和month
            //获取当天完整时间
            Date date = compareTime.getnowDate();


            //准备好时间戳了
            Date recetime = compareTime.recdate(time);
            // If the publish time can't be parsed, a toast reports an error and the relative time,
            // month and day are not set.
            if(recetime==null){
                Toast.makeText(mContext,"发生未知错误",Toast.LENGTH_LONG).show();
            }else {
                // comparetime gives the string shown as the row's relative time, computed from now
                // and the publish time.
                String comparetime = compareTime.comparetime(date, recetime);
                L.e("时间：" + comparetime);

                holder.time.setText(comparetime);
            }
            if (recetime != null) {
                String[] montharray = mContext.getResources().getStringArray(R.array.month);
                // Date.getMonth is zero-based, so a March publish date gives 2 and picks the third
                // entry of the month array; getDate gives the day of the month, 1 to 31.
                String month = montharray[recetime.getMonth()];
                String day = recetime.getDate() + "";


                holder.month.setText(month);
                holder.day.setText(day);
            }






            //赞数
            holder.favour_num.setText(data.get(position).getLikeCounts() + "");
            //评论数
            holder.review_num.setText(data.get(position).getRevCounts() + "");
            //游览量
            holder.visit_num.setText(data.get(position).getViewCounts() + "");

            //图片

            int num = data.get(position).getDesignPics().size();
            // A fresh list is built on each bind and captured by the picture listener, so a tap
            // opens this row's own pictures.
            final List<String> urlList = new ArrayList<String>();
            for (int i = 0; i < num; i++) {
                urlList.add(data.get(position).getDesignPics().get(i).getUrl());
            }

            //设置图片
            holder.multiImageView.setList(urlList);


            holder.multiImageView.setOnItemClickListener(new MultiImageView.PICOnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {

                    // Here position is the tapped picture's index within urlList, not the row
                    // position, which the parameter hides.
                    new ToLookBigPic(mContext).ShowBigPic(urlList, position, view);
                }
            });


            //赞的情况,和其他的不一样

            final dianzan dianzan;
            if (click_or_not.size() != 0) {
                // Assumes click_or_not has an entry for every row position in data.
                dianzan = click_or_not.get(position);
            } else {
                dianzan = null;
            }

            if (click_or_not.size() != 0) {
                holder.favour_num.setText(dianzan.getZanNum() + "");
                if (dianzan.isZanFocus()) {
                    holder.favour_pic.setImageResource(R.drawable.favour);
                } else {
                    holder.favour_pic.setImageResource(R.drawable.favour_dis);
                }
            } else {
                holder.favour_num.setText(data.get(position).getLikeCounts() + "");
                holder.favour_pic.setImageResource(R.drawable.favour_dis);

            }
            // The listener is replaced on each bind and captures this row's like state and
            // position.
            holder.favour.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dianzan == null) {
                        Toast.makeText(mContext, "请先登录", Toast.LENGTH_SHORT).show();

                    } else {
                        // The request is sent before the local toggle. The local count and heart
                        // change whatever the server answers: a liked design with 5 likes becomes
                        // unliked with 4, and an unliked one with 5 becomes liked with 6.
                        clickfavour(data.get(position).getId(), UrlAdress.USER_ID);

                        //点击红心变色，点赞数随之加减
                        boolean flag = dianzan.isZanFocus();
                        if (dianzan.isZanFocus()) {
                            dianzan.setZanNum(dianzan.getZanNum() - 1);
                        } else {
                            dianzan.setZanNum(dianzan.getZanNum() + 1);
                        }
                        dianzan.setZanFocus(!flag);
                        // Redraws every row from click_or_not, which is what updates the heart and
                        // count on screen.
                        notifyDataSetChanged();
                    }
                }
            });
            // One listener serves both review and share and tells them apart by view id.
            mylistener mylistener = new mylistener(position);
            holder.review.setOnClickListener(mylistener);
            holder.share.setOnClickListener(mylistener);
        }
        return view;
    }

    class mylistener implements View.OnClickListener{
        private int position;

        public mylistener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.share:
                    // The share URL carries the design id as dsId. The title is the app user's
                    // nickname with a fixed suffix, and the image is the first picture, or null
                    // when there are none.
                    String url ="http://www.store.example/h5/design/detail.html?dsId="+data.get(position).getId();
                    String title;

                    title= BxzApplication.getInstance().getNickName()+"的作品设计分享";
                    new ShareMethod(view,mActivity, BxzApplication.getInstance().getNickName(), title,
                            data.get(position).getContent(), url, data.get(position).getDesignPics().isEmpty() ? null : data.get(position).getDesignPics().get(0).getUrl(),false,0);
                    break;
                case R.id.desban_review:
                    // Review goes to the same callback as a row tap.
                    mOnClick.click(data.get(position).getId(), position);
                    break;
            }

        }
    }

    //处理点赞请求，返回state为1时表示点赞成功
    public void clickfavour(String designId, String userId) {

        // Posts the user and design ids as a JSON body; with caching off, each tap reaches the
        // server.
        String jsonurl = "http://www.store.example/server/design.do?method=designClickLike";
        Map<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("designId", designId);
        JSONObject jsonobject = new JSONObject(map);
        JsonRequest<JSONObject> mJsonRequest = new JsonObjectRequest(Request.Method.POST, jsonurl, jsonobject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                //1是点赞成功
                int status = 0;
                try {
                    // If "state" is missing, the JSONException leaves status at 0 and nothing is
                    // logged.
                    status = (int) jsonObject.get("state");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (status == 1) {
                    Log.d("favourite", "成功" + jsonObject.toString());
                }
            }
        }, new Response.ErrorListener() {
            // Failures are dropped without touching the like state already toggled in getView.
            @Override
            public void onErrorResponse(VolleyError volleyError) {


            }
        });
        mJsonRequest.setShouldCache(false);
        volley.addToRequestQueue(mJsonRequest);
    }

    public void setVisitClick(onClick click) {
        mOnClick = click;
    }


    public void setOnLoogClick(OnLoogClick loogclick) {
        loogClick = loogclick;
    }

}
