/*
 * Checks that GuideActivity's first launch shows a three-page guide whose button appears on the
 * last page and leads to LoginActivity. It also checks that a later launch, after LoginActivity
 * has run, finishes at once and goes to LoginActivity. show() prints the guide's view tree and
 * checks nothing.
 */
package com.example.administrator.takebus;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.administrator.takebus.activity.GuideActivity;
import com.example.administrator.takebus.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start: the guide on the first run, then the login screen; the guide is not shown again. */
public class StartTest extends AppTest {

    /** Prints each view of the screen with its id, its text and whether it is visible. */
    private static void show(View v) {
        // A view without an id returns View.NO_ID, which is negative, so it gets no name; looking
        // that id up would throw.
        String id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println("  " + v.getClass().getSimpleName() + " " + id + text
                + (v.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
        // Depth-first over the children; for a view that is not a ViewGroup the loop condition is
        // false at once.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            show(((ViewGroup) v).getChildAt(i));
        }
    }

    @Test
    public void guideOnFirstRunThenLogin() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        System.out.println("The launcher activity " + guide.getLocalClassName() + " shows:");
        show(guide.findViewById(android.R.id.content));
        View experience = guide.findViewById(R.id.btnExperiece);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(View.INVISIBLE, experience.getVisibility());
        // Index 2 is the last of the three pages, and the experience button stays invisible until
        // that page is reached.
        pager.setCurrentItem(2);
        assertEquals(View.VISIBLE, experience.getVisibility());
        experience.performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());

        // LoginActivity is set up once before the second guide is built.
        Robolectric.buildActivity(LoginActivity.class).setup();
        GuideActivity again = Robolectric.buildActivity(GuideActivity.class).setup().get();
        assertTrue(again.isFinishing());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
