package com.example.administrator.takebus;

import android.support.v4.view.ViewPager;
import android.view.View;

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

    @Test
    public void guideOnFirstRunThenLogin() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        System.out.println("Guide screen shows: " + texts(guide));
        View experience = guide.findViewById(R.id.btnExperiece);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(View.INVISIBLE, experience.getVisibility());
        pager.setCurrentItem(2);
        assertEquals(View.VISIBLE, experience.getVisibility());
        experience.performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());

        Robolectric.buildActivity(LoginActivity.class).setup();
        GuideActivity again = Robolectric.buildActivity(GuideActivity.class).setup().get();
        assertTrue(again.isFinishing());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
