/*
 * Shows the detail of one topic, whose id arrives in the "id" intent extra. getdata posts that id
 * to the detail endpoint and parses the reply with Gson into SpecicalDetailInfo. From it the code
 * fills the title, author, publish date and type labels, and renders the HTML body in a WebView
 * after getHtmlData wraps it. A WebViewClient shows the progress bar while the page loads. A
 * failed request is only logged. onDestroy tears down the WebView and removes the activity from
 * ActivityCollector.
 */
package com.galriren.store.mainactivity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.galriren.store.R;
import com.galriren.store.domain.SpecicalDetailInfo;
import com.galriren.store.helper.StringFactory;
import com.galriren.store.helper.VolleyController;
import com.galriren.store.util.ActivityCollector;
import com.galriren.store.util.L;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BXZ_Specical_mainActivity extends Activity implements View.OnClickListener {
    private ImageView img_accep_back;
    private TextView tv_accept_title;
    private TextView btn_address_save;
    private TextView tv_special_title;
    private TextView tv_special_person;
    private TextView tv_special_leixing;
    private TextView tv_special_time;
    private WebView wb_special_content;
    private ProgressBar progressBar;
    /**
     * Holds the last parsed detail reply; it is assigned only inside the response listener.
     */
    private SpecicalDetailInfo specialInfo;

    private String id;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bxz_special_main);
        // Read before getdata runs, because the request body is built from this value.
        id=getIntent().getStringExtra("id");
        initView();
        getdata();
    }

    private void initView() {
		img_accep_back = (ImageView) findViewById(R.id.img_accep_back);
		tv_accept_title = (TextView) findViewById(R.id.tv_accept_title);
        btn_address_save = (TextView) findViewById(R.id.btn_address_save);
		tv_special_title=(TextView) findViewById(R.id.tv_special_title);
		tv_special_person=(TextView) findViewById(R.id.tv_special_person);
		tv_special_leixing=(TextView) findViewById(R.id.tv_special_leixing);
		tv_special_time=(TextView) findViewById(R.id.tv_special_time);
		wb_special_content=(WebView) findViewById(R.id.wb_special_content);
		progressBar=(ProgressBar) findViewById(R.id.progressBar);
		img_accep_back.setOnClickListener(this);
        // INVISIBLE rather than GONE keeps the header button's space in the layout while hiding
        // it.
        btn_address_save.setVisibility(View.INVISIBLE);
        // This is a placeholder; a successful reply replaces it with the name
        // StringFactory.getSpecicalType returns for the topic's typeId.
        tv_accept_title.setText("专题");
        ActivityCollector.addActivity(this);

    }

    private void getdata() {
    	 Map<String, Object> map = new HashMap<>();
         // The POST body is a single-field JSON object, {"id": id}.
         map.put("id", id);
         JSONObject object = new JSONObject(map);
         String JSONDataUrl=getResources().getString(R.string.bxz_web)+"special.do?method=getDetail";
         JsonRequest<JSONObject> jsonRequest1=new JsonObjectRequest(Request.Method.POST, JSONDataUrl, object, new Response.Listener<JSONObject>() {

             @Override
             public void onResponse(JSONObject response) {
            	 L.e("专题"+response.toString());
            	 
            	
                 Gson gson=new Gson();
                 specialInfo=gson.fromJson(response.toString(), SpecicalDetailInfo.class);
            	// Views are filled only when datas is present; otherwise every label and the
            	// WebView stay empty and no WebViewClient is installed.
            	if (specialInfo.getDatas()!=null) {
            		tv_special_title.setText(specialInfo.getDatas().getTitile());
               	 tv_special_person.setText("发布者:"+specialInfo.getDatas().getAuthor());
               	 // Splitting on a space keeps only the text before the first space, such as the
               	 // date part of a "date time" value. A value without a space is shown whole.
               	 String[] now = specialInfo.getDatas().getPubTime().split(" ");
               	 tv_special_time.setText("发布时间:"+now[0]);
               	 tv_accept_title.setText(StringFactory.getSpecicalType(specialInfo.getDatas().getTypeId()));

                    wb_special_content.getSettings().setDefaultTextEncodingName("utf-8");
                    // TEXT_AUTOSIZING exists only from KitKat (API 19) on; older devices fall back
                    // to NORMAL layout.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        wb_special_content.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
                    } else {
                        wb_special_content.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
                    }
                    // The body fragment is wrapped by getHtmlData so images fit the screen width,
                    // and the HTML is decoded as UTF-8 to match the default encoding set above.
                    wb_special_content.loadData(getHtmlData(specialInfo.getDatas().getContent()), "text/html; charset=utf-8", "utf-8");
                    // The progress bar is shown on page start and hidden on finish or on error; an
                    // error also shows a short toast.
                    wb_special_content.setWebViewClient(new WebViewClient() {
                        @Override
                        public void onPageStarted(WebView view, String url, Bitmap favicon) {
                            super.onPageStarted(view, url, favicon);
                            progressBar.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onPageFinished(WebView view, String url) {
                            super.onPageFinished(view, url);
                            progressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                            super.onReceivedError(view, errorCode, description, failingUrl);
                            progressBar.setVisibility(View.GONE);
                            Toast.makeText(BXZ_Specical_mainActivity.this,"加载失败",Toast.LENGTH_SHORT).show();
                        }
                    });
				}
                
                
             }
         }, new Response.ErrorListener() {

             // No retry or message is offered; the screen stays as initView left it.
             @Override
             public void onErrorResponse(VolleyError error) {
                 L.e("错误"+error.toString());

             }
         })
                 {
         // The server is sent JSON Accept and Content-Type headers with UTF-8 for the POST body.
         @Override
         public Map<String, String> getHeaders() {
             HashMap<String, String> headers = new HashMap<String, String>();
             headers.put("Accept", "application/json");
             headers.put("Content-Type", "application/json; charset=UTF-8");
             return headers;
         }

                 };
         VolleyController.getInstance(this).addToRequestQueue(jsonRequest1);
		
	}

    /**
     * Builds a full HTML page around the fragment. For example, "<p>x</p>" becomes
     * "<html><head>…</head><body><p>x</p></body></html>". The head sets the viewport to the device
     * width with zoom turned off, and caps every img at 100% width with auto height, so large
     * images scale down instead of overflowing.
     */
    private String getHtmlData(String bodyHTML) {
        String head = "<head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto;}</style></head>";
        return "<html>" + head + "<body>" + bodyHTML + "</body></html>";
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_accep_back:
			finish();
			break;

		default:
			break;
		}
	}

    @Override
    protected void onDestroy() {
        // The WebView's children are removed and the view is destroyed before super.onDestroy,
        // which releases the WebView's resources along with the activity.
        wb_special_content.removeAllViews();
        wb_special_content.destroy();
        ActivityCollector.removeActivity(this);
        super.onDestroy();
    }
    
  
	
	
}
