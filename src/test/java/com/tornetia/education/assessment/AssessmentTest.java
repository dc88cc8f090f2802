/*
 * Opens the assessment the way a user would: item-clicks the drawer entry titled shell_assessment,
 * then builds AssessmentActivity from the started intent. It then drives the next and previous
 * buttons. Previous is hidden on page 0, each next adds and shows a page, and once 20 pages exist,
 * next shows a "Reached Maximum" toast and the pager stays on page 19.
 */
package com.tornetia.education.assessment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.tornetia.education.R;
import com.tornetia.education.drawer.model.NavDrawerItem;
import com.tornetia.education.drawer.ui.DrawerActivity;
import com.tornetia.education.testing.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AssessmentTest {

    @Test
    public void pagerAddsPagesUpToTwentyAndGoesBack() {
        TestServer.start();
        DrawerActivity drawer = Robolectric.buildActivity(DrawerActivity.class).setup().get();
        ListView menu = drawer.findViewById(R.id.drawer_list);
        for (int i = 0; i < menu.getCount(); i++) {
            // Every entry with that title is clicked, with a null view and the position as the id.
            if (((NavDrawerItem) menu.getItemAtPosition(i)).getTitle() == R.string.shell_assessment) {
                menu.performItemClick(null, i, i);
            }
        }
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        AssessmentActivity activity = Robolectric.buildActivity(AssessmentActivity.class, started).setup().get();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        View next = activity.findViewById(R.id.btn_next);
        View previous = activity.findViewById(R.id.btn_previous);
        assertEquals("Question No # 0", ((TextView) pager.getChildAt(0)).getText().toString());
        assertEquals(View.GONE, previous.getVisibility());

        next.performClick();
        // The looper is idled after each next, so posted work has finished before the pager is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, previous.getVisibility());
        previous.performClick();
        assertEquals(0, pager.getCurrentItem());

        // Starting from page 0, 19 clicks reach page 19, giving 20 pages. The 20th click hits the
        // limit, so the page stays at 19 and the count stays at 20.
        for (int i = 0; i < 20; i++) {
            next.performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(19, pager.getCurrentItem());
        assertEquals(20, pager.getAdapter().getCount());
        // The toast uses a custom layout, so its text is read from the text_content view.
        assertEquals("Reached Maximum", ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(R.id.text_content)).getText().toString());
    }
}
