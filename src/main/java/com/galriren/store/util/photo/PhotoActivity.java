/*
 * onCreate loads every album path through AlbumHelper into UrlAdress.allpath, copies them into
 * mPaths, and clears the shared selection list Bimp.tempSelectBitmappath. Taps toggle paths in
 * that shared list, and the grid draws its ticks from it. send reads each chosen file whole,
 * Base64-encodes it, and posts the pictures with UrlAdress.USER_ID and the trimmed text. The send
 * button stays disabled while the request is in flight.
 */
package com.galriren.store.util.photo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.galriren.store.R;
import com.galriren.store.domain.StateInfo;
import com.galriren.store.helper.VolleyController;
import com.galriren.store.page.Data.UrlAdress;
import com.galriren.store.util.photo.until.AlbumHelper;
import com.galriren.store.util.photo.until.Bimp;
import com.galriren.store.util.photo.until.PublicWay;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Posting a work: pick up to PublicWay.num pictures of the album, write the text, send. The
 * pictures go up as Base64 with the text; on success the caller gets RESULT_OK and the personal
 * page is told to refresh ("refresh").
 */
public class PhotoActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private EditText mContent;
    private TextView mCount;
    private Button mSend;
    /**
     * A copy of the album paths taken at creation; grid positions index this list.
     */
    private List<String> mPaths = new ArrayList<>();
    private AlbumAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_activity);
        mContent = (EditText) findViewById(R.id.edt_photo_content);
        mCount = (TextView) findViewById(R.id.tv_photo_count);
        mSend = (Button) findViewById(R.id.btn_photo_send);
        GridView album = (GridView) findViewById(R.id.gv_photo_album);
        findViewById(R.id.tv_photo_back).setOnClickListener(this);
        mSend.setOnClickListener(this);
        UrlAdress.setAllpath(new AlbumHelper(this));
        mPaths.addAll(UrlAdress.allpath.paths);
        // The selection is a static list shared beyond this screen, so it is emptied at each
        // opening so that earlier picks do not carry over.
        Bimp.tempSelectBitmappath.clear();
        mAdapter = new AlbumAdapter();
        album.setAdapter(mAdapter);
        album.setOnItemClickListener(this);
        showCount();
    }

    private void showCount() {
        mCount.setText("已选 " + Bimp.tempSelectBitmappath.size() + "/" + PublicWay.num);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A chosen path is removed; otherwise it is added only while fewer than PublicWay.num are
        // chosen. For example, with num 9 and 9 chosen, the tap only shows the toast.
        String path = mPaths.get(position);
        if (Bimp.tempSelectBitmappath.contains(path)) {
            Bimp.tempSelectBitmappath.remove(path);
        } else if (Bimp.tempSelectBitmappath.size() >= PublicWay.num) {
            Toast.makeText(this, "最多选择" + PublicWay.num + "张图片", Toast.LENGTH_SHORT).show();
        } else {
            Bimp.tempSelectBitmappath.add(path);
        }
        showCount();
        // The whole grid is redrawn so that every tick matches the selection.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_photo_back:
                finish();
                break;
            case R.id.btn_photo_send:
                send();
                break;
        }
    }

    private void send() {
        String content = mContent.getText().toString().trim();
        // Only pictures are required; an empty text is sent as "".
        if (Bimp.tempSelectBitmappath.isEmpty()) {
            Toast.makeText(this, "请选择图片", Toast.LENGTH_SHORT).show();
            return;
        }
        JSONArray pics = new JSONArray();
        try {
            for (String path : Bimp.tempSelectBitmappath) {
                // Any file that fails to read stops the whole send before anything is posted, and
                // leaves the button enabled.
                pics.put(Base64.encodeToString(readFile(path), Base64.NO_WRAP));
            }
        } catch (IOException e) {
            Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("userId", UrlAdress.USER_ID);
        map.put("content", content);
        map.put("pics", pics);
        // The button stays disabled until an answer comes, so a second tap cannot post the work
        // again; both failure paths enable it again.
        mSend.setEnabled(false);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, UrlAdress.UpdatePic, new JSONObject(map), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                StateInfo state = new Gson().fromJson(jsonObject.toString(), StateInfo.class);
                if ("1".equals(state.getStatus())) {
                    Toast.makeText(PhotoActivity.this, "发表成功", Toast.LENGTH_SHORT).show();
                    // The selection is cleared only on success; after a failure it is kept so the
                    // user can send again.
                    Bimp.tempSelectBitmappath.clear();
                    sendBroadcast(new Intent("refresh"));
                    setResult(RESULT_OK);
                    finish();
                } else {
                    mSend.setEnabled(true);
                    Toast.makeText(PhotoActivity.this, state.getErrMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mSend.setEnabled(true);
                Toast.makeText(PhotoActivity.this, "发表失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
        // A post is not repeated on a slow answer, or the work would be posted twice.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1f));
        VolleyController.getInstance(this).addToRequestQueue(request);
    }

    private static byte[] readFile(String path) throws IOException {
        InputStream in = new FileInputStream(path);
        try {
            // The buffer is sized from the file length, and the loop repeats because one read may
            // return fewer bytes than asked.
            byte[] data = new byte[(int) new File(path).length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return data;
        } finally {
            // The stream is closed even when a read throws.
            in.close();
        }
    }

    /** The album's pictures, a tick on the chosen ones. */
    class AlbumAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mPaths.size();
        }

        @Override
        public Object getItem(int position) {
            return mPaths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(PhotoActivity.this).inflate(R.layout.photo_activity_item, parent, false);
            }
            ImageView image = (ImageView) convertView.findViewById(R.id.img_photo_item);
            CheckBox check = (CheckBox) convertView.findViewById(R.id.cb_photo_item);
            // The file loads cropped to fill the cell.
            Glide.with(PhotoActivity.this).load(new File(mPaths.get(position))).centerCrop().into(image);
            check.setChecked(Bimp.tempSelectBitmappath.contains(mPaths.get(position)));
            return convertView;
        }
    }
}
