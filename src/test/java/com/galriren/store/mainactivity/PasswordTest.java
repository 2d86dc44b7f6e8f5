package com.galriren.store.mainactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.galriren.store.R;
import com.galriren.store.StoreTestBase;
import com.galriren.store.util.BxzApplication;
import com.galriren.store.util.MD5Utils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import server.Store;

/** Forgotten password (SMS code, new password) and changing the password from settings. */
public class PasswordTest extends StoreTestBase {

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private void waitToast(String text) {
        idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private String password(String userId) {
        return Store.str(server.store.first("users", "id", userId), "password");
    }

    private String smsCode(String tel) {
        JsonObject sent = server.store.first("smsCodes", "tel", tel);
        return sent == null ? null : Store.str(sent, "code");
    }

    private User_Information_ForgetPasswd forget(String tel) {
        User_Information_ForgetPasswd forget = Robolectric.buildActivity(User_Information_ForgetPasswd.class).setup().get();
        type(forget, R.id.edt_forgetpasswd_inputtel, tel);
        forget.findViewById(R.id.btn_fgpasswd_get).performClick();
        return forget;
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() {
        User_Information_ForgetPasswd forget = forget("13800000001");
        waitToast("验证码已发送到您手机");
        type(forget, R.id.edt_uforgetpasswd_inputpasswd, smsCode("13800000001"));
        type(forget, R.id.edt_uforgetpasswd_inputnewpasswd, "654321");
        forget.findViewById(R.id.btn_fgpasswd_next).performClick();
        waitToast("重置密码成功");
        assertTrue(forget.isFinishing());
        assertEquals(MD5Utils.MD5("654321"), password("1"));
    }

    @Test
    public void resetRefusesWrongCodesAndUnknownOrMalformedPhones() {
        User_Information_ForgetPasswd forget = forget("13800000001");
        waitToast("验证码已发送到您手机");
        type(forget, R.id.edt_uforgetpasswd_inputpasswd, "000000".equals(smsCode("13800000001")) ? "111111" : "000000");
        type(forget, R.id.edt_uforgetpasswd_inputnewpasswd, "654321");
        forget.findViewById(R.id.btn_fgpasswd_next).performClick();
        waitToast("验证码错误");
        assertFalse(forget.isFinishing());
        assertEquals("123456", password("1"));

        type(forget, R.id.edt_uforgetpasswd_inputnewpasswd, "654");
        forget.findViewById(R.id.btn_fgpasswd_next).performClick();
        assertEquals("密码不能小于6位", ShadowToast.getTextOfLatestToast());

        forget("13900000009");
        waitToast("该手机号尚未注册");
        settle();
        int requests = server.log.size();
        forget("1380000");
        assertEquals("手机号码输入有误!", ShadowToast.getTextOfLatestToast());
        settle();
        assertEquals(requests, server.log.size());
    }

    private User_Information_ModifyPasswdActivity modify(String oldPwd, String newPwd) {
        User_Information_ModifyPasswdActivity modify = Robolectric.buildActivity(User_Information_ModifyPasswdActivity.class).setup().get();
        type(modify, R.id.edt_updatapasswd_inputoldpasswd, oldPwd);
        type(modify, R.id.edt_updatapasswd_inputnewpasswd, newPwd);
        type(modify, R.id.edt_updatapasswd_confirmnewpasswd, newPwd);
        modify.findViewById(R.id.btn_updatapasswd_ok).performClick();
        return modify;
    }

    @Test
    public void passwordChangesWhenTheOldOneMatches() {
        BxzApplication.getInstance().setId("1");
        User_Information_ModifyPasswdActivity modify = modify("123456", "abcdef");
        waitToast("修改成功");
        assertTrue(modify.isFinishing());
        assertEquals(MD5Utils.MD5("abcdef"), password("1"));
    }

    @Test
    public void passwordChangeNeedsTheOldPasswordAndALoggedInUser() {
        BxzApplication.getInstance().setId("1");
        User_Information_ModifyPasswdActivity modify = modify("wrong1", "abcdef");
        waitToast("原密码错误");
        assertFalse(modify.isFinishing());
        assertEquals("123456", password("1"));

        BxzApplication.getInstance().setId(null);
        modify("123456", "abcdef");
        assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
        settle();
        assertEquals(1, server.log.size());
    }
}
