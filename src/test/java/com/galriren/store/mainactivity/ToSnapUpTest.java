package com.galriren.store.mainactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.galriren.store.R;
import com.galriren.store.StoreTestBase;
import com.galriren.store.domain.ToSnapUPListInfo;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ToSnapUpTest extends StoreTestBase {

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsBannersSlotsCountdownAndItems() {
        BXZ_ToSnapUp_mainActivity sale = Robolectric.buildActivity(BXZ_ToSnapUp_mainActivity.class).setup().get();
        ListView lv = (ListView) sale.findViewById(R.id.lv_snapup_list);
        ViewPager banner = (ViewPager) sale.findViewById(R.id.vp_tosnapup_guanggao);
        idleUntil(() -> lv.getAdapter() != null && banner.getAdapter() != null && text(sale, R.id.tv_snapup_time).length() > 0);

        // The seeded sessions recur daily; the tabs start at the one running now.
        List<String> times = new ArrayList<>(Arrays.asList("00:00", "08:00", "12:00", "16:00", "20:00"));
        int hour = LocalTime.now().getHour();
        int running = hour < 8 ? 0 : hour / 4 - 1;
        for (int i = 0; i < running; i++) {
            times.add(times.remove(0));
        }
        int[] tabs = {R.id.tv_time_1, R.id.tv_time_2, R.id.tv_time_3, R.id.tv_time_4, R.id.tv_time_5};
        for (int i = 0; i < 5; i++) {
            assertEquals(times.get(i), text(sale, tabs[i]));
        }
        assertTrue(text(sale, R.id.tv_snapup_time).matches("\\d\\d:\\d\\d:\\d\\d"));
        assertEquals(2, banner.getAdapter().getCount());
        banner.getChildAt(0).performClick();
        assertEquals("205", shadowOf(sale).getNextStartedActivity().getStringExtra("itemId"));
        assertTrue(lv.getAdapter().getCount() > 0);

        sale.findViewById(R.id.ll_time_2).performClick();
        idleUntil(() -> "距抢购：".equals(text(sale, R.id.tv_time_tt)));
        String session = server.store.first("actTimer", "act_time", times.get(1)).get("id").getAsString();
        String firstItem = server.store.where("actTimerItems", "timerId", session).get(0).get("itId").getAsString();
        idleUntil(() -> firstItem.equals(((ToSnapUPListInfo.DatasBean.ItemsBean) lv.getAdapter().getItem(0)).getItId()));

        lv.performItemClick(lv.getChildAt(0), 0, 0);
        Intent next = shadowOf(sale).getNextStartedActivity();
        assertEquals(ShopHm_ItemDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(firstItem, next.getStringExtra("itemId"));
    }
}
