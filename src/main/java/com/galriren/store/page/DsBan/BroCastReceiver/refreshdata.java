/*
 * Applies count changes for one hot-list item, sent by another screen, to the lists shared with
 * HotRecycleAdapter, then redraws the adapter.
 */
package com.galriren.store.page.DsBan.BroCastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.galriren.store.page.BasePsghAndOther.bean.dianzan;
import com.galriren.store.page.DsBan.Adapter.HotRecycleAdapter;
import com.galriren.store.page.DsBan.bean.HotPageMessBean;

import java.util.List;

public class refreshdata extends BroadcastReceiver {
    private List<HotPageMessBean.DatasBean> hotlist;
    private List<dianzan> click_or_not;
    private HotRecycleAdapter mHotRecycleAdapter;
    public refreshdata(HotRecycleAdapter hotRecycleAdapter, List<HotPageMessBean.DatasBean> datas, List<dianzan> dianzans) {
        this.mHotRecycleAdapter = hotRecycleAdapter;
        this.hotlist = datas;
        this.click_or_not = dianzans;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // With the default of -1, the hotlist.get call below fails, so senders must supply a valid
        // index.
        int position = intent.getIntExtra("position",-1);
        // Indexes follow the setters below: 0 is the view count, 1 the review count and 2 the like
        // count, so the array needs at least three entries.
        int[] data_num = intent.getIntArrayExtra("dataarray");
        boolean isclickfavour = intent.getBooleanExtra("isclickfavour",false);
        if (data_num[1] >= 0 && data_num[1] != -1) {
            HotPageMessBean.DatasBean bean = hotlist.get(position);
            Log.d("hahaha","so"+data_num[0]+data_num[1]+data_num[2]);
            //如果点赞取消点赞
            if (click_or_not.size() == 0 ){
                bean.setLikeCounts(data_num[2]);
            }else {
                dianzan zan = click_or_not.get(position);
                zan.setZanNum(data_num[2]);
                zan.setZanFocus(isclickfavour);
            }
            bean.setViewCounts(data_num[0]);
            bean.setRevCounts(data_num[1]);
            // Redraws every row, since the single changed position is not passed to the adapter.
            mHotRecycleAdapter.notifyDataSetChanged();
        }
    }
}
