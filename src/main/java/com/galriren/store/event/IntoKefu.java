/*
 * Opens a customer-service chat window for one product, all from the constructor. It first
 * registers the signed-in user with Unicorn, taking the id, nickname, avatar, gender and creation
 * time from the application object. It then builds a consult source that carries the product's
 * title, picture and detail-page link, and opens the chat activity with that source.
 */
package com.galriren.store.event;

import android.content.Context;

import com.galriren.store.util.BxzApplication;
import com.galriren.store.util.L;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.ProductDetail;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFUserInfo;

public class IntoKefu {
    public IntoKefu(Context context, BxzApplication application,String title ,
                    String miaoshu, String itemName, String PicPath,String ItemId) {
        // The user info is set before the chat window opens at the end, so the session is tied to
        // this user.
        YSFUserInfo userInfo = new YSFUserInfo();
        userInfo.userId = application.getId();
        // data is a JSON array of labelled fields. real_name falls back to an empty string when
        // there is no user id. sex shows 女 only when gender is exactly "0", so null or any other
        // value shows 男.
        userInfo.data = "[{\n" +
                "    \"key\": \"real_name\",\n" +
                "    \"value\": \""+(application.getId()==null?"": application.getNickName())+"\"\n" +
                "}, {\n" +
                "    \"key\": \"mobile_phone\",\n" +
                "    \"hidden\": true\n" +
                "}, {\n" +
                "    \"key\": \"email\",\n" +
                "    \"value\": \"\"\n" +
                "}, {\n" +
                "    \"index\": 0,\n" +
                "    \"key\": \"account\",\n" +
                "    \"label\": \"账号\",\n" +
                "    \"value\": \""+application.getNickName()+"\",\n" +
                "    \"href\": \""+application.getHeadPicUrl()+"\"\n" +
                "}, {\n" +
                "    \"index\": 1,\n" +
                "    \"key\": \"sex\",\n" +
                "    \"label\": \"性别\",\n" +
                "    \"value\": \""+("0".equals(application.getGender())?"女" : "男")+"\"\n" +
                "}, {\n" +
                "    \"index\": 5,\n" +
                "    \"key\": \"reg_date\",\n" +
                "    \"label\": \"注册日期\",\n" +
                "    \"value\": \""+application.getCreateTime()+"\"\n" +
                "}, {\n" +
                "    \"index\": 6,\n" +
                "    \"key\": \"last_login\",\n" +
                "    \"label\": \"上次登录时间\",\n" +
                "    \"value\": \"\"\n" +
                "}]";
        Unicorn.setUserInfo(userInfo);

        // 设置点击的商品对象
        ConsultSource source = new ConsultSource("", title, miaoshu);
        // Builds the product card shown in the chat: title, picture and a detail-page link whose
        // id parameter is ItemId appended as given.
        ProductDetail.Builder builder = new ProductDetail.Builder();
        builder.setTitle(itemName);
        builder.setPicture(PicPath);
        builder.setUrl("http://203.0.113.10:8080/bxz-web/html/item/itemDetail.html?id=" + ItemId);
        ProductDetail productDetail = builder.create();
        source.productDetail = productDetail;
        // Logs whether the service reports itself available; the chat window below opens whatever
        // the result.
        L.e("接口返回："+String.valueOf(Unicorn.isServiceAvailable()));

        Unicorn.openServiceActivity(
                context, // 上下文
                title, // 聊天窗口的标题
                source // 会话来源
        );
    }
}
