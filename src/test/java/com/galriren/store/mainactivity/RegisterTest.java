/*
 * Robolectric tests for registration, reached from the log-in screen through openRegister() and,
 * for designers, one screen further on. fill() takes a form through the code request, the nickname
 * check and both password fields. Each test then presses btn_registered_ok and checks toasts, the
 * stored user, the logged-in application state and the next screen started. The designer test also
 * chooses a review picture through a content request, answered with a PNG file the test writes
 * itself.
 */
package com.galriren.store.mainactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galriren.store.R;
import com.galriren.store.util.BxzApplication;
import com.galriren.store.util.MD5Utils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import server.Store;

/** Registering from the log-in screen, as a plain user and as a designer. */
public class RegisterTest extends AccountTestBase {

    private User_Information_RegisterActivity openRegister() {
        User_Information_LoginActivity login = Robolectric.buildActivity(User_Information_LoginActivity.class).setup().get();
        // On the log-in screen, btn_address_save leads to registration: the log-in screen finishes
        // and its started intent builds the register screen.
        login.findViewById(R.id.btn_address_save).performClick();
        assertTrue(login.isFinishing());
        return Robolectric.buildActivity(User_Information_RegisterActivity.class,
                next(login, User_Information_RegisterActivity.class)).setup().get();
    }

    /** Fills the form: code from the phone, nickname checked on leaving its field, password twice. */
    private void fill(Activity screen, String tel, String nickName, String password, String again) {
        type(screen, R.id.edt_registered_inputtel, tel);
        screen.findViewById(R.id.btn_registered_get).performClick();
        waitToast("验证码已发送到您手机");
        // smsCode() is read only after the send toast, so a code for the typed number exists.
        type(screen, R.id.edt_registered_inputcode, smsCode(tel));
        type(screen, R.id.edt_registered_inputnickName, nickName);
        // Focusing the nickname field and then the password field moves focus off the nickname,
        // and the wait ends once tv_registered_flag shows any text.
        screen.findViewById(R.id.edt_registered_inputnickName).requestFocus();
        screen.findViewById(R.id.edt_registered_inputpasswd).requestFocus();
        TextView flag = (TextView) screen.findViewById(R.id.tv_registered_flag);
        idleUntil(() -> flag.getText().length() > 0);
        type(screen, R.id.edt_registered_inputpasswd, password);
        type(screen, R.id.edt_registered_querenpasswd, again);
    }

    @Test
    public void newUserRegistersAndIsLoggedInToSetUpTheProfile() {
        User_Information_RegisterActivity register = openRegister();
        fill(register, "13912345678", "新来的", "abc123", "abc123");
        assertEquals("√ 可用", ((TextView) register.findViewById(R.id.tv_registered_flag)).getText().toString());
        register.findViewById(R.id.btn_registered_ok).performClick();
        idleUntil(register::isFinishing);

        JsonObject made = user("mobileNumber", "13912345678");
        assertEquals("新来的", Store.str(made, "nickName"));
        // The stored password is the MD5 of the typed one, the type is 0, and the new user is
        // logged in under its id.
        assertEquals(MD5Utils.MD5("abc123"), Store.str(made, "password"));
        assertEquals("0", Store.str(made, "type"));
        assertEquals(Store.str(made, "id"), BxzApplication.getInstance().getId());
        assertEquals("0", next(register, User_Infomation_person_setActivity.class).getStringExtra("flag"));
        assertEquals("1", lastNotifyFlag());
    }

    @Test
    public void differingPasswordsTakenNicknameAndWrongCodeAreRefused() {
        User_Information_RegisterActivity register = openRegister();
        // On an empty form, confirming is refused first for the password length, and the code
        // button stays clickable.
        register.findViewById(R.id.btn_registered_ok).performClick();
        assertEquals("密码不能小于6位", ShadowToast.getTextOfLatestToast());
        assertTrue(register.findViewById(R.id.btn_registered_get).isClickable());
        type(register, R.id.edt_registered_inputtel, "1391234");
        register.findViewById(R.id.btn_registered_get).performClick();
        assertEquals("手机号码输入有误!", ShadowToast.getTextOfLatestToast());

        // User 1's nickname is taken, so the flag shows it as existing and confirming is refused.
        fill(register, "13912345678", "小明", "abc123", "abc123");
        assertEquals("X 已存在", ((TextView) register.findViewById(R.id.tv_registered_flag)).getText().toString());
        register.findViewById(R.id.btn_registered_ok).performClick();
        assertEquals("请输入一个可用的昵称！", ShadowToast.getTextOfLatestToast());

        fill(register, "13912345678", "新来的", "abc123", "abc124");
        register.findViewById(R.id.btn_registered_ok).performClick();
        assertEquals("两次输入的密码不同", ShadowToast.getTextOfLatestToast());
        settle();
        // None of the refusals so far reached the server's register request.
        assertTrue(server.log.stream().noneMatch(r -> r.equals("userBase.do?register")));

        type(register, R.id.edt_registered_querenpasswd, "abc123");
        // A code that is wrong in every case (111111 if the real one is 000000, else 000000) is
        // refused by the server, and no user is stored.
        type(register, R.id.edt_registered_inputcode, "000000".equals(smsCode("13912345678")) ? "111111" : "000000");
        register.findViewById(R.id.btn_registered_ok).performClick();
        waitToast("验证码错误");
        assertNull(user("mobileNumber", "13912345678"));
    }

    @Test
    public void designerRegistersWithAReviewPicture() throws Exception {
        User_Information_RegisterActivity register = openRegister();
        register.findViewById(R.id.btn_address_save).performClick();
        User_Information_DesignerRegisterActivity designer = Robolectric.buildActivity(User_Information_DesignerRegisterActivity.class,
                next(register, User_Information_DesignerRegisterActivity.class)).setup().get();
        ProfileTest.exampleShows(designer);
        View get = designer.findViewById(R.id.btn_registered_get);
        // Neither confirming before anything is filled nor a refused seven-digit number leaves the
        // code button unclickable.
        designer.findViewById(R.id.btn_registered_ok).performClick();
        assertTrue(get.isClickable());
        type(designer, R.id.edt_registered_inputtel, "1391234");
        get.performClick();
        assertEquals("手机号码输入有误!", ShadowToast.getTextOfLatestToast());
        assertTrue(get.isClickable());
        fill(designer, "13912345678", "设计新人", "abc123", "abc123");
        designer.findViewById(R.id.btn_registered_ok).performClick();
        // A full form without a review picture is refused with a toast.
        assertEquals("请上传一张设计师审核图！", ShadowToast.getTextOfLatestToast());

        // A 40 by 40 ARGB_8888 bitmap, compressed to PNG in the app's files directory, is the
        // picture the chooser returns.
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "work.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        designer.findViewById(R.id.img_designer_shili).performClick();
        PopupWindow choose = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        choose.getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
        // The photo choice starts an ACTION_GET_CONTENT request for a result, which is answered
        // with RESULT_OK and the file's Uri.
        Intent pick = shadowOf(designer).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(designer).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        String code = smsCode("13912345678");
        type(designer, R.id.edt_registered_inputcode, "000000".equals(code) ? "111111" : "000000");
        designer.findViewById(R.id.btn_registered_ok).performClick();
        waitToast("验证码错误");
        // After the refused code, the progress dialog is closed, so the form can be sent again
        // with the right code.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        type(designer, R.id.edt_registered_inputcode, code);
        designer.findViewById(R.id.btn_registered_ok).performClick();
        idleUntil(designer::isFinishing);
        JsonObject made = user("mobileNumber", "13912345678");
        // A designer is stored with type 1 and state 2, with its picture under design_ plus its
        // id, and the application state becomes 2 as well.
        assertEquals("1", Store.str(made, "type"));
        assertEquals("2", Store.str(made, "state"));
        assertNotNull(server.store.picture("/pic/design_" + Store.str(made, "id") + ".png"));
        assertEquals("2", BxzApplication.getInstance().getState());
        // The person settings screen must be the next one started, and the returned intent is not
        // needed.
        next(designer, User_Infomation_person_setActivity.class);
    }
}
