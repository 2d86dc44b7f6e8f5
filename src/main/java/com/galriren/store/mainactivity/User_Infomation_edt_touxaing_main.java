/*
 * Shows a picture in a ClipImageView under a ClipView frame and lets the user crop it. The "flag"
 * extra chooses the source: "1" means JPEG bytes in the "bitmap" extra, anything else means a file
 * path in "uri". Pressing the done button returns the cropped area as JPEG bytes under the
 * "bitmap" extra. The activity registers with ActivityCollector in onCreate and unregisters in
 * onDestroy.
 */
package com.galriren.store.mainactivity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galriren.store.R;
import com.galriren.store.util.ActivityCollector;
import com.galriren.store.util.CompressBitmapUtil;
import com.galriren.store.view.ClipImageView;
import com.galriren.store.view.ClipView;

import java.io.ByteArrayOutputStream;

public class User_Infomation_edt_touxaing_main extends Activity implements
		View.OnClickListener {
	private ClipImageView src_pic;
	private ClipView clipview;
	private String uri;
	private String flag;
	private TextView btn_address_save, tv_accept_title;
	private ImageView img_accep_back;
	byte[] bitmapByte;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_infomation_edt_touxiang_main);
		flag = getIntent().getStringExtra("flag");
		// Only one extra is read per source, so bitmapByte stays null on the path branch and uri
		// stays null on the bytes branch.
		if (flag.equals("1")) {
			bitmapByte = getIntent().getByteArrayExtra("bitmap");
		} else {
			uri = getIntent().getStringExtra("uri");
		}
		initView();
		setImg(uri);
		ActivityCollector.addActivity(this);
	}

	private void initView() {
		img_accep_back = (ImageView) findViewById(R.id.img_accep_back);
		tv_accept_title = (TextView) findViewById(R.id.tv_accept_title);
		btn_address_save = (TextView) findViewById(R.id.btn_address_save);
		src_pic = (ClipImageView) findViewById(R.id.src_pic);
		clipview = (ClipView) findViewById(R.id.clipview);
		img_accep_back.setOnClickListener(this);
		btn_address_save.setOnClickListener(this);
		tv_accept_title.setText("编辑");
		btn_address_save.setText("完成");
	}

	private void setImg(String uri) {
		Bitmap bitmap;
		// 判断图片获取方式
		if (flag.equals("0")) {
			// "0" decodes the file from its path, scaled to fit 300x400; any other flag decodes
			// the bytes read in onCreate.
			bitmap = CompressBitmapUtil.getBitmapFromFile(uri,300,400);// 图片压缩
		} else {
			bitmap = BitmapFactory.decodeByteArray(bitmapByte, 0, bitmapByte.length);
		}
		src_pic.setImageBitmap(bitmap);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_accep_back:// 返回
			finish();
			break;
		case R.id.btn_address_save:// 完成
			// clip() returns the part of the image inside the crop frame; it is saved as JPEG at
			// quality 70 and sent back as the activity result.
			Bitmap bitmap = src_pic.clip();
			// 压缩为byte[]
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
			bitmapByte = baos.toByteArray();

			Intent intent = new Intent(this,
					User_Infomation_settouxiang_set.class);
			intent.putExtra("bitmap", bitmapByte);
			setResult(RESULT_OK, intent);
			finish();
			// Recycling is safe here because the JPEG bytes were already copied out into
			// bitmapByte.
			bitmap.recycle();
			break;
		default:
			break;
		}
	}
	@Override
	protected void onDestroy() {
		ActivityCollector.removeActivity(this);
		super.onDestroy();
	}

}
