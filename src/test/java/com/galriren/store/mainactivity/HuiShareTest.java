/*
 * Robolectric tests for the share list screen. One test walks from the loaded list through the
 * rules popup and into an item's detail screen, where sharing to WeChat records a message whose
 * link carries the item id. The other hands the screen class to leaveBeforeTheReply from
 * StoreTestBase.
 */
package com.galriren.store.mainactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galriren.store.R;
import com.galriren.store.StoreTestBase;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class HuiShareTest extends StoreTestBase {

    @Test
    public void listRulesAndSharingAnItem() {
        BXZ_HuiShare_mainActivity share = Robolectric.buildActivity(BXZ_HuiShare_mainActivity.class).setup().get();
        ListView lv = (ListView) share.findViewById(R.id.lv_huishare_list);
        // The rows come from a reply that arrives after setup, so the checks on the first row wait
        // until idleUntil sees exactly two children.
        idleUntil(() -> lv.getChildCount() == 2);
        assertEquals("圆领卫衣", ((TextView) lv.getChildAt(0).findViewById(R.id.tv_huishare_item_title)).getText().toString());
        assertEquals("去分享", ((TextView) lv.getChildAt(0).findViewById(R.id.tv_huishare_item_qianggou)).getText().toString());

        share.findViewById(R.id.btn_address_save).performClick();
        PopupWindow rules = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("集够赞数可得奖品喔~", ((TextView) rules.getContentView().findViewById(R.id.tv_toshow_text)).getText().toString());
        rules.getContentView().findViewById(R.id.tv_toshow_close).performClick();
        assertFalse(rules.isShowing());

        // Clicking row 0 must start the detail screen with itemId 212, the same id the share link
        // is later expected to carry.
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        Intent next = shadowOf(share).getNextStartedActivity();
        assertEquals("212", next.getStringExtra("itemId"));
        ShopHm_ItemDetailActivity detail = Robolectric.buildActivity(ShopHm_ItemDetailActivity.class, next).setup().get();
        settle();
        detail.findViewById(R.id.img_share).performClick();
        // SENT is a static list that earlier steps or tests may already have filled. Its size is
        // taken before the click and the wait is for growth past it, so the newest entry is the
        // one checked, not the first.
        int before = WXAPIFactory.SENT.size();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.share_weixin).performClick();
        idleUntil(() -> WXAPIFactory.SENT.size() > before);
        assertEquals("http://www.shop.example/h5/item/itemDetail.html?itemId=212",
                WXAPIFactory.SENT.get(WXAPIFactory.SENT.size() - 1).message.mediaObject.webpageUrl);
    }

    @Test
    public void leavingBeforeTheReplyClosesTheDialogAndLoadsNothingMore() {
        leaveBeforeTheReply(BXZ_HuiShare_mainActivity.class);
    }
}
