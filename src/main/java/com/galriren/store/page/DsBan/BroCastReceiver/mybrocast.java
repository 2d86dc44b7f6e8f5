/*
 * On any broadcast, resets the hot list and reloads its first page. The data list and like-state
 * list are the caller's own objects, so clearing them here empties the lists the screen displays.
 * DesignBanner.getHotData then fetches the page for the current user.
 */
package com.galriren.store.page.DsBan.BroCastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galriren.store.page.BasePsghAndOther.bean.dianzan;
import com.galriren.store.page.Data.UrlAdress;
import com.galriren.store.page.DesignBanner;
import com.galriren.store.page.DsBan.bean.HotPageMessBean;

import java.util.List;

public class mybrocast extends BroadcastReceiver {

    private List<HotPageMessBean.DatasBean> datas;
    private int pagnum = 1;
    private DesignBanner db;
    private List<dianzan> click_or_not;

    public mybrocast(List<HotPageMessBean.DatasBean> datas, int pagnum, List<dianzan> cli, DesignBanner db) {
        this.datas = datas;
        this.pagnum = pagnum;
        this.click_or_not = cli;
        this.db = db;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        //替换数据
        datas.clear();
        click_or_not.clear();
        pagnum = 1;
        datas.clear();
        // pagnum is 1 at this point, so the page argument is the string "1".
        db.getHotData(pagnum + "", UrlAdress.USER_ID, 0);
    }
}
