package com.example.administrator.takebus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.example.administrator.takebus.activity.ChangeInfoActivity;
import com.example.administrator.takebus.activity.PersonActivity;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Comparator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Change nickname and portrait: saved on the server; the portrait served back to the personal centre. */
public class ChangeInfoTest extends AppTest {

    static String info(String phone) throws Exception {
        return post("/App/App/getpersoninfo", "account", phone, "token", token(phone, "abc123"));
    }

    @Test
    public void nicknameSavedAndEmptyOneNotSent() throws Exception {
        String phone = loggedIn("abc123");
        ChangeInfoActivity a = Robolectric.buildActivity(ChangeInfoActivity.class).setup().get();
        final TextView nick = (TextView) a.findViewById(R.id.nickName);
        for (String name : new String[]{"  ", "小王"}) {
            a.findViewById(R.id.goNickName).performClick();
            PopupWindow p = shadowOf(a.getApplication()).getLatestPopupWindow();
            ((TextView) p.getContentView().findViewById(R.id.edNickName)).setText(name);
            p.getContentView().findViewById(R.id.te_ok_deleta).performClick();
            assertFalse(p.isShowing());
        }
        waitFor(() -> nick.getText().toString().equals("小王"));
        assertEquals("修改成功!", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowToast.showedToast("修改失败!"));
        assertEquals("小王", JsonParser.parseString(info(phone)).getAsJsonObject()
                .getAsJsonObject("data").get("nickname").getAsString());
    }

    @Test
    public void portraitFromGalleryUploadedAndServed() throws Exception {
        File sdcard = new File("/sdcard");
        boolean made = !sdcard.exists();
        try {
            portraitUploadedAndServed();
        } finally {
            if (made) {
                Files.walk(sdcard.toPath()).sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
            }
        }
    }

    /** The app saves the picked portrait under /sdcard/myImage/user before it uploads it. */
    private void portraitUploadedAndServed() throws Exception {
        String phone = loggedIn("abc123");
        File picked = new File(context().getCacheDir(), "picked.png");
        Files.write(picked.toPath(), new URL(server + "/pic/banner2.png").openStream().readAllBytes());
        ChangeInfoActivity a = Robolectric.buildActivity(ChangeInfoActivity.class).setup().get();
        a.findViewById(R.id.goPortrait).performClick();
        shadowOf(a.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.buttonLocal).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        waitFor(() -> "修改成功!".equals(ShadowToast.getTextOfLatestToast()));
        String url = JsonParser.parseString(info(phone)).getAsJsonObject()
                .getAsJsonObject("data").get("photo").getAsString();
        assertArrayEquals(Files.readAllBytes(new File("/sdcard/myImage/user/myPortrait.png").toPath()),
                new URL(url).openStream().readAllBytes());
        final ImageView head = (ImageView) Robolectric.buildActivity(PersonActivity.class).setup().get()
                .findViewById(R.id.btnHead);
        waitFor(() -> head.getDrawable() instanceof GlideDrawable);
    }
}
