/*
 * Gives account tests the steps they repeat: typing into fields, waiting for a toast and reading
 * what the server's store saved. The store reads cover the SMS code sent to a number and a user
 * found by any field. Other helpers check the next screen and the last notify broadcast, and log
 * in through the log-in form. The store helpers read server state directly, so a test can compare
 * what the app showed with what was saved.
 */
package com.galriren.store.mainactivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.galriren.store.R;
import com.galriren.store.StoreTestBase;
import com.galriren.store.page.Data.UrlAdress;
import com.google.gson.JsonObject;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.Store;

/** What the account tests share: typing, toasts, the SMS code as the phone shows it, log-in. */
abstract class AccountTestBase extends StoreTestBase {

    @After
    public void forgetUser() {
        // Clears the static logged-in id so a log-in in one test does not carry into the next.
        UrlAdress.setUserId(null);
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /**
     * Searches the whole window, so fields anywhere in the activity's layout are found.
     */
    static void type(Activity activity, int id, String text) {
        type(activity.getWindow().getDecorView(), id, text);
    }

    static void waitToast(String text) {
        // Polls the main looper until the latest toast has exactly this text, failing after the
        // base class's time limit.
        idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    String smsCode(String tel) {
        JsonObject sent = server.store.first("smsCodes", "tel", tel);
        // Returns null when no code has been stored for this number, so a test can check that none
        // was sent.
        return sent == null ? null : Store.str(sent, "code");
    }

    JsonObject user(String field, String value) {
        return server.store.first("users", field, value);
    }

    /** The flag of the last "com.galriren.notify" broadcast, or null. */
    static String lastNotifyFlag() {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        String flag = null;
        // All broadcasts are scanned in order and the last matching one wins. A matching broadcast
        // without the extra sets the flag back to null.
        for (Intent intent : sent) {
            if ("com.galriren.notify".equals(intent.getAction())) {
                flag = intent.getStringExtra("flag");
            }
        }
        return flag;
    }

    /** The next screen the activity started, checked to be of the given class. */
    static Intent next(Activity activity, Class<?> screen) {
        // Robolectric removes the intent it returns, so a second call sees the screen started
        // after it. With nothing started the intent is null and the test fails on it.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static User_Information_LoginActivity logIn(String tel, String password) {
        User_Information_LoginActivity login = Robolectric.buildActivity(User_Information_LoginActivity.class).setup().get();
        type(login, R.id.edt_userlogin_inputtel, tel);
        type(login, R.id.edt_userlogin_inputpasswd, password);
        // Returns right after the tap without waiting; the caller waits for the toast or the next
        // screen.
        login.findViewById(R.id.btn_userlogin_login).performClick();
        return login;
    }
}
