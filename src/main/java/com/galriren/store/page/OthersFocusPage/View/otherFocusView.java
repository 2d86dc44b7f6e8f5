/*
 * View contract that the focus presenter drives: it shows and hides loading, and it receives work,
 * fan and followed-user data, with a fresh flag on work and fan results.
 */
package com.galriren.store.page.OthersFocusPage.View;

import com.galriren.store.page.BasePsghAndOther.View.BaseView;
import com.galriren.store.page.BasePsghAndOther.bean.WorkBean;
import com.galriren.store.page.BasePsghAndOther.bean.fan_focus_bean;

public interface otherFocusView extends BaseView {
    @Override
    void showload();

    @Override
    void hideload();

    @Override
    void setWorkData(WorkBean workBean, Boolean fresh);
    /**
     * Receives the parsed fan list, and fresh is the flag the presenter's fan request was made
     * with.
     */
    public void setFanData(fan_focus_bean fans_focusBean, Boolean fresh);

    @Override
    void setFocusData(fan_focus_bean focus_focusBean);
}
