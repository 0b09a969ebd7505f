package com.example.administrator.takebus;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.administrator.takebus.utils.MD5Utils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: starts the replacement server (stubs/server) once per JVM, points the
 * app's server setting at it, and helps to wait for the app's asynchronous answers.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTest {

    protected static String server;

    @Before
    public void startServer() throws Exception {
        synchronized (System.class) {
            server = System.getProperty("takebus.server");
            if (server == null) {
                int port;
                try (ServerSocket s = new ServerSocket(0)) {
                    port = s.getLocalPort();
                }
                final Process p = new ProcessBuilder("python3", "stubs/server/server.py", "" + port)
                        .redirectErrorStream(true).start();
                Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
                new BufferedReader(new InputStreamReader(p.getInputStream())).readLine();
                server = "http://127.0.0.1:" + port;
                System.setProperty("takebus.server", server);
            }
        }
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds, as a device would while replies arrive. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** Posts a form to the replacement server, as the app or a driver would, and returns the reply. */
    protected static String post(String s, String... params) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < params.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(params[i]).append('=')
                    .append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server + "/index.php?s=" + s).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    protected static String newPhone() {
        return "13" + (100000000 + new Random().nextInt(899999999));
    }

    protected static String token(String phone, String password) {
        return MD5Utils.MD532("SALT_PREFIX" + phone + "SALT_MIDDLE" + MD5Utils.MD532(password) + "SALT_SUFFIX");
    }

    /** Registers an account on the server with the code that the server sends to the phone. */
    protected static void register(String phone, String password) throws Exception {
        String code = new JSONObject(post("/App/App/regiyzm", "account", phone)).getString("data");
        post("/App/App/register", "account", phone, "password", MD5Utils.MD532(password), "code", code);
    }

    /** Registers an account on the server and logs it in the way LoginActivity stores a login. */
    protected static String loggedIn(String password) throws Exception {
        String phone = newPhone();
        register(phone, password);
        SharedPreferences.Editor e = context().getSharedPreferences("login", Context.MODE_PRIVATE).edit();
        e.putString("mPhone", phone).putString("token", token(phone, password)).commit();
        return phone;
    }

    /** The app's requests fail from now on, as on a device without a network (a closed port as proxy). */
    protected static void offline() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", "" + s.getLocalPort());
        }
        System.setProperty("http.nonProxyHosts", "");
        System.setProperty("http.proxyHost", "127.0.0.1");
    }

    @After
    public void online() {
        System.clearProperty("http.proxyHost");
    }

    /** The visible texts of a view tree, one after the other. */
    protected static String texts(View v) {
        StringBuilder b = new StringBuilder();
        if (v instanceof TextView) {
            b.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                b.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return b.toString();
    }

    protected static String texts(Activity a) {
        return texts(a.getWindow().getDecorView());
    }
}
