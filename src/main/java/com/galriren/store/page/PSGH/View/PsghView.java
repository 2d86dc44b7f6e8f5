/*
 * Declares the callbacks that PsghPresenter drives: parsed fan and follow lists go to setFanData
 * and setFocusData, with showload and hideload around each load. The methods marked @Override are
 * also declared in BaseView.
 */
package com.galriren.store.page.PSGH.View;

import com.galriren.store.page.BasePsghAndOther.View.BaseView;
import com.galriren.store.page.BasePsghAndOther.bean.WorkBean;
import com.galriren.store.page.BasePsghAndOther.bean.fan_focus_bean;

public interface PsghView extends BaseView {

    /**
     * 设置粉丝列表表数据
     *
     * @param fansbean 粉丝对象
     */
    void setFanData(fan_focus_bean fansbean);


    /**
     * 设置关注列表数据
     *
     * @param focusbean 关注数据
     */
    @Override
    void setFocusData(fan_focus_bean focusbean);


    /**
     * 显示加载图片
     */
    @Override
    void showload();


    /**
     * 隐藏加载图片
     */
    @Override
    void hideload();


    /**
     * Declared in BaseView and restated here; PsghPresenter never calls it.
     */
    @Override
    void setWorkData(WorkBean workBean, Boolean boo);

}
