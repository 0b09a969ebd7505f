/*
 * Drives the feedback screen under Robolectric. A helper builds the activity and fills in the
 * content, phone and email, and each test then taps through it. The first test cancels the picture
 * picker before submitting, then watches the done notice appear and hide again. The second checks
 * that content made only of spaces is refused with a toast.
 */
package com.example.administrator.takebus;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.example.administrator.takebus.activity.UserFeedbackActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Feedback: content, phone and email sent with SaveImg's picture when none is picked; empty content refused. */
public class FeedbackTest extends AppTest {

    /**
     * Builds a fresh activity on each call, so the tests share no screen state; only the content
     * field differs between them.
     */
    private static UserFeedbackActivity feedback(String content) {
        UserFeedbackActivity a = Robolectric.buildActivity(UserFeedbackActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.putFeedBackInformation)).setText(content);
        ((EditText) a.findViewById(R.id.putFeedBakPhone)).setText("13800138000");
        ((EditText) a.findViewById(R.id.putFeedBackEmail)).setText("a@b.cn");
        return a;
    }

    @Test
    public void sentWithDefaultPicture() throws Exception {
        UserFeedbackActivity a = feedback("座位太挤");
        a.findViewById(R.id.putFeedBackImg).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        // Joins the action and the request code into one string so a single assertion checks both:
        // the picker must use ACTION_PICK with request code 103.
        assertEquals(Intent.ACTION_PICK + 103, pick.intent.getAction() + pick.requestCode);
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        a.findViewById(R.id.btnFeedBackTiJiao).performClick();
        View done = a.findViewById(R.id.li_user_up);
        waitFor(() -> done.getVisibility() == View.VISIBLE);
        // Advances the main looper's clock by three seconds so delayed work posted there runs; by
        // then the notice is expected to be hidden again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, done.getVisibility());
    }

    @Test
    public void emptyContentRefused() {
        // Two spaces, not an empty string, so the refusal shows that whitespace counts as empty
        // content.
        UserFeedbackActivity a = feedback("  ");
        a.findViewById(R.id.btnFeedBackTiJiao).performClick();
        assertEquals("输入内容不能为空!", ShadowToast.getTextOfLatestToast());
    }
}
