package com.galriren.store.shop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.galriren.store.StoreTestBase;
import com.galriren.store.page.Data.UrlAdress;
import com.galriren.store.util.BxzApplication;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import server.Store;

/** The shopping screens' tests: a user logged in as the log-in screen leaves it, and small view helpers. */
public abstract class ShopTestBase extends StoreTestBase {

    /**
     * Sets the id both in the application and in UrlAdress, as the log-in screen leaves them. A
     * null id logs out and clears the nickname.
     */
    protected static void logIn(String id) {
        BxzApplication.getInstance().setId(id);
        BxzApplication.getInstance().setNickName(id == null ? null : "用户" + id);
        UrlAdress.setUserId(id);
    }

    /** The screen opened, once the server has answered what it asked for. */
    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        // Sets the component, so callers may pass an intent that names no screen.
        intent.setClass(RuntimeEnvironment.getApplication(), type);
        int before = server.log.size();
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Waits for at least one new server log entry. Screens that send no request go through
        // shown() instead.
        idleUntil(() -> server.log.size() > before);
        settle();
        return activity;
    }

    /** The next screen the activity started, opened. */
    protected <T extends Activity> T next(Activity from, Class<T> type) {
        return open(type, shadowOf(from).getNextStartedActivity());
    }

    /** The next screen the activity started, opened; it asks the server nothing. */
    protected static <T extends Activity> T shown(Activity from, Class<T> type) {
        // Opens the screen without waiting on the server.
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /** Does what sends a request, then waits until the server has answered. */
    protected void sends(Runnable action) {
        // The count is taken before the action, so an answer that arrives during run() still
        // counts.
        int before = server.log.size();
        action.run();
        idleUntil(() -> server.log.size() > before);
        settle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Row (or cell) position of a list, grid or gallery, laid out. */
    protected static View row(AdapterView<?> list, int position) {
        // AT_MOST lets the list take its content height. The layout is at least 2000 high, so rows
        // beyond a short measure still get views.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, Math.max(list.getMeasuredHeight(), 2000));
        // Offset by the first visible position. A row that is not laid out gives null.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    protected List<JsonObject> rows(String collection, String field, String value) {
        return server.store.where(collection, field, value);
    }

    protected String field(String collection, String id, String field) {
        return Store.str(server.store.first(collection, "id", id), field);
    }
}
