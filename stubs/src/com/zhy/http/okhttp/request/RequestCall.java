// Stand-in for the OkHttpUtils built call: sends the request on one shared OkHttpClient and
// answers the callback on the main thread (non-2xx replies go to onError).
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
    /**
     * One default client that cannot be swapped, while the library can be given its own client
     * with other timeouts or interceptors.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static Handler mainHandler;

    private final Request request;

    public RequestCall(Request request) {
        this.request = request;
    }

    private static synchronized Handler mainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public void execute(final StringCallback callback) {
        // Every callback gets id 0 in this stub, while the library passes on the id that was set
        // on the request builder.
        final int id = 0;
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                mainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(call, e, id);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, Response response) {
                String text = null;
                Exception error = null;
                try {
                    if (response.isSuccessful()) {
                        text = response.body().string();
                    } else {
                        error = new IOException("HTTP " + response.code());
                    }
                } catch (IOException e) {
                    error = e;
                } finally {
                    response.close();
                }
                final String body = text;
                final Exception failure = error;
                mainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure != null) {
                            callback.onError(call, failure, id);
                        } else {
                            callback.onResponse(body, id);
                        }
                    }
                });
            }
        });
    }
}
