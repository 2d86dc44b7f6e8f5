/*
 * Lets the user replace either the profile avatar (flag "0") or the profile background (any other
 * flag) with a picture from the camera or gallery, then uploads it. Tapping img_chose opens a
 * popup with camera, gallery and cancel buttons, and each of these returns through
 * onActivityResult. In avatar mode the picture goes to User_Infomation_edt_touxaing_main for
 * cropping, and the bytes it returns become imageBytes. In background mode the picture is
 * compressed here and stored in imageBytes directly. Save sends imageBytes as Base64 JSON to
 * upHeadPic or upBackPic; on status "1" it stores the new URL in BxzApplication, returns the bytes
 * to the caller and finishes.
 */
package com.galriren.store.mainactivity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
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
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.galriren.store.R;
import com.galriren.store.helper.CarItemSqlOpreate;
import com.galriren.store.helper.VolleyController;
import com.galriren.store.util.ActivityCollector;
import com.galriren.store.util.Base64;
import com.galriren.store.util.BxzApplication;
import com.galriren.store.util.CompressBitmapUtil;
import com.galriren.store.util.GetPathToUri;
import com.galriren.store.view.CircleImageView;
import com.nostra13.universalimageloader.utils.L;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 项目名称：不下载
 * 类名称：User_Infomation_settouxiang_set
 * 类描述：修改个人信息3
 */
public class User_Infomation_settouxiang_set extends Activity implements View.OnClickListener {
    /**
     * Built on the first tap of img_chose and reused after that. Dismissing it always runs
     * poponDismissListener, which undims the window.
     */
    private PopupWindow mPopupWindow;//popupwindow
    private Button item_popupwindows_camera, item_popupwindows_Photo, item_popupwindows_cancel;
    private ImageView img_accep_back, img_chose, img_show_big;
    private CircleImageView img_circle;
    private TextView btn_address_save, tv_accept_title;
    /**
     * Screen width in pixels, taken in initPopuptWindow so the popup spans the full width.
     */
    private int mScreenWidth; // 手机屏幕宽度
    /**
     * imageBytes holds the JPEG bytes that Save uploads. It is set from the crop result in avatar mode and
     * directly from the chosen or captured photo in background mode. Save does nothing while it is
     * null.
     */
    private byte[] imageBytes;
    /**
     * Request codes that onActivityResult switches on. Code 3 marks the return from the crop
     * screen, which only avatar mode opens.
     */
    public static int CAMERA_REQUEST_CODE = 1;
    public static int GALLERY_REQUEST_CODE = 2; // 相册选取
    public static int CROP_REQUEST_CODE = 3; // 调用图片剪辑程序的请求代码
    /**
     * "0" selects avatar mode and any other value selects background mode. It comes from the
     * "flag" Intent extra, so a launch without it throws at the first flag.equals call in
     * initView.
     */
    private String flag;
    private CarItemSqlOpreate opreate;
    private BxzApplication application;
    /**
     * A new dialog is made on each Save. Both the response listener and the error listener dismiss
     * whichever dialog this field holds at that moment.
     */
    private ProgressDialog dialog;
    /**
     * File Uri handed to the camera as EXTRA_OUTPUT in background mode.
     */
    Uri imageUri;
    /**
     * Holds only the file name made by getpath, a millisecond count plus ".jpg", not the full
     * path. It is saved in onSaveInstanceState because the activity can be recreated while the
     * camera is open. The locals of the same name in onActivityResult shadow it.
     */
    private String picpath;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_infomation_setpic_main);
        application=(BxzApplication)getApplicationContext();
        flag=getIntent().getStringExtra("flag");
        // Restores the camera file name, so the CAMERA_REQUEST_CODE result can still find the
        // photo after a recreation.
        if (savedInstanceState!=null){
            picpath=savedInstanceState.getString("picpath");
        }
        initView();
    }
    //初始化控件
    private void initView() {
        img_accep_back=(ImageView)findViewById(R.id.img_accep_back);
        tv_accept_title=(TextView)findViewById(R.id.tv_accept_title);
        btn_address_save=(TextView)findViewById(R.id.btn_address_save);
        img_chose=(ImageView)findViewById(R.id.img_chose);
        img_show_big=(ImageView)findViewById(R.id.img_show_big);
        img_circle=(CircleImageView)findViewById(R.id.img_circle);
        img_accep_back.setOnClickListener(this);
        btn_address_save.setOnClickListener(this);
        img_chose.setOnClickListener(this);
        // Only the title differs between the two modes here; every later step branches on flag
        // again.
        if (flag.equals("0")){
            tv_accept_title.setText("设置头像");
        }else{
            tv_accept_title.setText("设置背景");
        }
        opreate=new CarItemSqlOpreate(this);
        ActivityCollector.addActivity(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_accep_back://返回
                this.finish();
                break;
            case R.id.btn_address_save://保存
                // Save with no picture chosen yet (imageBytes null) does nothing in either mode,
                // with no message shown.
                if (flag.equals("0")){
                    if (imageBytes!=null){
                    dialog=new ProgressDialog(this);
                    dialog.setMessage("正在上传头像，请稍等哒~");
                    dialog.show();
                    String PicInfo= Base64.encode(imageBytes);
                    // The request body has two keys, userId from the application object and pic
                    // holding the Base64 text of the JPEG bytes.
                    Map map=new HashMap();
                        map.put("userId",application.getId());
                        map.put("pic", PicInfo);
                    L.e("id:"+application.getId());
                    final JSONObject params=new JSONObject(map);
                    // The endpoint is the bxz_web string resource followed by the avatar method
                    // name; the background branch differs only in the method name.
                    String JSONDataUrl = getResources().getString(R.string.bxz_web)+"userBase.do?method=upHeadPic";
                    JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST,JSONDataUrl ,params, new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            L.e("头像上传："+response.toString());
                            dialog.dismiss();
                            try {
                                // Only status "1" counts as success. Any other status leaves the
                                // screen open with imageBytes kept, so the user can press Save again. A
                                // missing key throws JSONException, which the catch below absorbs.
                                if (response.getString("status").equals("1")){
                                    application.setHeadPicUrl(response.getString("headPicUrl"));
                                    L.e("头像路径"+response.getString("headPicUrl"));
                                    Intent intent1=new Intent(User_Infomation_settouxiang_set.this,User_Infomation_person_mainActivity.class);
                                    // The uploaded bytes go back under "bitmap", so the calling
                                    // screen can show the new avatar without downloading it.
                                    intent1.putExtra("bitmap",imageBytes);
                                    // The background branch returns 10 instead of RESULT_OK, so
                                    // the caller can tell which picture changed from the result
                                    // code alone.
                                    setResult(RESULT_OK,intent1);
                                    finish();
                                    // finish() only schedules the teardown, so this broadcast is
                                    // still sent after it.
                                    notifyLogin();
                                }
                            } catch (Exception e) {
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A network failure or timeout closes the dialog but keeps imageBytes,
                            // so Save can be pressed again.
                            com.galriren.store.util.L.e("错误"+error.toString());
                            dialog.dismiss();
                        }
                    }){
                        //设置请求的Header
                        @Override
                        public Map<String, String> getHeaders() {
                            Map headers=new HashMap();
                            headers.put("Accept","application/json");
                            headers.put("Content-Type", "application/json; charset=UTF-8");
                            return headers;
                        }
                    };
                    // A 10 000 ms timeout, 0 retries and a backoff multiplier of 1 mean one
                    // attempt. If it is not answered within 10 seconds, the request goes to the
                    // error listener.
                    jsonRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 0, 1f));
                    VolleyController.getInstance(this).addToRequestQueue(jsonRequest);
                    }
                }else{
                    // Mirrors the avatar upload, except for the upBackPic method, the backPicUrl
                    // response key, result code 10 and no broadcast.
                    if (imageBytes!=null){
                        dialog=new ProgressDialog(this);
                        dialog.setMessage("正在上传背景，请稍等哒~");
                        dialog.show();
                        String PicInfo= Base64.encode(imageBytes);
                        Map map=new HashMap();
                        map.put("userId",application.getId());
                        map.put("pic", PicInfo);
                        L.e("id:"+application.getId());
                        final JSONObject params=new JSONObject(map);
                        String JSONDataUrl = getResources().getString(R.string.bxz_web)+"userBase.do?method=upBackPic";
                        JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST,JSONDataUrl ,params, new Response.Listener<JSONObject>() {

                            @Override
                            public void onResponse(JSONObject response) {
                                L.e("设置："+response.toString());
                                dialog.dismiss();
                                try {
                                    if (response.getString("status").equals("1")){
                                        application.setBackPicUrl(response.getString("backPicUrl"));
                                        Intent intent=new Intent(User_Infomation_settouxiang_set.this,User_Infomation_person_mainActivity.class);
                                        intent.putExtra("bitmap",imageBytes);
                                        setResult(10,intent);
                                        finish();
                                    }
                                } catch (Exception e) {
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                com.galriren.store.util.L.e("错误"+error.toString());
                                dialog.dismiss();
                            }
                        }){
                            //设置请求的Header
                            @Override
                            public Map<String, String> getHeaders() {
                                Map headers=new HashMap();
                                headers.put("Accept","application/json");
                                headers.put("Content-Type", "application/json; charset=UTF-8");
                                return headers;
                            }
                        };
                        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 0, 1f));
                        VolleyController.getInstance(this).addToRequestQueue(jsonRequest);
                    }
                }
                break;
            case R.id.item_popupwindows_camera://拍照
                // Avatar mode gives the camera no output Uri, so the result is the small bitmap in
                // the "data" extra. That is enough because it is cropped to a circle next.
                if (flag.equals("0")){
                    Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
                }else{//调用系统相机
                    // Background mode passes EXTRA_OUTPUT, so the camera writes a full-size file
                    // to this Uri instead of returning a thumbnail. getpath() stores the file name
                    // in the picpath field, kept across a recreation while the camera is in
                    // front, and onActivityResult uses it to rebuild the same path.
                    imageUri = Uri.fromFile(getpath());
                    Intent intentFromCapture1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // Extra "orientation" set to 0 asks the camera app for a fixed orientation;
                    // apps that ignore the extra are unaffected.
                    intentFromCapture1.putExtra("orientation", 0);
                    intentFromCapture1.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    startActivityForResult(intentFromCapture1, CAMERA_REQUEST_CODE);
                }
                // Dismissing the popup also restores the window alpha through
                // poponDismissListener.
                mPopupWindow.dismiss();
                break;
            case R.id.item_popupwindows_Photo://相册
                // 激活系统图库，选择一张图片
                Intent intent1 = new Intent(Intent.ACTION_GET_CONTENT);
                intent1.setType("image/*");
                // 开启一个带有返回值的Activity，请求码为GALLERY_REQUEST_CODE
                startActivityForResult(intent1, GALLERY_REQUEST_CODE);
                mPopupWindow.dismiss();
                break;
            case R.id.item_popupwindows_cancel:
                mPopupWindow.dismiss();
                break;
            case R.id.img_chose:
                getPopupWindowInstance();
                // The popup is centred over the screen, and the window behind it is dimmed to half
                // alpha until it is dismissed.
                mPopupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
                backgroundAlpha(0.5f);
                break;
        }
    }
    //发送广播
    private void notifyLogin() {
        // Sent with flag "2" after a successful avatar upload, so other screens listening for this
        // action can refresh.
        Intent intent=new Intent("com.galriren.notify");
        intent.putExtra("flag","2");
        sendBroadcast(intent);
    }

    /**
     * The first call builds the popup. Later calls only dismiss the existing one and return, and
     * onClick then shows it again, so the same instance is always reused.
     */
    private void getPopupWindowInstance() {
        if (null != mPopupWindow) {
            mPopupWindow.dismiss();
            return;
        } else {
            initPopuptWindow();
        }
    }

    private void initPopuptWindow() {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        // Inflated with no parent, so the layout gets its size from the PopupWindow constructor
        // below.
        View popupWindow = layoutInflater.inflate(R.layout.photo_item_popupwindows, null);
        // 加载 布局
        // 拍照
        item_popupwindows_camera = (Button) popupWindow.findViewById(R.id.item_popupwindows_camera);
        item_popupwindows_camera.setOnClickListener(this);
        // 相册选择图片
        item_popupwindows_Photo = (Button) popupWindow.findViewById(R.id.item_popupwindows_Photo);
        item_popupwindows_Photo.setOnClickListener(this);
        // 取消
        item_popupwindows_cancel = (Button) popupWindow.findViewById(R.id.item_popupwindows_cancel);
        item_popupwindows_cancel.setOnClickListener(this);

        // 获取屏幕的宽
        mScreenWidth = getWindowManager().getDefaultDisplay().getWidth();

        // 获取PopupWindow实例
        mPopupWindow = new PopupWindow(popupWindow, mScreenWidth, LayoutParams.WRAP_CONTENT);
        // 设置PopupWindow的进入和退出动画
        mPopupWindow.setAnimationStyle(R.style.mystyle);
        // 设置PopupWindow弹出的模式
        mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        mPopupWindow.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 设置弹出的PopupWindow是否可以获取焦点
        mPopupWindow.setFocusable(true);
        // 设置透明背景
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // PopupWindow消失监听事件
        mPopupWindow.setOnDismissListener(new poponDismissListener());
    }

    /**
     * PopupWindow消失监听事件，主要设置背景色的变化
     *
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            // Undoes the 0.5 dimming applied when the popup was shown.
            backgroundAlpha(1f);
        }
    }

    /**
     * 设置窗口背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole activity window: 0.5 makes it half transparent behind the
        // popup and 1 makes it fully opaque again.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are sorted by requestCode only; resultCode is not read in any branch.
        if (requestCode == CAMERA_REQUEST_CODE) {// 如果是直接从相机获取
            if (flag.equals("0")){
                if (data!=null){
                    Bundle bundle = data.getExtras();
                    if (bundle!=null){
                        // Without EXTRA_OUTPUT the camera returns its thumbnail Bitmap under
                        // "data". It is JPEG-encoded at quality 100 and passed to the crop screen
                        // as bytes with flag "1", while gallery pictures are passed as a path with
                        // flag "0".
                        Bitmap bitmap = bundle.getParcelable("data");
                        ByteArrayOutputStream baos=new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        byte[] bitmapByte = baos.toByteArray();
                        Intent intent=new Intent(this,User_Infomation_edt_touxaing_main.class);
                        intent.putExtra("bitmap",bitmapByte);
                        intent.putExtra("flag","1");
                        startActivityForResult(intent,CROP_REQUEST_CODE);
                    }
                }
            }else{
                // Rebuilds the photo path from the external storage directory, "/SendImageDemo/"
                // and the saved file name. This matches what getpath produced only when storage
                // was mounted.
                File f=new File(Environment.getExternalStorageDirectory() + "/SendImageDemo/"+picpath);
                Uri u = null;
                try {
                    // insertImage copies the file into the MediaStore and returns a content Uri
                    // string. A missing file, for example when the camera wrote nothing, throws
                    // FileNotFoundException, which the catch below handles.
                    u = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(),f.getAbsolutePath(),null,null));
                    Bitmap bitmap=null;
                    String picpath=GetPathToUri.getImageAbsolutePath(this,u);
                    // The camera file is decoded with the limits 1200 and 1400, against 800 and
                    // 1000 for gallery pictures. It is then re-encoded as JPEG into imageBytes for
                    // Save.
                    bitmap=CompressBitmapUtil.getBitmapFromFile(picpath,1200,1400);//取得压缩图片
                    ByteArrayOutputStream baos=new ByteArrayOutputStream();//将压缩之后的数据流化，发送到服务器
                    bitmap.compress(Bitmap.CompressFormat.JPEG,100,baos);
                    imageBytes=baos.toByteArray();
                    // Background mode hides the circular avatar view and shows the new picture in
                    // the large preview instead.
                    img_circle.setVisibility(View.GONE);
                    Bitmap mBitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                    img_show_big.setImageBitmap(mBitmap);
                    // The compressed JPEG in imageBytes, not this Bitmap, is what the upload sends.
                    // Recycling here frees the decoded copy's pixel memory once the preview has
                    // been built from imageBytes.
                    bitmap.recycle();
                    // Width and height are logged with no separator, so 1200 and 900 appear as
                    // "1200900".
                    int w = bitmap.getWidth(); // 得到图片的宽，高
                    int h = bitmap.getHeight();
                    L.e("宽高："+w+h);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == GALLERY_REQUEST_CODE) {// 如果是调用相册
            // A null result means the picker returned nothing, for example when the user backed
            // out, and nothing changes.
            if (data!=null){
                Uri selectedImageUri = data.getData();
                String picpath=GetPathToUri.getImageAbsolutePath(this,selectedImageUri);
                // If the Uri cannot be turned into a file path, the selection is dropped silently.
                if (picpath!=null){//压缩调用本地图片
                    if (flag.equals("0")){
                        Intent intent=new Intent(this,User_Infomation_edt_touxaing_main.class);
                        // The crop screen gets the file path under "uri" with flag "0". Its result
                        // arrives under CROP_REQUEST_CODE.
                        intent.putExtra("uri",picpath);
                        intent.putExtra("flag","0");
                        startActivityForResult(intent,CROP_REQUEST_CODE);
                     }else{
                         Bitmap bitmap=null;
                         bitmap=CompressBitmapUtil.getBitmapFromFile(picpath,800,1000);
                         img_circle.setVisibility(View.GONE);
                         ByteArrayOutputStream baos=new ByteArrayOutputStream();
                         bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                         imageBytes=baos.toByteArray();
                         Bitmap mBitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                         img_show_big.setImageBitmap(mBitmap);
                    }
               }
                // The popup was already dismissed when the gallery button was pressed; this makes
                // sure the window is undimmed if it was still showing.
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
            }
        } else if (requestCode == CROP_REQUEST_CODE) { // 将剪切后的图片显示至界面
            if (data != null) {
                // The crop screen must return bytes under "bitmap". A result Intent without them
                // makes imageBytes null, and decodeByteArray then throws.
                imageBytes = data.getByteArrayExtra("bitmap");
                Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                // Only avatar mode shows the crop result, in the circular view, and hides the
                // large preview.
                if (flag.equals("0")){
                    img_circle.setImageBitmap(bitmap);
                    img_show_big.setVisibility(View.GONE);
                }

            }
        }
    }
    /*
      * 拍照时创建图片路径
       */
    private File getpath() {
        // Picks the directory "SendImageDemo" on external storage when it is mounted, otherwise at
        // the filesystem root. It creates the directory if needed and names the file by the
        // current time in milliseconds, so each capture gets a new name.
        File sdDir=null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);//判断sd卡是否存在
        if(sdCardExist)
        {
            sdDir = new File(Environment.getExternalStorageDirectory()+"/SendImageDemo");//设置文件存储路
        }
        else{
            sdDir = new File("/SendImageDemo");//设置文件存储路径
        }
        if(!sdDir.exists())//如果路径不存在
        {
            sdDir.mkdirs();
        }
        // Stored in the field rather than a local, because the camera result later needs this name
        // to find the file.
        picpath = System.currentTimeMillis() + ".jpg";
        File img = new File(sdDir,picpath);
        L.e("路径为："+img.getPath());
        return img;
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate; without it a recreated activity would have a null
        // picpath and look for a wrong file.
        outState.putString("picpath",picpath);
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        // Balances the addActivity call in initView, so ActivityCollector no longer holds this
        // finished screen.
        ActivityCollector.removeActivity(User_Infomation_settouxiang_set.this);
        // Drops the reference to the picture bytes when the screen is destroyed.
        imageBytes=null;
        super.onDestroy();
    }
}
