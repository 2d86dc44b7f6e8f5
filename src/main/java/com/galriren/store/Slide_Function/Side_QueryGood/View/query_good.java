/*
 * View callback through which the presenter delivers the loaded browse list.
 */
package com.galriren.store.Slide_Function.Side_QueryGood.View;

import com.galriren.store.Slide_Function.Side_QueryGood.bean.visit_good;

public interface query_good {
    void setAdapter(visit_good vg);
}
