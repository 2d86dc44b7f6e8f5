package com.galriren.store.mainactivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.galriren.store.R;
import com.galriren.store.StoreTestBase;
import com.galriren.store.page.Data.UrlAdress;
import com.galriren.store.util.BxzApplication;
import com.galriren.store.util.Gralleyphoto;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import server.Store;

/** The profile screens: details, editing, head and background pictures, the big picture, applying to be a designer. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest extends StoreTestBase {

    private final BxzApplication app = BxzApplication.getInstance();

    /** Sets the store's user in the application as the log-in code does. */
    private JsonObject logIn(String id) {
        JsonObject user = server.store.first("users", "id", id);
        app.setId(id);
        app.setNickName(Store.str(user, "nickName"));
        app.setGender(Store.str(user, "gender"));
        app.setAge(Store.str(user, "age"));
        app.setCity(Store.str(user, "city"));
        app.setMotto(Store.str(user, "motto"));
        app.setSchool(Store.str(user, "school"));
        app.setProfession(Store.str(user, "profession"));
        app.setSign(Store.str(user, "sign"));
        app.setState(Store.str(user, "state"));
        app.setType(Store.str(user, "type"));
        app.setHeadPicUrl(Store.str(user, "headPicUrl"));
        app.setBackPicUrl(Store.str(user, "backPicUrl"));
        UrlAdress.setUserId(id);
        return user;
    }

    private User_Infomation_person_mainActivity profile() {
        Intent intent = new Intent().putExtra("flag", "0");
        return Robolectric.buildActivity(User_Infomation_person_mainActivity.class, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static View popupView(int id) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView().findViewById(id);
    }

    /** Starts the next activity that the given one asked for. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Answers the activity's picture picker with a 400x600 picture file. */
    private static void pickPicture(Activity activity) throws Exception {
        popupView(R.id.item_popupwindows_Photo).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        Bitmap picture = Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(30, 120, 200));
        File file = File.createTempFile("pick", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** Hands the finished activity's result back to the one that started it. */
    private static void returnResult(Activity caller, Activity finished) {
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    private static void drag(View view, int fromY, int toY) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int step = 1; step <= 10; step++) {
            int y = fromY + (toY - fromY) * step / 10;
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 16, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    private static int count(List<String> log, String request) {
        int n = 0;
        for (String entry : log) {
            n += entry.equals(request) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void pullingDownFetchesAndShowsTheUsersDetails() {
        app.setId("2");
        User_Infomation_person_mainActivity profile = profile();
        assertEquals("", text(profile, R.id.tv_user_nickName));
        View scroll = profile.findViewById(R.id.sv_orderconfirm);
        drag(scroll, 100, 400);
        idleUntil(() -> text(profile, R.id.tv_user_nickName).equals("设计师阿兰"));
        drag(scroll, 450, 0);
        settle();
        assertFalse(scroll.canScrollVertically(1));
        // pulling past the bottom asks nothing; one pull past the top asks once
        assertEquals(1, count(server.log, "userBase.do?getDetail"));
        assertEquals("刷新成功", ShadowToast.getTextOfLatestToast());
        assertEquals("28岁", text(profile, R.id.tv_age));
        assertEquals("女", text(profile, R.id.tv_user_sex));
        assertEquals(" | 天秤座", text(profile, R.id.tv_topsign));
        assertEquals("上海", text(profile, R.id.tv_user_city));
        assertEquals("设计让生活更美", text(profile, R.id.tv_user_motto));
        assertEquals("中国美术学院", text(profile, R.id.tv_user_school));
        assertEquals("设计师", text(profile, R.id.tv_user_profesion));
        assertEquals("审核中", text(profile, R.id.tv_user_designer));
        assertEquals(View.GONE, profile.findViewById(R.id.tv_designer_to).getVisibility());
        assertEquals("http://www.shop.example/pic/head2.png", app.getHeadPicUrl());
        ImageView head = (ImageView) profile.findViewById(R.id.img_user_touxiang);
        ImageView back = (ImageView) profile.findViewById(R.id.img_user_bg);
        idleUntil(() -> head.getDrawable() instanceof BitmapDrawable && back.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void editedDetailsAreSavedAndShown() {
        logIn("1");
        User_Infomation_person_mainActivity profile = profile();
        profile.findViewById(R.id.rl_user_4).performClick();
        User_Infomation_person_setActivity edit = next(profile, User_Infomation_person_setActivity.class);
        assertEquals("杭州", text(edit, R.id.edt_userset_city));
        ((EditText) edit.findViewById(R.id.edt_userset_city)).setText("苏州");
        ((EditText) edit.findViewById(R.id.edt_userset_age)).setText("30");
        edit.findViewById(R.id.radio1).performClick();
        ((Spinner) edit.findViewById(R.id.sp_set_sign)).setSelection(11);
        shadowOf(edit.getMainLooper()).idle();
        edit.findViewById(R.id.btn_address_save).performClick();
        idleUntil(edit::isFinishing);

        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        JsonObject user = server.store.first("users", "id", "1");
        assertEquals("苏州", Store.str(user, "city"));
        assertEquals("30", Store.str(user, "age"));
        assertEquals("0", Store.str(user, "gender"));
        assertEquals("12", Store.str(user, "sign"));
        assertEquals("苏州", app.getCity());
        Intent notify = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("com.galriren.notify", notify.getAction());
        assertEquals("2", notify.getStringExtra("flag"));

        returnResult(profile, edit);
        assertEquals("苏州", text(profile, R.id.tv_user_city));
        assertEquals("30岁", text(profile, R.id.tv_age));
        assertEquals("女", text(profile, R.id.tv_user_sex));
        assertEquals("双鱼座", text(profile, R.id.tv_user_sign));
    }

    @Test
    public void refusedSaveKeepsTheCacheAndTheCachedFormOpensTheProfileItself() {
        logIn("3");
        app.setId("99");
        User_Infomation_person_setActivity edit = Robolectric.buildActivity(User_Infomation_person_setActivity.class,
                new Intent().putExtra("flag", "0")).setup().get();
        assertEquals("北京", text(edit, R.id.edt_userset_city));
        ((EditText) edit.findViewById(R.id.edt_userset_city)).setText("天津");
        edit.findViewById(R.id.btn_address_save).performClick();
        idleUntil(() -> "设置失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("北京", app.getCity());
        assertFalse(edit.isFinishing());
        assertTrue(edit.findViewById(R.id.btn_address_save).isClickable());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());

        app.setId("3");
        edit.findViewById(R.id.btn_address_save).performClick();
        idleUntil(edit::isFinishing);
        assertEquals("天津", Store.str(server.store.first("users", "id", "3"), "city"));
        assertEquals("11", Store.str(server.store.first("users", "id", "3"), "sign"));
        assertEquals("0", next(edit, User_Infomation_person_mainActivity.class).getIntent().getStringExtra("flag"));
    }

    @Test
    public void newHeadPictureIsCroppedUploadedAndShown() throws Exception {
        logIn("1");
        User_Infomation_person_mainActivity profile = profile();
        profile.findViewById(R.id.img_user_touxiang).performClick();
        popupView(R.id.tv_touxiang_set_pic).performClick();
        User_Infomation_settouxiang_set setter = next(profile, User_Infomation_settouxiang_set.class);
        assertEquals("设置头像", text(setter, R.id.tv_accept_title));
        setter.findViewById(R.id.img_chose).performClick();
        pickPicture(setter);

        User_Infomation_edt_touxaing_main crop = next(setter, User_Infomation_edt_touxaing_main.class);
        crop.findViewById(R.id.btn_address_save).performClick();
        assertTrue(crop.isFinishing());
        byte[] cropped = shadowOf(crop).getResultIntent().getByteArrayExtra("bitmap");
        View frame = crop.findViewById(R.id.src_pic);
        Bitmap clip = BitmapFactory.decodeByteArray(cropped, 0, cropped.length);
        assertEquals(frame.getWidth() - 60, clip.getWidth());
        assertEquals(clip.getWidth(), clip.getHeight());
        returnResult(setter, crop);
        assertTrue(((ImageView) setter.findViewById(R.id.img_circle)).getDrawable() instanceof BitmapDrawable);

        setter.findViewById(R.id.btn_address_save).performClick();
        idleUntil(setter::isFinishing);
        String url = Store.str(server.store.first("users", "id", "1"), "headPicUrl");
        assertNotEquals("http://www.shop.example/pic/head1.png", url);
        assertEquals(url, app.getHeadPicUrl());
        assertArrayEquals(cropped, server.store.picture(url.replace("http://www.shop.example", "")));
        assertEquals("com.galriren.notify", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());

        returnResult(profile, setter);
        Bitmap shown = ((BitmapDrawable) ((ImageView) profile.findViewById(R.id.img_user_touxiang)).getDrawable()).getBitmap();
        assertEquals(clip.getWidth(), shown.getWidth());
    }

    @Test
    public void cameraThumbnailGoesToTheCropScreenAsBytes() {
        logIn("1");
        User_Infomation_settouxiang_set setter = Robolectric.buildActivity(User_Infomation_settouxiang_set.class,
                new Intent().putExtra("flag", "0")).setup().get();
        setter.findViewById(R.id.img_chose).performClick();
        popupView(R.id.item_popupwindows_camera).performClick();
        Intent camera = shadowOf(setter).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        assertFalse(camera.hasExtra(MediaStore.EXTRA_OUTPUT));
        Bitmap thumbnail = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
        shadowOf(setter).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", thumbnail));
        User_Infomation_edt_touxaing_main crop = next(setter, User_Infomation_edt_touxaing_main.class);
        assertEquals("1", crop.getIntent().getStringExtra("flag"));
        Bitmap shown = ((BitmapDrawable) ((ImageView) crop.findViewById(R.id.src_pic)).getDrawable()).getBitmap();
        assertEquals(120, shown.getWidth());
    }

    @Test
    public void newBackgroundIsUploadedWithoutCroppingAndShown() throws Exception {
        logIn("1");
        User_Infomation_person_mainActivity profile = profile();
        profile.findViewById(R.id.img_user_bg).performClick();
        popupView(R.id.tv_touxiang_set_bg).performClick();
        User_Infomation_settouxiang_set setter = next(profile, User_Infomation_settouxiang_set.class);
        assertEquals("设置背景", text(setter, R.id.tv_accept_title));
        // nothing chosen yet: saving sends nothing
        setter.findViewById(R.id.btn_address_save).performClick();
        settle();
        assertTrue(server.log.isEmpty());

        setter.findViewById(R.id.img_chose).performClick();
        pickPicture(setter);
        assertNull(shadowOf(setter).getNextStartedActivity());
        assertEquals(View.GONE, setter.findViewById(R.id.img_circle).getVisibility());
        setter.findViewById(R.id.btn_address_save).performClick();
        idleUntil(setter::isFinishing);
        assertEquals(10, shadowOf(setter).getResultCode());
        String url = Store.str(server.store.first("users", "id", "1"), "backPicUrl");
        assertEquals(url, app.getBackPicUrl());
        assertEquals("http://www.shop.example/pic/head1.png", app.getHeadPicUrl());

        returnResult(profile, setter);
        Bitmap shown = ((BitmapDrawable) ((ImageView) profile.findViewById(R.id.img_user_bg)).getDrawable()).getBitmap();
        assertEquals(400, shown.getWidth());
    }

    @Test
    public void headAndBackgroundOpenLargeInTheViewer() {
        logIn("1");
        User_Infomation_person_mainActivity profile = profile();
        profile.findViewById(R.id.img_user_touxiang).performClick();
        popupView(R.id.tv_touxiang_set_lookpic).performClick();
        Gralleyphoto viewer = next(profile, Gralleyphoto.class);
        assertEquals("[http://www.shop.example/pic/head1.png]",
                viewer.getIntent().getBundleExtra("bundle").getStringArrayList("listurl").toString());
        ImageView photo = (ImageView) ((ViewPager) viewer.findViewById(R.id.show_photo)).getChildAt(0);
        idleUntil(() -> photo.getDrawable() != null);

        profile.findViewById(R.id.img_user_bg).performClick();
        popupView(R.id.tv_touxiang_set_lookpic).performClick();
        assertEquals("[http://www.shop.example/pic/back1.png]", shadowOf(profile).getNextStartedActivity()
                .getBundleExtra("bundle").getStringArrayList("listurl").toString());
    }

    @Test
    public void designerApplicationIsRecordedAndShown() throws Exception {
        logIn("1");
        User_Infomation_person_mainActivity profile = profile();
        assertEquals("否", text(profile, R.id.tv_user_designer));
        profile.findViewById(R.id.tv_designer_to).performClick();
        User_Infomation_ApplyForDesigner apply = next(profile, User_Infomation_ApplyForDesigner.class);
        exampleShows(apply);
        // no picture yet: the form says so and sends nothing
        apply.findViewById(R.id.btn_address_save).performClick();
        assertEquals("请上传审核图片", ShadowToast.getTextOfLatestToast());
        assertTrue(apply.findViewById(R.id.btn_address_save).isClickable());

        apply.findViewById(R.id.img_applyfor_designer_shili).performClick();
        pickPicture(apply);
        apply.findViewById(R.id.btn_address_save).performClick();
        idleUntil(apply::isFinishing);
        assertEquals("[userBase.do?apBeDesigner]", server.log.toString());
        assertEquals("提交申请成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.store.where("designerApplications", "userId", "1").size());
        assertEquals("2", Store.str(server.store.first("users", "id", "1"), "state"));

        returnResult(profile, apply);
        assertEquals("审核中", text(profile, R.id.tv_user_designer));
        assertEquals(View.GONE, profile.findViewById(R.id.tv_designer_to).getVisibility());
    }

    @Test
    public void secondApplicationIsRefusedWithTheServersMessage() throws Exception {
        logIn("2");
        User_Infomation_ApplyForDesigner apply = Robolectric.buildActivity(User_Infomation_ApplyForDesigner.class).setup().get();
        apply.findViewById(R.id.img_applyfor_designer_shili).performClick();
        pickPicture(apply);
        apply.findViewById(R.id.btn_address_save).performClick();
        idleUntil(() -> "您已提交过申请".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(apply.isFinishing());
        assertTrue(apply.findViewById(R.id.btn_address_save).isClickable());
        assertTrue(server.store.rows("designerApplications").isEmpty());
    }

    @Test
    public void aProfileWithoutAStateShowsTheTypeOnRefreshAndAfterApplying() {
        logIn("1");
        server.store.first("users", "id", "1").remove("state");
        User_Infomation_person_mainActivity profile = profile();
        drag(profile.findViewById(R.id.sv_orderconfirm), 100, 400);
        idleUntil(() -> "刷新成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("否", text(profile, R.id.tv_user_designer));
        profile.findViewById(R.id.tv_designer_to).performClick();
        shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
        assertEquals("否", text(profile, R.id.tv_user_designer));
    }

    @Test
    public void refreshAnsweredAfterTheScreenIsClosedOnlyKeepsTheDetails() {
        app.setId("2");
        ActivityController<User_Infomation_person_mainActivity> screen = Robolectric.buildActivity(
                User_Infomation_person_mainActivity.class, new Intent().putExtra("flag", "0")).setup();
        drag(screen.get().findViewById(R.id.sv_orderconfirm), 100, 400);
        screen.pause().stop().destroy();
        settle();
        assertEquals("设计师阿兰", app.getNickName());
    }

    /** Taps the form's example picture; the picture viewer shows it. */
    static void exampleShows(Activity form) {
        form.findViewById(R.id.img_designerR_shili).performClick();
        Gralleyphoto viewer = Robolectric.buildActivity(Gralleyphoto.class, shadowOf(form).getNextStartedActivity()).setup().get();
        ViewPager pages = (ViewPager) viewer.findViewById(R.id.show_photo);
        idleUntil(() -> pages.getChildCount() == 1 && ((ImageView) pages.getChildAt(0)).getDrawable() != null);
    }
}
