/*
 * Checks the item detail screen against the in-process server. The tests cover prices, choices,
 * attributes, pictures, reviews and the description page, then favourites, sharing, customer chat
 * and adding to the cart. Other tests trim or break the server's item data before the screen is
 * opened. A test reads results from the shown views, the stored favourites, the static fields of
 * the chat API class, or the activity started next.
 */
package com.galriren.store.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.galriren.store.R;
import com.galriren.store.mainactivity.ShopHm_CarAddActivity;
import com.galriren.store.mainactivity.ShopHm_ItemDetailActivity;
import com.galriren.store.mainactivity.User_Information_LoginActivity;
import com.zaltetro.lib.interfaces.KFAPIs;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.Store;

public class ItemDetailTest extends ShopTestBase {

    /**
     * Opens the detail screen for the item id passed as the "itemId" extra.
     */
    private ShopHm_ItemDetailActivity open(String itemId) {
        return open(ShopHm_ItemDetailActivity.class, new Intent().putExtra("itemId", itemId));
    }

    @Test
    public void showsTheItemItsPicturesChoicesAttributesAndReviews() {
        logIn("1");
        ShopHm_ItemDetailActivity detail = open("201");
        assertEquals("纯棉圆领T恤", text(detail, R.id.tv_itemName));
        // With no size chosen, the price shows the range of the item's size prices, from 59 to 65.
        assertEquals("￥59.0~￥65.0", text(detail, R.id.tv_Price));
        assertEquals("原价89.0", text(detail, R.id.tv_oldPrice));
        assertEquals("销量 3", text(detail, R.id.tv_xiaoliang));
        GridView colors = (GridView) detail.findViewById(R.id.color_mgv);
        assertEquals("黑色", text(row(colors, 1), R.id.tv_choice));
        GridView attributes = (GridView) detail.findViewById(R.id.gv_shuxing);
        // The attribute grid holds "name:value" strings, and index 2 is not checked.
        assertEquals("年份季节:2016夏", attributes.getAdapter().getItem(0));
        assertEquals("品牌:半弦", attributes.getAdapter().getItem(1));
        assertEquals("面料:纯棉", attributes.getAdapter().getItem(3));

        ViewPager pictures = (ViewPager) detail.findViewById(R.id.adv_pager);
        assertEquals(3, pictures.getAdapter().getCount());
        // Tapping the first picture opens an enlarged popup whose counter reads 1 of 3.
        pictures.getChildAt(0).performClick();
        PopupWindow large = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(large.isShowing());
        assertEquals("1/3", text(large.getContentView(), R.id.tv_curpic));

        // a colour then a size: the price is that size's
        row(colors, 0).findViewById(R.id.tv_choice).performClick();
        // White and then size index 2 (L): once the looper is drained, the price is that size's
        // 65.
        row((GridView) detail.findViewById(R.id.size_mgv), 2).findViewById(R.id.tv_choice).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("￥65.0", text(detail, R.id.tv_Price));

        // The reviews tab loads the reviews from the server, so the tap is wrapped in sends.
        sends(() -> detail.findViewById(R.id.top_buy).findViewById(R.id.igbtn_review).performClick());
        ListView reviews = (ListView) detail.findViewById(R.id.lv_review);
        assertEquals(2, reviews.getAdapter().getCount());
        assertEquals("版型好看，推荐", text(row(reviews, 0), R.id.tv_review_content));

        detail.findViewById(R.id.top_buy).findViewById(R.id.igbtn_detail).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup content = (ViewGroup) detail.findViewById(R.id.ll_content);
        // The second child of the content area is the description web view, which becomes visible
        // and is loaded with HTML containing the description text.
        WebView page = (WebView) content.getChildAt(1);
        assertEquals(View.VISIBLE, page.getVisibility());
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("柔软纯棉"));
    }

    @Test
    public void favouritesOnAndOffAndAsksAGuestToLogIn() {
        logIn("1");
        ShopHm_ItemDetailActivity detail = open("206");
        // Each tap toggles the favourite with a server request, so the test waits for the matching
        // toast before it reads the store.
        detail.findViewById(R.id.ll_itemdetail_uFavorIt).performClick();
        idleUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.store.where("favorites", f -> "1".equals(f.get("userId").getAsString())
                && "206".equals(f.get("itemId").getAsString())).size());
        detail.findViewById(R.id.ll_itemdetail_uFavorIt).performClick();
        idleUntil(() -> "取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, rows("favorites", "itemId", "206").size());

        logIn(null);
        // A guest who taps favourite is sent to the login screen, and no request is made.
        ShopHm_ItemDetailActivity guest = open("206");
        guest.findViewById(R.id.ll_itemdetail_uFavorIt).performClick();
        assertEquals(User_Information_LoginActivity.class.getName(),
                shadowOf(guest).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void promotionSharesChatsAndMarksTheCart() {
        logIn("1");
        ShopHm_ItemDetailActivity detail = open("206");
        // Item 206 is on promotion, and the screen shows the promotion's label.
        assertEquals("周末专享", text(detail, R.id.tv_flag));

        detail.findViewById(R.id.img_share).performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

        detail.findViewById(R.id.ll_kefu).performClick();
        // Opening chat logs in to the support API as the current user id and sends a message
        // containing the item's name.
        assertEquals("1", KFAPIs.loginUser);
        assertTrue(KFAPIs.chatMessage.contains("商品名称:真丝连衣裙"));

        detail.findViewById(R.id.btn_addshopcar).performClick();
        Intent toCart = shadowOf(detail).getNextStartedActivity();
        assertEquals(ShopHm_CarAddActivity.class.getName(), toCart.getComponent().getClassName());
        // The add-to-cart screen is passed the promotional price of 76.0, not the price range.
        assertEquals("76.0", toCart.getStringExtra("actPrice"));
        // Returning RESULT_OK from the add-to-cart screen shows the red marker on the cart.
        shadowOf(detail).receiveResult(toCart, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_red_tishi).getVisibility());
    }

    @Test
    public void opensWithoutSizesColoursOrPictures() {
        logIn("1");
        // Item 201 loses all its white sizes and still opens with its name.
        server.store.rows("itemSizes").removeIf(size -> "c2011".equals(Store.str(size, "colId")));
        assertEquals("纯棉圆领T恤", text(open("201"), R.id.tv_itemName));

        server.store.rows("itemColors").removeIf(color -> "212".equals(Store.str(color, "itemId")));
        server.store.rows("itemPics").removeIf(pic -> "212".equals(Store.str(pic, "itemId")));
        // Item 212, with no colours and no pictures, shows an empty pager, yet share still opens
        // its popup and chat sends the item id.
        ShopHm_ItemDetailActivity bare = open("212");
        assertEquals(0, ((ViewPager) bare.findViewById(R.id.adv_pager)).getChildCount());
        bare.findViewById(R.id.img_share).performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        bare.findViewById(R.id.ll_kefu).performClick();
        assertTrue(KFAPIs.chatMessage.contains("商品id:212"));
    }

    @Test
    public void aFailedDetailLeavesShareChatAndCartAlone() {
        logIn("1");
        // A size price of "x" cannot be read as a number, so loading the detail fails.
        server.store.where("itemSizes", "colId", "c2061").get(0).addProperty("price", "x");
        ShopHm_ItemDetailActivity detail = open("206");
        detail.findViewById(R.id.img_share).performClick();
        detail.findViewById(R.id.ll_kefu).performClick();
        detail.findViewById(R.id.btn_addshopcar).performClick();
        // After the failed load, none of the three taps starts another screen.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }
}
