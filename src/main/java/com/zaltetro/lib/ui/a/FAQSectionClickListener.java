/*
 * When a section row is tapped, starts KFFAQDetailActivity from the adapter's context, passing the
 * section's id and content as the "id" and "content" extras.
 */
package com.zaltetro.lib.ui.a;

import android.content.Intent;
import android.view.View;

import com.zaltetro.lib.ui.activity.KFFAQDetailActivity;
import com.zaltetro.lib.ui.entity.KFFAQSectionEntity;

class FAQSectionClickListener implements View.OnClickListener {
    final FAQSectionAdapter adapter;
    /**
     * Fixed when the row is bound, so a tap opens the section the row showed at that bind.
     */
    final KFFAQSectionEntity entity;

    FAQSectionClickListener(FAQSectionAdapter adapter, KFFAQSectionEntity entity) {
        this.adapter = adapter;
        this.entity = entity;
    }

    public void onClick(View view) {
        Intent intent = new Intent(this.adapter.context, KFFAQDetailActivity.class);
        intent.putExtra("id", this.entity.getId());
        intent.putExtra("content", this.entity.getContent());
        this.adapter.context.startActivity(intent);
    }
}
