/*
 * Applies fresh view, review and like counts for one work item to lists it shares with a list
 * adapter, then asks the adapter to redraw. It keeps the same list objects the caller passed in,
 * so its edits reach the adapter's rows directly. The like count and liked flag go to the
 * like-state entry at the same position, so the two lists must be index-aligned.
 */
package com.galriren.store.page.BasePsghAndOther.BrocastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galriren.store.page.BasePsghAndOther.Adapter.MyWorkAdapter;
import com.galriren.store.page.BasePsghAndOther.bean.WorkBean;
import com.galriren.store.page.BasePsghAndOther.bean.dianzan;

import java.util.List;

public class BasereFreshData extends BroadcastReceiver {
    private MyWorkAdapter mMyWorkAdapter;
    private List<WorkBean.DatasEntity.DesignListEntity> deslist;
    private List<dianzan> click_or_not;
    public BasereFreshData(MyWorkAdapter mMyWorkAdapter,List<WorkBean.DatasEntity.DesignListEntity> deslist,List<dianzan> click_or_not) {
        this.mMyWorkAdapter=mMyWorkAdapter;
        this.deslist=deslist;
        this.click_or_not=click_or_not;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Without a "position" extra this is -1, and the get below then throws.
        int position=intent.getIntExtra("position",-1);
        int[] dataarray=intent.getIntArrayExtra("dataarray");
        boolean isclickfavor=intent.getBooleanExtra("isclickfavour",false);
        WorkBean.DatasEntity.DesignListEntity desbean=deslist.get(position);
        // Index 0 is views, 1 is reviews, 2 is likes. A null or shorter array throws here. Only a
        // negative review count skips the update.
        if (dataarray[1]>=0)
            /**
             * dataarray的下标为0 代表访问量，下标为1代表回顾量,下标为2代表点赞量
             */
        {
            // With no like-state entries the like count lives on the work item, so position 2 with
            // {40, 3, 7} gives item 2 40 views, 3 reviews and 7 likes.
            if(click_or_not.size()==0){
                desbean.setLikeCounts(dataarray[2]);
            }else{
                dianzan zan=click_or_not.get(position);
                zan.setZanNum(dataarray[2]);
                zan.setZanFocus(isclickfavor);

            }
            desbean.setViewCounts(dataarray[0]);
            desbean.setRevCounts(dataarray[1]);
            mMyWorkAdapter.notifyDataSetChanged();
        }


    }
}
