package com.galriren.store.Slide_Function.Slide_Respon_Review.View;

import com.galriren.store.Slide_Function.Slide_Respon_Review.Bean.Slide_Bean;

import java.util.List;

/**
 * Receives a loaded list of review-reply entries for display through setData.
 */
public interface respon_review_view {
	public void setData(List<Slide_Bean.DatasEntity> mdata);
}
