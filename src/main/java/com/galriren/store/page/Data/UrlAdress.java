/*
 * Static holder for server endpoint URLs, the QQ and WeChat SDK handles, the signed-in user's id
 * and name, and a snapshot of device album images. Each endpoint is formed by appending a method
 * query to one base path when the class loads. The SDK handles are created at the same time from
 * the application singleton. All fields are static, so every screen reads and writes the same
 * copy.
 */
package com.galriren.store.page.Data;

import android.util.Log;

import com.galriren.store.util.BxzApplication;
import com.galriren.store.util.photo.bean.AllImagepath;
import com.galriren.store.util.photo.bean.ImageBucket;
import com.galriren.store.util.photo.bean.ImageItem;
import com.galriren.store.util.photo.until.AlbumHelper;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;

public class UrlAdress {

    public static final String Base="http://www.shop.example/bxz-server/";
    public static final String Base2="http://www.shop.example/bxzH5/";
    /**
     * The constants below share the Base prefix and differ only in the servlet and method query.
     */
    public static final String MYWork=Base+"design.do?method=getPersonal";//力内我的作品
    public static final String designReply=Base+"design.do?method=designReply"; //  回评某个用户
    public static final String getHotDesignList=Base+"design.do?method=getHotDesignList";  //热门作品
    public static final String getDesignList=Base+"design.do?method=getDesignList";  //朋友作品
    public static final String getDesignDetail=Base+"design.do?method=getDesignDetail";  //table1详细界面
    public static final String clicklikeiTEM=Base+"design.do?method=designClickLike";// 点赞接口
    public static final String removeDesign=Base+"design.do?method=updateStateOFF";//删除用户发布作品
    public static final String GETFOCUSLIST=Base+"design.do?method=getFollowList";//获得关注列表
    public static final String GETFANLIST=Base+"design.do?method=getFansList";//获得粉丝列表
    public static final String NotFollow=Base+"design.do?method=offFollow";//取消关注
    public static final String Follow=Base+"design.do?method=follow";//关注
    /**
     * Must stay above mTencent and mApi, since static initializers run in source order and both
     * read it.
     */
    public static BxzApplication mBxzApplication=BxzApplication.getInstance();
    //QQ
    public static Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",mBxzApplication);
    //微信
    public static IWXAPI mApi = WXAPIFactory.createWXAPI(mBxzApplication, "YOUR_WX_APP_ID");

    /**
     * Both stay null until the setters below run, so readers must allow for null.
     */
    public static String USER_ID = null;
    public static String USER_NAME = null;
    /**
     * Null until setAllpath has run once.
     */
    public static  AllImagepath allpath=null;

    /**
     * Unlike the constants above this is not final, so any code can reassign it.
     */
    public static String UpdatePic=Base+"design.do?method=insertDesign";

    public static void setUserId(String id){

        UrlAdress.USER_ID=id;
    }
    public static void setUserName(String name){
        UrlAdress.USER_NAME=name;
    }
    /**
     * Asks the helper to rescan, then reads the album buckets, the image items within those
     * buckets and the paths of those items, in that order. Each step feeds the next, and the
     * result replaces the shared allpath snapshot.
     */
    public static void setAllpath(AlbumHelper helper){
       helper.refreshornot(true);
        ArrayList<ImageBucket> mAlbumNames ;
        ArrayList<ImageItem> mImgs  ;
        ArrayList mAlldir  ;
        mAlbumNames=new ArrayList<>();
        mImgs=new ArrayList<>();
        mAlldir=new ArrayList<>();
        mAlbumNames.clear();
        mImgs.clear();
        mAlldir.clear();
        mAlbumNames=helper.getImagesBucketList();
        mImgs=helper.getImageItemList(mAlbumNames);
        mAlldir=helper.getallImagepath(mImgs);
        Log.e("sizeoflist", mAlldir.size() + "third");
        allpath=new AllImagepath(mAlbumNames, mImgs, mAlldir);
    }
    /**
     * These endpoints are also non-final, but they are built from the same Base path as the
     * constants.
     */
    public static String VISIT_NUM=Base+"design.do?method=designView";//访问量接口
    public static String LOAD_REVIEW=Base+"design.do?method=getDesignRev";  //获得某个作品的评论
    public static String QUERY_NUM=Base+"design.do?method=selectCounts";//获得某个作品的点赞量和回顾量
    public static String Query_Good=Base+"item.do?method=getHis";//获得点赞表My_favour_adapter
    public static String Slide_GetRev=Base+"dsReview.do?method=getRevList";//获得下拉评论列表
    public static String Slide__GetRep=Base+"dsReview.do?method=getRepList";//获得下拉评论回复列表
}
