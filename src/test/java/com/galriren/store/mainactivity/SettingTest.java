/*
 * Exercises the settings screen: the cache size shown and cleared, the version check, the feedback
 * entry, changing the password and logging out. The password and log-out tests fill in the user id
 * by hand and then check what the test server recorded. With nobody logged in, both actions only
 * show a toast and send no request. The changed password is confirmed through a fresh log-in,
 * which succeeds with the new password.
 */
package com.galriren.store.mainactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import com.galriren.store.R;
import com.galriren.store.page.Data.UrlAdress;
import com.galriren.store.util.BxzApplication;
import com.pgyersdk.activity.FeedbackActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import server.Store;

/** The settings screen: cache, version, feedback, password and log-out. */
public class SettingTest extends AccountTestBase {

    private static BXZ_System_Setting open() {
        return Robolectric.buildActivity(BXZ_System_Setting.class).setup().get();
    }

    /**
     * Setting the id both on the application object and on UrlAdress gives the screen a logged-in
     * user without a log-in request.
     */
    private static void logInAs(String id) {
        BxzApplication.getInstance().setId(id);
        UrlAdress.setUserId(id);
    }

    @Test
    public void clearingTheCacheShrinksTheSizeShown() throws Exception {
        // A 20 * 1024 = 20480-byte file in the cache directory is shown as "20.00KB"; once the
        // cache is cleared, the size reads "0B".
        try (FileOutputStream out = new FileOutputStream(new File(RuntimeEnvironment.getApplication().getCacheDir(), "pic.bin"))) {
            out.write(new byte[20 * 1024]);
        }
        BXZ_System_Setting setting = open();
        TextView size = (TextView) setting.findViewById(R.id.tv_system_huancun);
        assertEquals("20.00KB", size.getText().toString());
        setting.findViewById(R.id.rl_system_qingli).performClick();
        assertEquals("0B", size.getText().toString());
    }

    @Test
    public void versionCheckOffersNoUpdateAndFeedbackOpens() {
        BXZ_System_Setting setting = open();
        assertEquals("V 1.2.0", ((TextView) setting.findViewById(R.id.tv_set_banben)).getText().toString());
        setting.findViewById(R.id.rl_system_banben).performClick();
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
        // When the app is up to date, it shows a toast and no update dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        setting.findViewById(R.id.rl_system_fankui).performClick();
        next(setting, FeedbackActivity.class);
    }

    @Test
    public void passwordIsChangedFromSettingsWhenTheOldOneMatches() {
        logInAs("1");
        BXZ_System_Setting setting = open();
        setting.findViewById(R.id.rl_system_xiugaimima).performClick();
        // The intent the settings screen started is used to build the password activity, so the
        // new screen gets the same extras.
        User_Information_ModifyPasswdActivity modify = Robolectric.buildActivity(User_Information_ModifyPasswdActivity.class,
                next(setting, User_Information_ModifyPasswdActivity.class)).setup().get();
        type(modify, R.id.edt_updatapasswd_inputoldpasswd, "123456");
        type(modify, R.id.edt_updatapasswd_inputnewpasswd, "abcdef");
        type(modify, R.id.edt_updatapasswd_confirmnewpasswd, "abcdeg");
        modify.findViewById(R.id.btn_updatapasswd_ok).performClick();
        // A mismatched confirmation is rejected with a toast, without waiting for any reply.
        assertEquals("两次输入的密码不同", ShadowToast.getTextOfLatestToast());

        type(modify, R.id.edt_updatapasswd_inputoldpasswd, "wrong1");
        type(modify, R.id.edt_updatapasswd_confirmnewpasswd, "abcdef");
        modify.findViewById(R.id.btn_updatapasswd_ok).performClick();
        // A wrong old password is rejected by the server, so the test waits for the toast and the
        // screen stays open for another try.
        waitToast("原密码错误");
        assertFalse(modify.isFinishing());

        type(modify, R.id.edt_updatapasswd_inputoldpasswd, "123456");
        modify.findViewById(R.id.btn_updatapasswd_ok).performClick();
        waitToast("修改成功");
        // Only a successful change finishes the screen.
        assertTrue(modify.isFinishing());
        // Logging in with "abcdef" finishing the log-in screen shows that the server now holds the
        // new password.
        idleUntil(logIn("13800000001", "abcdef")::isFinishing);
    }

    @Test
    public void logOutClearsTheUserAndOpensLogIn() {
        logInAs("1");
        BXZ_System_Setting setting = open();
        setting.findViewById(R.id.btn_system_Logout).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Log-out runs only after the positive button of the confirmation dialog is pressed.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(setting::isFinishing);
        assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
        assertNull(BxzApplication.getInstance().getId());
        assertNull(UrlAdress.USER_ID);
        // The stored "id" preference is overwritten with an empty string rather than removed,
        // since the default null is not returned.
        assertEquals("", setting.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("id", null));
        assertEquals("0", lastNotifyFlag());
        // The server records the log-out under the user id "1".
        assertEquals("1", Store.str(server.store.rows("logouts").get(0), "userId"));
        next(setting, User_Information_LoginActivity.class);
    }

    @Test
    public void withNobodyLoggedInLogOutAndPasswordOnlyTellSo() {
        BXZ_System_Setting setting = open();
        setting.findViewById(R.id.btn_system_Logout).performClick();
        assertEquals("尚未登录！", ShadowToast.getTextOfLatestToast());
        setting.findViewById(R.id.rl_system_xiugaimima).performClick();
        assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(shadowOf(setting).getNextStartedActivity());
        settle();
        // With nobody logged in, neither button sent any request to the test server.
        assertTrue(server.log.isEmpty());
    }
}
