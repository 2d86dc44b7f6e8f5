/*
 * Checks the about screen: the version label and QR code image, the back button, the help row that
 * opens the help screen, and sharing to WeChat and QQ. Each test builds a fresh
 * BXZ_About_mainActivity. The share test taps the share button to show a popup panel, taps an
 * entry in its content view, then reads what the WeChat and QQ API classes recorded.
 */
package com.galriren.store.mainactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galriren.store.R;
import com.galriren.store.StoreTestBase;
import com.galriren.store.page.Data.UrlAdress;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class AboutTest extends StoreTestBase {

    private BXZ_About_mainActivity open() {
        return Robolectric.buildActivity(BXZ_About_mainActivity.class).setup().get();
    }

    @Test
    public void showsVersionAndQrCode() {
        BXZ_About_mainActivity about = open();
        assertEquals("Android V1.2.0", ((TextView) about.findViewById(R.id.tv_about_version)).getText().toString());
        ImageView qr = (ImageView) about.findViewById(R.id.img_about_erweima);
        // The image may be set only after the looper runs, so the check polls until a drawable is
        // present instead of asserting at once.
        idleUntil(() -> qr.getDrawable() != null);
    }

    @Test
    public void backCloses() {
        BXZ_About_mainActivity about = open();
        about.findViewById(R.id.img_accep_back).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void helpRowOpensHelpWhoseBackCloses() {
        BXZ_About_mainActivity about = open();
        about.findViewById(R.id.rl_about_help).performClick();
        Intent next = shadowOf(about).getNextStartedActivity();
        assertEquals(BXZ_Help_mainActivity.class.getName(), next.getComponent().getClassName());
        BXZ_Help_mainActivity help = Robolectric.buildActivity(BXZ_Help_mainActivity.class, next).setup().get();
        assertEquals("帮助", ((TextView) help.findViewById(R.id.tv_accept_title)).getText().toString());
        help.findViewById(R.id.img_accep_back).performClick();
        assertTrue(help.isFinishing());
    }

    @Test
    public void shareReachesWeChatAndQq() {
        BXZ_About_mainActivity about = open();
        about.findViewById(R.id.btn_share).performClick();
        // The latest popup window shown by the app is the share panel, and its entries are found
        // in its content view.
        PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(panel.isShowing());
        // WXAPIFactory.SENT is static and may already hold requests. Counting first means only a
        // request added by this tap is read.
        int before = WXAPIFactory.SENT.size();
        panel.getContentView().findViewById(R.id.share_weixin).performClick();
        idleUntil(() -> WXAPIFactory.SENT.size() > before);
        SendMessageToWX.Req req = WXAPIFactory.SENT.get(WXAPIFactory.SENT.size() - 1);
        // The request must target a chat session, link the share page and carry a thumbnail.
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("http://store.example/share.html", req.message.mediaObject.webpageUrl);
        assertTrue(req.message.hasThumb);

        // The panel is looked up again after the second tap, so the QQ entry is taken from the
        // popup shown now.
        about.findViewById(R.id.btn_share).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.share_qq).performClick();
        // The QQ share is delivered on the main looper. After idling, the Tencent instance stored
        // on UrlAdress holds the last share bundle, and both its title and the success toast are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("推荐你一个不错的商城app", ((Tencent) UrlAdress.mTencent).lastShare.getString(QQShare.SHARE_TO_QQ_TITLE));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertNotNull(panel);
    }
}
