/*
 * Callbacks a presenter uses to drive a screen: show or hide a loading indicator and hand over
 * parsed work or follower data.
 */
package com.galriren.store.page.BasePsghAndOther.View;

import com.galriren.store.page.BasePsghAndOther.bean.WorkBean;
import com.galriren.store.page.BasePsghAndOther.bean.fan_focus_bean;

public interface BaseView {

    void showload();


    void hideload();


    void setWorkData(WorkBean  bean, Boolean isrefresh);

    void setFocusData(fan_focus_bean bean);


}
