/*
 * Checks the main activity's tab pager, its two title buttons and its permission request under
 * Robolectric. Each test builds its own MainActivity. Whether loggedIn was called before the build
 * decides if the title buttons open the message and person screens or the login screen. The
 * permission test feeds answers straight into onRequestPermissionsResult. It then grants the
 * permissions on the shadow, so a second activity finds nothing left to request.
 */
package com.example.administrator.takebus;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.example.administrator.takebus.activity.LoginActivity;
import com.example.administrator.takebus.activity.MainActivity;
import com.example.administrator.takebus.activity.MyMsgActivity;
import com.example.administrator.takebus.activity.PersonActivity;
import com.example.administrator.takebus.fragment.NomalLineFragment;
import com.example.administrator.takebus.fragment.RegularFragment;
import com.example.administrator.takebus.fragment.RentalCarFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Main screen: three tabs, the login-gated title buttons, the permissions it asks for. */
public class MainScreenTest extends AppTest {

    /**
     * Lists the permissions in the order the activity is expected to request them; the list
     * comparison depends on order, so reordering the request breaks the test.
     */
    private static final String[] PERMS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Clicks a view and returns the class name of the activity it launched; getNextStartedActivity
     * consumes that intent, so the next call sees only later launches.
     */
    private static String clicked(MainActivity main, int id) {
        main.findViewById(id).performClick();
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void tabsAndButtonsWhenLoggedIn() throws Exception {
        loggedIn("abc123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tab_main);
        ViewPager pager = (ViewPager) main.findViewById(R.id.vp_main);
        String[] titles = {"普通线路", "固定线路", "租车"};
        Class<?>[] pages = {NomalLineFragment.class, RegularFragment.class, RentalCarFragment.class};
        assertEquals(3, tabs.getTabCount());
        // Walks the tabs from last to first so every selection changes the page. The pager opens
        // on page 0, so starting there would prove nothing about switching.
        for (int i = 2; i >= 0; i--) {
            tabs.getTabAt(i).select();
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
            assertEquals(i, pager.getCurrentItem());
            // A ViewPager keeps neighbouring fragments attached, so visibility alone can match
            // more than one; the user-visible hint picks the page actually on screen.
            assertEquals(pages[i], main.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f.isVisible() && f.getUserVisibleHint()).findFirst().get().getClass());
        }
        assertEquals(MyMsgActivity.class.getName(), clicked(main, R.id.im_right));
        assertEquals(PersonActivity.class.getName(), clicked(main, R.id.im_return));
    }

    @Test
    public void buttonsAskForLoginWhenLoggedOut() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), clicked(main, R.id.im_right));
        assertEquals(LoginActivity.class.getName(), clicked(main, R.id.im_return));
    }

    /** Asks for its permissions; toasts the user's answer; does not ask again once granted. */
    @Test
    public void permissionsAskedAndAnswered() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(Arrays.asList(PERMS), Arrays.asList(asked.requestedPermissions));
        int[] answers = new int[PERMS.length];
        // A new int array is all zeros, which equals PERMISSION_GRANTED, so only the second entry,
        // coarse location, is denied and the location toast is expected.
        answers[1] = PackageManager.PERMISSION_DENIED;
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, answers);
        assertEquals("请前往设置中心允许定位权限", ShadowToast.getTextOfLatestToast());

        // Granting on the shadow changes what the permission check reports to later activities;
        // feeding the callback alone would not stop the next activity from asking again.
        shadowOf(main).grantPermissions(PERMS);
        answers[1] = PackageManager.PERMISSION_GRANTED;
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, answers);
        assertEquals("权限申请成功", ShadowToast.getTextOfLatestToast());
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // getLastRequestedPermission is null when the activity made no request during setup.
        assertNull(shadowOf(again).getLastRequestedPermission());
    }
}
