/*
 * Robolectric tests for the log-in screen, for both phone and password and QQ. Successful log-ins
 * are checked through BxzApplication, UrlAdress.USER_ID, the userinfo shared preferences, the last
 * notify flag and the JPush alias. Refusals are checked through toasts and by counting entries in
 * server.log. The QQ tests drive a bind dialog found through bindDialog(), then compare the
 * store's users and thirdUsers rows with the logged-in id. Network failures are produced by
 * changing the http.proxyPort system property around a tap and restoring the old value afterwards.
 */
package com.galriren.store.mainactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galriren.store.R;
import com.galriren.store.page.Data.UrlAdress;
import com.galriren.store.util.BxzApplication;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;
import server.Store;

/** Logging in with phone and password, and with QQ (binding a phone on the first time). */
public class LoginTest extends AccountTestBase {

    @Test
    public void phoneAndPasswordLogTheUserIn() {
        User_Information_LoginActivity login = logIn("13800000001", "123456");
        // The log-in answer arrives after the tap, so the assertions wait until the activity is
        // finishing.
        idleUntil(login::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        BxzApplication app = BxzApplication.getInstance();
        assertEquals("1", app.getId());
        assertEquals("小明", app.getNickName());
        assertEquals("1", app.getState());
        assertEquals("1", UrlAdress.USER_ID);
        assertEquals("1", RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("id", null));
        assertEquals("1", lastNotifyFlag());
        assertEquals("1", JPushInterface.ALIAS);
    }

    @Test
    public void wrongPasswordAndEmptyFieldsAreRefused() {
        User_Information_LoginActivity login = logIn("13800000001", "654321");
        waitToast("密码错误");
        assertFalse(login.isFinishing());
        // A refused log-in leaves the application id unset.
        assertNull(BxzApplication.getInstance().getId());
        settle();
        // The request count is read only after settle(), so the empty-field tries below can be
        // shown to send no request at all.
        int requests = server.log.size();

        logIn("", "123456");
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        logIn("13800000001", "");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        settle();
        assertEquals(requests, server.log.size());
    }

    private static View bindDialog() {
        // The wait needs both a dialog and the confirm view tv_checknumber_queren inside it, so a
        // dialog without that view is not taken for the bind dialog.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_checknumber_queren) != null);
        // The decor view is returned so that findViewById reaches every view in the dialog window.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    @Test
    public void newQqUserBindsAPhoneAndIsLoggedInThenLogsInAtOnce() {
        User_Information_LoginActivity login = Robolectric.buildActivity(User_Information_LoginActivity.class).setup().get();
        login.findViewById(R.id.img_user_qqlogin).performClick();
        View dialog = bindDialog();
        assertEquals("QQ小鱼", ((TextView) dialog.findViewById(R.id.edt_checknumber_nickname)).getText().toString());
        assertEquals("√可用", ((TextView) dialog.findViewById(R.id.tv_checknumber_state)).getText().toString());
        type(dialog, R.id.edt_checknumber_inputnumber, "13912345678");
        dialog.findViewById(R.id.tv_checknumber_getcode).performClick();
        waitToast("验证码已发送到您手机");
        // The code typed is the one smsCode() reports for this number, read after the send toast
        // shows it was issued.
        type(dialog, R.id.edt_checknumber_inputcode, smsCode("13912345678"));
        dialog.findViewById(R.id.tv_checknumber_queren).performClick();
        idleUntil(login::isFinishing);

        JsonObject made = user("mobileNumber", "13912345678");
        assertEquals("QQ小鱼", Store.str(made, "nickName"));
        // A new QQ user gets a stored head picture under its new id, and the next screen started
        // is the person settings screen with flag "0".
        assertNotNull(server.store.picture("/pic/head_" + Store.str(made, "id") + ".png"));
        assertEquals(Store.str(made, "id"), BxzApplication.getInstance().getId());
        assertEquals("0", next(login, User_Infomation_person_setActivity.class).getStringExtra("flag"));
        assertEquals("1", lastNotifyFlag());

        // Clearing the id makes the second QQ log-in observable. It must set the same id again,
        // with the test waiting for the screen to finish and for no dialog.
        BxzApplication.getInstance().setId(null);
        User_Information_LoginActivity again = Robolectric.buildActivity(User_Information_LoginActivity.class).setup().get();
        again.findViewById(R.id.img_user_qqlogin).performClick();
        idleUntil(again::isFinishing);
        assertEquals(Store.str(made, "id"), BxzApplication.getInstance().getId());
    }

    @Test
    public void bindDialogChecksPhoneAndNicknameAndBindsAKnownPhoneToItsUser() {
        User_Information_LoginActivity login = Robolectric.buildActivity(User_Information_LoginActivity.class).setup().get();
        // the password shown in clear on the log-in form has no bearing on the binding
        login.findViewById(R.id.img_lookpasswd).performClick();
        login.findViewById(R.id.img_user_qqlogin).performClick();
        View dialog = bindDialog();
        type(dialog, R.id.edt_checknumber_inputnumber, "1391234");
        dialog.findViewById(R.id.tv_checknumber_getcode).performClick();
        // A seven-digit number is refused with a toast.
        assertEquals("手机号码输入有误!", ShadowToast.getTextOfLatestToast());

        type(dialog, R.id.edt_checknumber_inputnumber, "13912345678");
        dialog.findViewById(R.id.tv_checknumber_getcode).performClick();
        waitToast("验证码已发送到您手机");
        type(dialog, R.id.edt_checknumber_inputcode, smsCode("13912345678"));
        type(dialog, R.id.edt_checknumber_nickname, "小明");
        TextView state = (TextView) dialog.findViewById(R.id.tv_checknumber_state);
        // Typing a nickname that user 1 already has changes the state view to the taken text, and
        // confirming is then refused.
        idleUntil(() -> "已存在".equals(state.getText().toString()));
        dialog.findViewById(R.id.tv_checknumber_queren).performClick();
        assertEquals("请输入可用的昵称", ShadowToast.getTextOfLatestToast());

        type(dialog, R.id.edt_checknumber_inputnumber, "13800000003");
        dialog.findViewById(R.id.tv_checknumber_getcode).performClick();
        // For a phone that already has a user, the tip becomes visible and the nickname field is
        // filled with that user's nickname. Confirming then binds the QQ identity to user 3.
        TextView tip = (TextView) dialog.findViewById(R.id.tv_tishi);
        idleUntil(() -> tip.getVisibility() == View.VISIBLE);
        assertEquals("小红", ((TextView) dialog.findViewById(R.id.edt_checknumber_nickname)).getText().toString());
        type(dialog, R.id.edt_checknumber_inputcode, smsCode("13800000003"));
        dialog.findViewById(R.id.tv_checknumber_queren).performClick();
        idleUntil(login::isFinishing);
        assertEquals("3", BxzApplication.getInstance().getId());
        assertEquals("3", Store.str(server.store.first("thirdUsers", "thirdId", "QQ7F3A9C21"), "userId"));
    }

    @Test
    public void qqLogInAndCodeRequestCutOffByTheNetworkCanBeTriedAgain() {
        // The property must already be set, since System.setProperty throws NullPointerException
        // for a null value, which the finally blocks would then hit.
        String port = System.getProperty("http.proxyPort");
        User_Information_LoginActivity login = Robolectric.buildActivity(User_Information_LoginActivity.class).setup().get();
        // With the proxy port at 1, the QQ request is expected to fail with a toast. The finally
        // block restores the port even if the wait fails, so later steps and tests still reach the
        // server.
        System.setProperty("http.proxyPort", "1");
        try {
            login.findViewById(R.id.img_user_qqlogin).performClick();
            waitToast("处理出错");
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        login.findViewById(R.id.img_user_qqlogin).performClick();
        View dialog = bindDialog();
        type(dialog, R.id.edt_checknumber_inputnumber, "13912345678");
        View getCode = dialog.findViewById(R.id.tv_checknumber_getcode);
        System.setProperty("http.proxyPort", "1");
        try {
            getCode.performClick();
            // The code button is unclickable while its request is out and becomes clickable again
            // after the failure, which lets the second press send the code.
            assertFalse(getCode.isClickable());
            idleUntil(getCode::isClickable);
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        getCode.performClick();
        waitToast("验证码已发送到您手机");
    }
}
