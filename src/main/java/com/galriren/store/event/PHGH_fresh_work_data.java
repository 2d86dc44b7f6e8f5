package com.galriren.store.event;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galriren.store.page.Data.UrlAdress;
import com.galriren.store.page.PSGH.Presenter.PsghPresenter;

/**
 * Receives "refresh" (a work was posted) and has the personal page load the user's works again.
 */
public class PHGH_fresh_work_data extends BroadcastReceiver {

    private PsghPresenter mPresenter;

    public PHGH_fresh_work_data(PsghPresenter mPresenter) {
        this.mPresenter = mPresenter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The user id is read when the broadcast arrives, not when the receiver was built, so it
        // follows whoever is logged in then.
        mPresenter.myworkdata(UrlAdress.USER_ID, true);
    }
}
