/*
 * Tests the like-collecting activity list, whose rows each carry an action button. Signed in, the
 * button opens a share panel, and sharing to WeChat stores one "actLikeUsers" row on the test
 * server. Signed out, it starts the log-in screen. An activity whose endHours is negative shows
 * "已结束" and offers no panel. Each test opens the screen through one helper that waits for both
 * rows.
 */
package com.galriren.store.mainactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galriren.store.R;
import com.galriren.store.StoreTestBase;
import com.galriren.store.util.BxzApplication;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class SetWhoSendTest extends StoreTestBase {

    /**
     * The helper returns the list and hands the activity back through out[0], so a caller gets
     * both from one call.
     */
    private ListView open(BXZ_SetWhoSend_mainActivity[] out) {
        out[0] = Robolectric.buildActivity(BXZ_SetWhoSend_mainActivity.class).setup().get();
        ListView lv = (ListView) out[0].findViewById(R.id.lv_setwhosend_list);
        idleUntil(() -> lv.getChildCount() == 2);
        return lv;
    }

    @Test
    public void loggedInShareRecordsEntry() {
        // Setting the id and nick name directly on the application object signs a user in without
        // a server log-in.
        BxzApplication.getInstance().setId("1");
        BxzApplication.getInstance().setNickName("小明");
        BXZ_SetWhoSend_mainActivity[] like = new BXZ_SetWhoSend_mainActivity[1];
        ListView lv = open(like);
        // Row 0 is activity "51", the one the stored entry below refers to; while signed in, its
        // button reads "去集赞".
        TextView button = (TextView) lv.getChildAt(0).findViewById(R.id.tv_snapup_item_qianggou);
        assertEquals("去集赞", button.getText().toString());
        button.performClick();
        // The share panel is a PopupWindow, so it is found through the application shadow rather
        // than through the activity.
        PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        panel.getContentView().findViewById(R.id.share_weixin).performClick();
        idleUntil(() -> !server.store.rows("actLikeUsers").isEmpty());
        // Settling after the first row appears gives any further request the chance to run, so the
        // size check of 1 also rules out a duplicate entry.
        settle();
        List<JsonObject> entries = server.store.rows("actLikeUsers");
        assertEquals(1, entries.size());
        // The entry ties activity "51", item "222" and user "1" together.
        assertEquals("51", entries.get(0).get("actId").getAsString());
        assertEquals("222", entries.get(0).get("itId").getAsString());
        assertEquals("1", entries.get(0).get("userId").getAsString());
    }

    @Test
    public void loggedOutShareOpensLogIn() {
        BXZ_SetWhoSend_mainActivity[] like = new BXZ_SetWhoSend_mainActivity[1];
        ListView lv = open(like);
        // No user is set in this test, so the button on row 1 starts the log-in screen instead of
        // opening the panel.
        lv.getChildAt(1).findViewById(R.id.tv_snapup_item_qianggou).performClick();
        Intent next = shadowOf(like[0]).getNextStartedActivity();
        assertEquals(User_Information_LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void endedActivityOffersNoShare() {
        // Activity 51 is changed in the store before the screen opens, so its first page already
        // shows it as ended.
        server.store.first("actLike", "id", "51").addProperty("endHours", -1);
        BxzApplication.getInstance().setNickName("小明");
        BXZ_SetWhoSend_mainActivity[] like = new BXZ_SetWhoSend_mainActivity[1];
        ListView lv = open(like);
        View button = lv.getChildAt(0).findViewById(R.id.tv_snapup_item_qianggou);
        assertEquals("已结束", ((TextView) button).getText().toString());
        button.performClick();
        // No popup window has been shown at all, so the ended button opened nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    @Test
    public void leavingBeforeTheReplyClosesTheDialogAndLoadsNothingMore() {
        // The shared check from the base class is run against this screen's class.
        leaveBeforeTheReply(BXZ_SetWhoSend_mainActivity.class);
    }
}
