/*
 * Tests the two drawer lists that share the respon_review ListView: Slide_review shows reviews
 * left on the user's designs, and Slide_respon shows replies to the user's own reviews. Each test
 * sets a user in UrlAdress, opens the screen and waits for its adapter. It then reads rows built
 * by getView and follows taps to the intent of the next screen. The screens take the user from a
 * "userId" extra or, without it, from UrlAdress.
 */
package com.galriren.store.Slide_Function.Slide_Respon_Review;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galriren.store.R;
import com.galriren.store.StoreTestBase;
import com.galriren.store.page.Data.UrlAdress;
import com.galriren.store.page.DsBan.MyWorkreview;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Reviews of my works (Slide_review) and replies to my reviews (Slide_respon), as the drawer opens them. */
public class SlideReviewResponTest extends StoreTestBase {

    @After
    public void logOut() {
        // UrlAdress holds the user id statically, so it is cleared after each test or the next
        // test would start logged in.
        UrlAdress.setUserId(null);
    }

    /**
     * Sets the user both ways the screens can read it: as the logged-in id and as the "userId"
     * extra. It then waits for an adapter, so the caller's getCount is never read on null.
     */
    private ListView open(Class<? extends Activity> screen, String userId) {
        UrlAdress.setUserId(userId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("userId", userId);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.respon_review);
        idleUntil(() -> list.getAdapter() != null);
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void reviewsOfMyWorksOpenTheWorkReadyToReply() {
        JsonObject review = new JsonObject();
        review.addProperty("designId", "102");
        review.addProperty("userId", "1");
        review.addProperty("content", "包包很实用");
        review.addProperty("pubTime", "2016-05-05 08:00:00");
        server.store.insert("designReviews", review);
        // User 2 already has one review in the seeded data, as the last test shows, so the
        // inserted review by user 1 makes two, and row 0 is that inserted review.
        ListView list = open(Slide_review.class, "2");
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("小明", text(row, R.id.Slide_name));
        assertEquals("包包很实用", text(row, R.id.Slide_content));
        assertEquals("设计师阿兰:极简风的帆布包。", text(row, R.id.Slide_des_content));

        // Replying from a row opens the design's review screen with the design id as "desId". That
        // screen's input box comes prefilled with "@" and the reviewer's name.
        row.findViewById(R.id.Slide_Respon).performClick();
        Intent next = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        assertEquals(MyWorkreview.class.getName(), next.getComponent().getClassName());
        assertEquals("102", next.getStringExtra("desId"));
        MyWorkreview work = Robolectric.buildActivity(MyWorkreview.class, next).setup().get();
        assertEquals("@小明: ", ((EditText) work.findViewById(R.id.desban_getmess)).getText().toString());
    }

    @Test
    public void repliesToMyReviews() {
        ListView list = open(Slide_respon.class, "1");
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("设计师小林", text(row, R.id.Slide_name));
        assertEquals("谢谢！", text(row, R.id.Slide_content));
        row.findViewById(R.id.Slide_pic).performClick();
        Intent next = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        assertEquals("4", next.getStringExtra("FoucusId"));
    }

    @Test
    public void withoutTheUserExtraBothListTheLoggedInUsers() {
        // Both screens are built without the extra. The id is switched to 2 only after the replies
        // screen is set up, so one row on each list shows that each screen took the id current at
        // its own setup.
        UrlAdress.setUserId("1");
        ListView replies = (ListView) Robolectric.buildActivity(Slide_respon.class).setup().get().findViewById(R.id.respon_review);
        UrlAdress.setUserId("2");
        ListView reviews = (ListView) Robolectric.buildActivity(Slide_review.class).setup().get().findViewById(R.id.respon_review);
        idleUntil(() -> replies.getAdapter() != null && reviews.getAdapter() != null);
        assertEquals(1, replies.getAdapter().getCount());
        assertEquals(1, reviews.getAdapter().getCount());
    }
}
