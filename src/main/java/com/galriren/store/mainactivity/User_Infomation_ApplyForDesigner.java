/*
 * Lets the user pick a photo for a designer application, either from the camera or from the
 * gallery, then preview it and submit it to the server. Tapping the photo area opens a popup whose
 * three buttons send clicks back to onClick. The camera path goes through getpath, which sets
 * picpath; onActivityResult later uses picpath to find the captured file. Both paths compress the
 * picture to JPEG bytes in imageBytes and show a preview built from those bytes. sendData posts
 * imageBytes as Base64 together with the user id, and it refuses to run until a photo exists.
 */
package com.galriren.store.mainactivity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.galriren.store.R;
import com.galriren.store.domain.StateInfo;
import com.galriren.store.event.LookBigPic;
import com.galriren.store.helper.VolleyController;
import com.galriren.store.util.Base64;
import com.galriren.store.util.BxzApplication;
import com.galriren.store.util.CompressBitmapUtil;
import com.galriren.store.util.GetPathToUri;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.utils.L;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class User_Infomation_ApplyForDesigner extends Activity implements
        View.OnClickListener {
    private ImageView img_accep_back;
    private TextView tv_accept_title, btn_address_save;
    private ImageView img_applyfor_designer_shili, img_designerR_shili;
    /**
     * JPEG bytes of the chosen photo, compressed and ready to upload; null until onActivityResult
     * fills it, and sendData will not submit while it is null.
     */
    private byte[] imageBytes;
    private BxzApplication application;
    private ProgressDialog dialog;
    /**
     * Created on the first tap of the photo area by initPopuptWindow and reused after that.
     */
    private PopupWindow mPopupWindow;
    private Button item_popupwindows_camera, item_popupwindows_Photo,
            item_popupwindows_cancel;
    private int mScreenWidth;// 屏幕宽度
    /**
     * File name made of a millisecond timestamp plus ".jpg", set by getpath just before the camera
     * starts; onActivityResult rebuilds the full path from it, so it must stay unchanged between
     * launch and result.
     */
    private String picpath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_applyfor_designer);
        initView();
    }

    private void initView() {
        img_accep_back = (ImageView) findViewById(R.id.img_accep_back);
        tv_accept_title = (TextView) findViewById(R.id.tv_accept_title);
        btn_address_save = (TextView) findViewById(R.id.btn_address_save);
        img_applyfor_designer_shili = (ImageView) findViewById(R.id.img_applyfor_designer_shili);
        img_designerR_shili = (ImageView) findViewById(R.id.img_designerR_shili);
        tv_accept_title.setText("申请设计师");
        btn_address_save.setText("提交");
        img_accep_back.setOnClickListener(this);
        btn_address_save.setOnClickListener(this);
        img_applyfor_designer_shili.setOnClickListener(this);
        img_designerR_shili.setOnClickListener(this);
        application = BxzApplication.getInstance();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_accep_back:// 返回
                finish();
                break;
            case R.id.btn_address_save:// 提交
                // Blocks repeated submits while a request is pending; every outcome in sendData
                // (no photo, success, server refusal, network error) makes the button clickable
                // again.
                btn_address_save.setClickable(false);
                sendData();
                break;
            case R.id.item_popupwindows_camera:// 照相
                // 把文件地址转换成Uri格式
                imageUri = Uri.fromFile(getpath());
                // 设置系统相机拍摄照片完成后图片文件的存放地址
                Intent intent = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.Images.Media.ORIENTATION, 0);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                // The request codes come from User_Infomation_settouxiang_set, so onActivityResult
                // tells camera results from gallery results with that class's constants.
                startActivityForResult(intent,
                        User_Infomation_settouxiang_set.CAMERA_REQUEST_CODE);
                mPopupWindow.dismiss();
                break;
            case R.id.item_popupwindows_Photo:// 从相册里面取
                Intent intent1 = new Intent(
                        Intent.ACTION_GET_CONTENT);
                intent1.setType("image/*");
                startActivityForResult(intent1,
                        User_Infomation_settouxiang_set.GALLERY_REQUEST_CODE);
                mPopupWindow.dismiss();
                break;
            case R.id.item_popupwindows_cancel:// 关闭popupwindow
                mPopupWindow.dismiss();
                break;
            case R.id.img_designerR_shili:// 查看大图
                // Shows the bundled example drawable full size, passed as an android.resource URI
                // built from the package name and resource id.
                new LookBigPic(this, "android.resource://" + getPackageName() + "/" + R.drawable.designer_example, v);
                break;
            case R.id.img_applyfor_designer_shili:// 选择申请设计师的相片
                // On the first tap this builds the popup; on later taps it dismisses the existing
                // one, which fires the dismiss listener. The window is then shown again here, and
                // the screen behind it is dimmed to half opacity.
                getPopupWindowInstance();
                mPopupWindow.showAtLocation(v, Gravity.CENTER,
                        0, 0);
                backgroundAlpha(0.5f);
                break;
            default:
                break;
        }

    }

    // 发送修改信息传递给后台
    private void sendData() {
        // Needs both a chosen photo and a logged-in user id; if either is missing, the else branch
        // restores the button and asks for the image.
        if(imageBytes!=null&&application.getId()!=null){
            dialog = new ProgressDialog(this);
            dialog.setMessage("申请处理中，请稍等哒~");
            dialog.show();
            // 转换为base64
            String Pic = Base64
                    .encode(imageBytes);
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("userId", application.getId());
            map.put("designPic", Pic);
            JSONObject params = new JSONObject(map);
            // The endpoint is the base address from the bxz_web string resource plus the
            // apBeDesigner method query.
            String JSONDataUrl = getResources().getString(R.string.bxz_web)
                    + "userBase.do?method=apBeDesigner";
            JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(
                    Request.Method.POST, JSONDataUrl, params,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            L.e("申请：" + response.toString());
                            Gson gson = new Gson();
                            // The reply is mapped onto StateInfo; a status of "1" means the
                            // application was accepted, and anything else shows the server's
                            // errMsg.
                            StateInfo stateInfo = gson.fromJson(
                                    response.toString(), StateInfo.class);
                            btn_address_save.setClickable(true);
                            if (stateInfo.getStatus().equals("1")) {// 修改成功
                                // Marks the user's state as "2" in the application object and
                                // returns RESULT_OK to the calling activity before closing.
                                application.setState("2");
                                Toast.makeText(User_Infomation_ApplyForDesigner.this,
                                        "提交申请成功", Toast.LENGTH_SHORT).show();
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                Toast.makeText(User_Infomation_ApplyForDesigner.this,
                                        stateInfo.getErrMsg(),
                                        Toast.LENGTH_SHORT).show();
                                btn_address_save.setEnabled(true);
                            }
                            // Runs after both branches, so the progress dialog always closes once
                            // a response is parsed.
                            dialog.dismiss();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    com.galriren.store.util.L.e("错误" + error.toString());
                    // On a network or parse error only the button and the dialog are restored; the
                    // user sees no message.
                    btn_address_save.setClickable(true);
                    dialog.dismiss();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Accept", "application/json");
                    headers.put("Content-Type",
                            "application/json; charset=UTF-8");
                    return headers;
                }
            };
            // Volley runs the request in the background and delivers the listeners on the main
            // thread, so they can touch views directly.
            VolleyController.getInstance(this).addToRequestQueue(jsonRequest);
        }else{
            btn_address_save.setClickable(true);
            Toast.makeText(this,"请上传审核图片",Toast.LENGTH_SHORT).show();
        }

    }

    Uri imageUri;// 图片URI对象

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Bitmap bm;
        // Camera branch: the file at SendImageDemo/picpath is put into the MediaStore, its path is
        // resolved again, it is decoded and scaled to fit 1200x1400, and then it is saved as JPEG
        // at quality 30.
        if (requestCode == User_Infomation_settouxiang_set.CAMERA_REQUEST_CODE) {
            // 使用高分辨率拍照，照片未能保存在 intent 中，在 Uri 中找到照片，并压缩，防止内存崩溃
            File imageFile = new File(Environment.getExternalStorageDirectory() + "/SendImageDemo/"+picpath);
            try {
                // insertImage throws FileNotFoundException when the file is missing; the catch
                // below then leaves imageBytes and the preview as they were.
                Uri testMyUri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), imageFile.getAbsolutePath(), null, null));
                String imagePath = GetPathToUri.getImageAbsolutePath(this, testMyUri);
                bm = CompressBitmapUtil.getBitmapFromFile(imagePath, 1200, 1400);// 图片压缩
                // 压缩为byte[]
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bm.compress(Bitmap.CompressFormat.JPEG, 30, baos);
                // 转换为byte
                imageBytes = baos.toByteArray();
                // The preview is decoded from the compressed bytes, so the picture shown matches
                // exactly what sendData will upload.
                img_applyfor_designer_shili.setImageBitmap(BitmapFactory.decodeByteArray(imageBytes, 0,
                        imageBytes.length));
                bm.recycle();
                int width = bm.getWidth();
                int heigh = bm.getHeight();
                L.e("宽高：" + width + heigh);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

        } else if (requestCode == User_Infomation_settouxiang_set.GALLERY_REQUEST_CODE && data != null) {
            Uri uri = data.getData();
            String path = GetPathToUri.getImageAbsolutePath(this, uri);
            if(path!=null){
                // Gallery images use smaller bounds (800x1000) but lighter compression (quality
                // 70) than camera shots (1200x1400 at quality 30).
                bm = CompressBitmapUtil.getBitmapFromFile(path, 800, 1000);// 图片压缩
                // 压缩为byte[]
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bm.compress(Bitmap.CompressFormat.JPEG, 70, baos);
                // 转换为byte
                imageBytes = baos.toByteArray();
                img_applyfor_designer_shili.setImageBitmap(BitmapFactory.decodeByteArray(imageBytes, 0,
                        imageBytes.length));
            }

            if (mPopupWindow != null) {
                mPopupWindow.dismiss();
            }
        }
    }

    /**
     * Undoes the dimming from backgroundAlpha(0.5f) each time the popup closes, whether through a
     * button, the Back key or a touch outside.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {
        @Override
        // 在dismiss中恢复透明度
        public void onDismiss() {
            backgroundAlpha(1f);
        }

    }

    /**
     * Inflates the camera/gallery/cancel layout, sends all three buttons to this activity's
     * onClick, and sizes the popup to the full screen width with height wrapping its content.
     */
    private void initPopuptWindow() {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View popupWindow = layoutInflater.inflate(
                R.layout.photo_item_popupwindows, null);
        // 设置拍照监听
        item_popupwindows_camera = (Button) popupWindow
                .findViewById(R.id.item_popupwindows_camera);
        item_popupwindows_camera.setOnClickListener(this);
        // 设置从相册选择取图片监听
        item_popupwindows_Photo = (Button) popupWindow
                .findViewById(R.id.item_popupwindows_Photo);
        item_popupwindows_Photo.setOnClickListener(this);
        // 取消按钮
        item_popupwindows_cancel = (Button) popupWindow
                .findViewById(R.id.item_popupwindows_cancel);
        // 取消按钮监听
        item_popupwindows_cancel.setOnClickListener(this);
        // 获取屏幕宽度
        WindowManager wm = this.getWindowManager();
        mScreenWidth = wm.getDefaultDisplay().getWidth();
        // 创建PopupWindow实例
        mPopupWindow = new PopupWindow(popupWindow, mScreenWidth,
                WindowManager.LayoutParams.WRAP_CONTENT);
        // 设置动画效果
        mPopupWindow.setAnimationStyle(R.style.mystyle);
        // Lets the popup take keyboard focus and resize for a soft keyboard instead of covering
        // it.
        mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        mPopupWindow
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
        mPopupWindow.setFocusable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOnDismissListener(new poponDismissListener());
    }

    /**
     * Builds the popup only when none exists yet; otherwise it just dismisses the current one, and
     * the caller shows it again.
     */
    private void getPopupWindowInstance() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
            return;
        } else {
            initPopuptWindow();
        }
    }

    /**
     * 设置添加屏幕的背景透明度
     */
    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole activity window: 0.5f while the popup is open, 1f once it
        // is dismissed.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        getWindow().setAttributes(lp);
    }
    /**
     * Uses SendImageDemo on external storage when it is mounted, otherwise a SendImageDemo folder
     * at the filesystem root. It creates the folder if needed and names the file by the current
     * time, for example 1234567890123.jpg.
     */
    private File getpath() {
        File path;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            path = new File(Environment.getExternalStorageDirectory() + "/SendImageDemo");
        } else {
            path = new File("/SendImageDemo");
        }

        if (!path.exists()) {
            path.mkdirs();
        }
        picpath = System.currentTimeMillis()
                + ".jpg";
        File file = new File(path, picpath);
        L.e("路径为：" + file.getPath());
        return file;

    }
}
