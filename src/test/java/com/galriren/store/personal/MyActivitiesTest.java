/*
 * Tests bxz_myAct_list_mainActivity, which lists the activities the logged-in user shared and, on
 * a second tab, the like activities they joined. The first test checks share rows, a bottom
 * request that adds nothing, sharing a good to WeChat through the popup panel, and then paging on
 * the likes tab. The second checks the empty placeholder and a pull-to-refresh that finds a new
 * entry. Switching tabs puts a new ListView under R.id.lv_act, so the tests look it up again after
 * each switch.
 */
package com.galriren.store.personal;

import static com.galriren.store.personal.CouponsTest.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galriren.store.R;
import com.galriren.store.StoreTestBase;
import com.galriren.store.mainactivity.bxz_myAct_list_mainActivity;
import com.galriren.store.page.Data.UrlAdress;
import com.google.gson.JsonObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

public class MyActivitiesTest extends StoreTestBase {

    @After
    public void logout() {
        UrlAdress.setUserId(null);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theSharesAndTheLikesITookPartIn() {
        login("1");
        bxz_myAct_list_mainActivity screen = Robolectric.buildActivity(bxz_myAct_list_mainActivity.class).setup().get();
        ListView shares = (ListView) screen.findViewById(R.id.lv_act);
        idleUntil(() -> shares.getChildCount() == 2);
        View first = shares.getChildAt(0);
        assertEquals("圆领卫衣", text(first, R.id.tv_share_title));
        assertEquals("分享时间:2016-05-03 12:00:00", text(first, R.id.tv_time));
        assertEquals("分享", text(first, R.id.tv_share_todo));
        // The second share shows no time.
        assertEquals(View.GONE, shares.getChildAt(1).findViewById(R.id.tv_time).getVisibility());

        // at the bottom the next page, empty here, leaves the rows as they are
        int asked = server.log.size();
        shadowOf(shares).getOnScrollListener().onScrollStateChanged(shares, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        idleUntil(() -> server.log.size() > asked);
        settle();
        assertEquals(2, shares.getAdapter().getCount());

        // a running activity's good can be shared; the link names the activity, order row and good
        first.findViewById(R.id.tv_share_todo).performClick();
        PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(panel.isShowing());
        // The size of WXAPIFactory.SENT before the tap; the wait below is for it to grow.
        int before = WXAPIFactory.SENT.size();
        panel.getContentView().findViewById(R.id.share_weixin).performClick();
        idleUntil(() -> WXAPIFactory.SENT.size() > before);
        // The link is Base2 plus huiShare.html with the activity, order detail row and item ids as
        // query parameters.
        assertEquals(UrlAdress.Base2 + "huiShare.html?actId=s1&odDtId=od1&itemId=212",
                WXAPIFactory.SENT.get(WXAPIFactory.SENT.size() - 1).message.mediaObject.webpageUrl);

        // twenty more likes: the first page is full, and the second follows it at the bottom
        for (int i = 0; i < 20; i++) {
            // Copies user 1's like entry twenty times, each with a different likeCount, giving 21
            // entries in all.
            JsonObject entry = server.store.first("actLikeUsers", "userId", "1").deepCopy();
            entry.addProperty("likeCount", i);
            server.store.insert("actLikeUsers", entry);
        }
        // Switches to the likes tab.
        screen.findViewById(R.id.tv_act_setwhosend).performClick();
        idleUntil(() -> {
            ListView likes = (ListView) screen.findViewById(R.id.lv_act);
            // likes != shares confirms the tab built a new list rather than refilling the old one.
            return likes != shares && likes.getAdapter() != null && likes.getAdapter().getCount() == 20;
        });
        ListView likes = (ListView) screen.findViewById(R.id.lv_act);
        likes.setSelection(19);
        likes.layout(0, 0, 720, 1280);
        shadowOf(likes).getOnScrollListener().onScrollStateChanged(likes, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // 20 rows on the first page plus the one left for the second page.
        idleUntil(() -> likes.getAdapter().getCount() == 21);
        likes.setSelection(0);
        likes.layout(0, 0, 720, 1280);
        View like = likes.getChildAt(0);
        assertEquals("真皮双肩包", text(like, R.id.tv_setwhosend_title));
        assertEquals("目标赞数:30", text(like, R.id.tv_setwhosend_allacount));
        assertEquals("当前赞数:12", text(like, R.id.tv_setwhosend_curacount));
    }

    @Test
    public void noLikeActivitiesShowsThePlaceholderUntilARefreshFindsOne() throws Exception {
        login("2");
        bxz_myAct_list_mainActivity screen = Robolectric.buildActivity(bxz_myAct_list_mainActivity.class).setup().get();
        screen.findViewById(R.id.tv_act_setwhosend).performClick();
        idleUntil(() -> screen.findViewById(R.id.rl_order_no).getVisibility() == View.VISIBLE);
        // No rows: the placeholder shows in the list's place.
        assertEquals(0, ((ListView) screen.findViewById(R.id.lv_act)).getChildCount());

        JsonObject entry = server.store.first("actLikeUsers", "userId", "1").deepCopy();
        // A copy of user 1's entry moved to user 2.
        entry.addProperty("userId", "2");
        server.store.insert("actLikeUsers", entry);
        // The refresh listener is held in SwipeRefreshLayout's private mListener field; reading it
        // by reflection lets the test call onRefresh as a pull-down would, and ties the test to
        // that field's name.
        Field refresh = SwipeRefreshLayout.class.getDeclaredField("mListener");
        refresh.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) refresh.get(screen.findViewById(R.id.switchLayout_act))).onRefresh();
        idleUntil(() -> ((ListView) screen.findViewById(R.id.lv_act)).getChildCount() == 1);
        // Once a row arrives, the placeholder is hidden again.
        assertEquals(View.GONE, screen.findViewById(R.id.rl_order_no).getVisibility());
    }
}
