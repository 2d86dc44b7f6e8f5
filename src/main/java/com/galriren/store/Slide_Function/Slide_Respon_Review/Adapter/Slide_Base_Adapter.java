/*
 * Binds a list of review-reply entries to ListView rows and reuses row views through a holder kept
 * in each view's tag. Each row shows the reviewer's avatar, nickname, time and text, and an
 * optional design picture. It also shows a line with the author nickname in orange, followed by
 * the design text or a fixed caption when that text is empty. One listener per row handles the
 * avatar, the reply button and the design block. The avatar opens another page with the reviewer
 * id; the other two pass design id, reviewer id and nickname to the callback set through
 * AddOnClickToOther.
 */
package com.galriren.store.Slide_Function.Slide_Respon_Review.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galriren.store.R;
import com.galriren.store.Slide_Function.Slide_Respon_Review.Bean.Slide_Bean;
import com.galriren.store.page.OthersFocusPage.OtherFocus;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class Slide_Base_Adapter extends BaseAdapter {

    private Context mContext;
    private List<Slide_Bean.DatasEntity> data;
    /**
     * Receives reply and design-block clicks; it must be set through AddOnClickToOther before such
     * a click reaches ClickListen, which calls it directly.
     */
    private ClickToOtherListener mListener;

    /**
     * The list is stored, not copied, so getCount and getView always read its current contents.
     */
    public Slide_Base_Adapter(Context context, List<Slide_Bean.DatasEntity> data) {
        this.mContext = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows are not exposed through getItem or getItemId; click handling reads the list given
        // to the constructor instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Slide_Base_Hodler hodler;
        // A new row is inflated and its eight views looked up once; a recycled row reuses the
        // holder from its tag, so every view below must be set again for each position.
        if (convertView == null) {
            hodler = new Slide_Base_Hodler();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.slide_respon_review_item, null);
            hodler.person_head = (CircleImageView) convertView.findViewById(R.id.Slide_pic);
            hodler.Slide_name = (TextView) convertView.findViewById(R.id.Slide_name);
            hodler.Slide_Timer = (TextView) convertView.findViewById(R.id.Slide_timer);
            hodler.Slide_content = (TextView) convertView.findViewById(R.id.Slide_content);
            hodler.Slide_des_pic = (ImageView) convertView.findViewById(R.id.Slide_des_pic);
            hodler.Slide_des_content = (TextView) convertView.findViewById(R.id.Slide_des_content);
            hodler.Slide_respon = (TextView) convertView.findViewById(R.id.Slide_Respon);
            hodler.Slide_des_main= (LinearLayout) convertView.findViewById(R.id.Slide_des_main);
            convertView.setTag(hodler);
        } else {
            hodler = (Slide_Base_Hodler) convertView.getTag();
        }

        Glide.with(mContext).load(data.get(position).getRevHead()).into(hodler.person_head);
        hodler.Slide_name.setText(data.get(position).getRevNick());
        hodler.Slide_Timer.setText(data.get(position).getPubTime());
        hodler.Slide_content.setText(data.get(position).getContent());

        // An empty picture string hides the image, and the else branch must make it visible again,
        // since a recycled row may have had it hidden.
        if(data.get(position).getDesignPic().equals(""))
        {
            hodler.Slide_des_pic.setVisibility(View.GONE);
        }else {
            hodler.Slide_des_pic.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(data.get(position).getDesignPic()).into(hodler.Slide_des_pic);
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        SpannableString str = new SpannableString(data.get(position).getDesignCt());
        SpannableString ss = new SpannableString(data.get(position).getAuthorNk());
        // Colours only the author nickname; exclusive bounds keep the text appended after it from
        // taking the colour.
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#ffa500")), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // With author "Ann", empty design text gives "Ann:发表图片", and design text "nice" gives
        // "Ann:nice", with only "Ann" in orange.
        if(str.length()==0)
        {
            ssb.append(ss);
            ssb.append(":发表图片");
        }else {
            ssb.append(ss);
            ssb.append(":" + str);
        }
        hodler.Slide_des_content.setText(ssb);

        // One listener per bind captures this position, and the three views share it; onClick
        // tells them apart by view id.
        ClickListen cl=new ClickListen(position);
        hodler.Slide_des_main.setOnClickListener(cl);
        hodler.Slide_respon.setOnClickListener(cl);
        hodler.person_head.setOnClickListener(cl);

        return convertView;
    }
    /**
     * Replaces any callback set earlier; a single listener serves all rows.
     */
    public void AddOnClickToOther(ClickToOtherListener listener)
    {
        this.mListener=listener;
    }
    /**
     * The entry is read when the click happens, so the ids sent are those of the list at that
     * moment for the bound position.
     */
    public class ClickListen implements View.OnClickListener{

        private int position;
        private String desId;
        private String  ReplyName;
        private String ReplyId;
        public ClickListen(int position)
        {
            this.position=position;
        }
        @Override
        public void onClick(View v) {
            desId= data.get(position).getDesignId();
            ReplyId=data.get(position).getRevUId();
            ReplyName=data.get(position).getRevNick();
            // Only the avatar id is matched; the reply text and the design block both fall to
            // default and go to the callback.
            switch (v.getId())
            {
                case R.id.Slide_pic:
                    Intent intent=new Intent();
                    intent.setClass(mContext, OtherFocus.class);
                    // The reviewer id is passed under the extra key "FoucusId" as spelled here.
                    intent.putExtra("FoucusId",ReplyId);
                    mContext.startActivity(intent);
                    break;
                default:
                    mListener.onClick(desId,ReplyId,ReplyName);
                    break;
            }
        }
    }
    /**
     * Receives the design id, the reviewer's user id and the reviewer's nickname of the clicked
     * row.
     */
    public  interface ClickToOtherListener{
        void onClick(String desId,String ReplyId,String ReplyName);
    }
}
