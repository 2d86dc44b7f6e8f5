/*
 * Robolectric tests for resetting a forgotten password with an SMS code. forget() opens a fresh
 * log-in screen, follows its forgot-password link into the reset screen, types the phone and
 * requests the code. Results are read from the stored user's password field and from toasts, and
 * the refused cases also compare server.log counts so that local refusals can be seen to send
 * nothing.
 */
package com.galriren.store.mainactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galriren.store.R;
import com.galriren.store.util.BxzApplication;
import com.galriren.store.util.MD5Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import server.Store;

/** A forgotten password, reset with an SMS code from the log-in screen. */
public class PasswordTest extends AccountTestBase {

    private String password(String userId) {
        return Store.str(user("id", userId), "password");
    }

    private User_Information_ForgetPasswd forget(String tel) {
        User_Information_LoginActivity login = Robolectric.buildActivity(User_Information_LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_userlogin_forgetpasswd).performClick();
        User_Information_ForgetPasswd forget = Robolectric.buildActivity(User_Information_ForgetPasswd.class,
                next(login, User_Information_ForgetPasswd.class)).setup().get();
        type(forget, R.id.edt_forgetpasswd_inputtel, tel);
        forget.findViewById(R.id.btn_fgpasswd_get).performClick();
        return forget;
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCodeAndLogsIn() {
        User_Information_ForgetPasswd forget = forget("13800000001");
        waitToast("验证码已发送到您手机");
        type(forget, R.id.edt_uforgetpasswd_inputpasswd, smsCode("13800000001"));
        type(forget, R.id.edt_uforgetpasswd_inputnewpasswd, "654321");
        forget.findViewById(R.id.btn_fgpasswd_next).performClick();
        waitToast("重置密码成功");
        assertTrue(forget.isFinishing());
        // After a reset, the stored password is the MD5 of the new one, and logging in with it
        // succeeds.
        assertEquals(MD5Utils.MD5("654321"), password("1"));
        idleUntil(logIn("13800000001", "654321")::isFinishing);
        assertEquals("1", BxzApplication.getInstance().getId());
    }

    @Test
    public void resetRefusesWrongCodesAndUnknownOrMalformedPhones() {
        User_Information_ForgetPasswd forget = forget("13800000001");
        waitToast("验证码已发送到您手机");
        // The typed code is wrong in every case: 111111 when the real code is 000000, and 000000
        // otherwise.
        type(forget, R.id.edt_uforgetpasswd_inputpasswd, "000000".equals(smsCode("13800000001")) ? "111111" : "000000");
        type(forget, R.id.edt_uforgetpasswd_inputnewpasswd, "654321");
        forget.findViewById(R.id.btn_fgpasswd_next).performClick();
        waitToast("验证码错误");
        assertFalse(forget.isFinishing());
        assertEquals("123456", password("1"));

        // A three-character password is refused by the screen with a toast.
        type(forget, R.id.edt_uforgetpasswd_inputnewpasswd, "654");
        forget.findViewById(R.id.btn_fgpasswd_next).performClick();
        assertEquals("密码不能小于6位", ShadowToast.getTextOfLatestToast());

        forget("13900000009");
        waitToast("该手机号尚未注册");
        settle();
        // Counted after settle(), so the malformed number 1380000 must add no request, while the
        // unregistered number above did get a server reply.
        int requests = server.log.size();
        forget("1380000");
        assertEquals("手机号码输入有误!", ShadowToast.getTextOfLatestToast());
        settle();
        assertEquals(requests, server.log.size());
    }
}
