/*
 * Checks the project list and the special page it opens. The intent that the list starts is used
 * to build the special screen, which fills in its title, author, date and header from the server's
 * reply. An unknown id leaves the title empty and the header at its plain default.
 */
package com.galriren.store.mainactivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.galriren.store.R;
import com.galriren.store.StoreTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SpecialTest extends StoreTestBase {

    /**
     * Reads a TextView's current text as a String, for the assertions on the special page's
     * fields.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void projectListOpensSpecialPage() {
        BXZ_ProJect_ListActivity list = Robolectric.buildActivity(BXZ_ProJect_ListActivity.class).setup().get();
        ListView lv = (ListView) list.findViewById(R.id.lv_project_list);
        // Two rows as children must be present before getChildAt can read the title of row 1.
        idleUntil(() -> lv.getAdapter() != null && lv.getChildCount() == 2);
        assertEquals("五一狂欢季", ((TextView) lv.getChildAt(1).findViewById(R.id.tv_project_title)).getText().toString());
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(BXZ_Specical_mainActivity.class.getName(), next.getComponent().getClassName());

        // Building the special screen from the intent that was started carries over whatever
        // extras the list put in it.
        BXZ_Specical_mainActivity special = Robolectric.buildActivity(BXZ_Specical_mainActivity.class, next).setup().get();
        // The title starts empty, so a non-empty title marks the reply as applied.
        idleUntil(() -> text(special, R.id.tv_special_title).length() > 0);
        assertEquals("春日穿搭指南", text(special, R.id.tv_special_title));
        assertEquals("发布者:设计师阿兰", text(special, R.id.tv_special_person));
        assertEquals("发布时间:2016-05-01", text(special, R.id.tv_special_time));
        assertEquals("设计专题", text(special, R.id.tv_accept_title));
    }

    @Test
    public void unknownSpecialLeavesPageBlank() {
        // "nope" matches no special on the server, so nothing fills in the page.
        Intent intent = new Intent().putExtra("id", "nope");
        BXZ_Specical_mainActivity special = Robolectric.buildActivity(BXZ_Specical_mainActivity.class, intent).setup().get();
        settle();
        assertEquals("", text(special, R.id.tv_special_title));
        // Without data, the header stays "专题" instead of becoming "设计专题".
        assertEquals("专题", text(special, R.id.tv_accept_title));
    }
}
