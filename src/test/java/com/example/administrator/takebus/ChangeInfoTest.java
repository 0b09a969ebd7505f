/*
 * Robolectric tests of ChangeInfoActivity for a logged-in account on the replacement server. They
 * cover the nickname popup, and the portrait picked from the gallery after a cancelled camera
 * capture. Results are checked on screen, in toasts and in the person info the server returns. The
 * uploaded portrait must then load in a new PersonActivity, built after both screens were created,
 * finished and destroyed.
 */
package com.example.administrator.takebus;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.example.administrator.takebus.activity.ChangeInfoActivity;
import com.example.administrator.takebus.activity.PersonActivity;
import com.example.administrator.takebus.network.Constant;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Comparator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** Change nickname and portrait: saved on the server; the portrait served back to the personal centre, also to screens already left. */
public class ChangeInfoTest extends AppTest {

    /**
     * Fetches the account's person info. The token is built with abc123, so this fits only
     * accounts created with that password.
     */
    static String info(String phone) throws Exception {
        return post("/App/App/getpersoninfo", "account", phone, "token", token(phone, "abc123"));
    }

    @Test
    public void nicknameSavedAndEmptyOneNotSent() throws Exception {
        String phone = loggedIn("abc123");
        ChangeInfoActivity a = Robolectric.buildActivity(ChangeInfoActivity.class).setup().get();
        final TextView nick = (TextView) a.findViewById(R.id.nickName);
        // The blank name comes first: it must close the popup without sending anything, so only
        // the second name is saved.
        for (String name : new String[]{"  ", "小王"}) {
            a.findViewById(R.id.goNickName).performClick();
            PopupWindow p = shadowOf(a.getApplication()).getLatestPopupWindow();
            ((TextView) p.getContentView().findViewById(R.id.edNickName)).setText(name);
            p.getContentView().findViewById(R.id.te_ok_deleta).performClick();
            assertFalse(p.isShowing());
        }
        // The label changes only after the server's reply.
        waitFor(() -> nick.getText().toString().equals("小王"));
        assertEquals("修改成功!", ShadowToast.getTextOfLatestToast());
        // No failure toast, which shows the blank name never produced a failed request.
        assertFalse(ShadowToast.showedToast("修改失败!"));
        assertEquals("小王", JsonParser.parseString(info(phone)).getAsJsonObject()
                .getAsJsonObject("data").get("nickname").getAsString());
    }

    @Test
    public void portraitFromGalleryUploadedAndServed() throws Exception {
        File sdcard = new File("/sdcard");
        // /sdcard is removed afterwards only if this test created it.
        boolean made = !sdcard.exists();
        try {
            portraitUploadedAndServed();
        } finally {
            if (made) {
                // Deepest paths first, so files are deleted before their directories.
                Files.walk(sdcard.toPath()).sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
            }
        }
    }

    /**
     * The app saves the picked portrait under /sdcard/myImage/user before it uploads it. A
     * cancelled capture keeps the portrait, though an earlier capture's file is still there.
     */
    private void portraitUploadedAndServed() throws Exception {
        String phone = loggedIn("abc123");
        File picked = new File(context().getCacheDir(), "picked.png");
        // An image from the replacement server becomes the file the gallery returns.
        Files.write(picked.toPath(), new URL(server + "/pic/banner2.png").openStream().readAllBytes());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Puts a file where a camera capture would be saved, so the cancelled capture below has an
        // earlier file to ignore.
        Files.copy(picked.toPath(), new File(Environment.getExternalStorageDirectory(), Constant.IMAGE_FILE_NAME).toPath());
        ChangeInfoActivity a = Robolectric.buildActivity(ChangeInfoActivity.class).setup().get();
        final ImageView portrait = (ImageView) a.findViewById(R.id.potraitImg);
        // The default nickname label shows the person info has loaded before the portrait steps
        // begin.
        waitFor(() -> ((TextView) a.findViewById(R.id.nickName)).getText().toString().equals("昵称"));
        Drawable before = portrait.getDrawable();
        a.findViewById(R.id.goPortrait).performClick();
        shadowOf(a.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.buttonCamera).performClick();
        // Cancelling the camera leaves the very same drawable object in place.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertSame(before, portrait.getDrawable());
        a.findViewById(R.id.goPortrait).performClick();
        shadowOf(a.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.buttonLocal).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Returns the picked file's URI; the app saves the image locally, then uploads it.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        waitFor(() -> "修改成功!".equals(ShadowToast.getTextOfLatestToast()));
        String url = JsonParser.parseString(info(phone)).getAsJsonObject()
                .getAsJsonObject("data").get("photo").getAsString();
        // The server serves back exactly the bytes the app saved locally.
        assertArrayEquals(Files.readAllBytes(new File("/sdcard/myImage/user/myPortrait.png").toPath()),
                new URL(url).openStream().readAllBytes());
        // Each screen is created, finished and destroyed, like a screen the user has left.
        for (Class<? extends Activity> left : Arrays.asList(ChangeInfoActivity.class, PersonActivity.class)) {
            ActivityController<? extends Activity> c = Robolectric.buildActivity(left).create();
            c.get().finish();
            c.destroy();
        }
        final ImageView head = (ImageView) Robolectric.buildActivity(PersonActivity.class).setup().get()
                .findViewById(R.id.btnHead);
        // A GlideDrawable shows that PersonActivity loaded the served portrait through Glide.
        waitFor(() -> head.getDrawable() instanceof GlideDrawable);
    }
}
