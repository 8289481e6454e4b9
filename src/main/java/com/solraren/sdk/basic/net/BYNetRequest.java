/*
 * Runs HTTP calls asynchronously. Both get and post go through send, which parses the URL, adds an
 * optional JSON body, derives a client with the model's timeouts and enqueues the call. Outcomes
 * reach BYReqCallBack with -1 for a bad address or transport failure, and with the HTTP status
 * otherwise.
 */
package com.solraren.sdk.basic.net;

import com.solraren.sdk.basic.util.BYLog;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Sends requests asynchronously over HTTP and hands the answer body to the callback. */
public class BYNetRequest {
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    /**
     * Each call derives its client from this one with newBuilder, which in OkHttp shares the
     * connection pool and dispatcher, so only the timeouts differ per request.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static void get(BYReqModel model, BYReqCallBack callBack) {
        send(model, null, callBack);
    }

    /** Posts reqBody as JSON ("{}" without one). */
    public static void post(BYReqModel model, BYReqCallBack callBack) {
        // A null reqBody still sends a body, the text {}, since OkHttp refuses a POST without one.
        String body = model.reqBody == null ? "{}" : model.reqBody.toString();
        send(model, RequestBody.create(body, JSON), callBack);
    }

    /** A GET without a body; an address that is not http(s) fails at once. */
    private static void send(BYReqModel model, RequestBody body, final BYReqCallBack callBack) {
        Request.Builder request;
        try {
            // url throws a RuntimeException for an address it cannot parse; the catch reports it
            // through onFailed(-1) on the calling thread, and nothing is sent.
            request = new Request.Builder().url(model.reqUrl);
        } catch (RuntimeException e) {
            if (callBack != null) callBack.onFailed(-1, "bad url: " + model.reqUrl);
            return;
        }
        if (body != null) request.post(body);
        OkHttpClient.Builder client = CLIENT.newBuilder();
        // For example, timeoutMs 10000 gives 10 s for the whole call, or else 10 s to connect plus
        // 10 s for each read.
        if (model.forceTimeOut) {
            client.callTimeout(model.timeoutMs, TimeUnit.MILLISECONDS);
        } else {
            client.connectTimeout(model.timeoutMs, TimeUnit.MILLISECONDS)
                    .readTimeout(model.timeoutMs, TimeUnit.MILLISECONDS);
        }
        final String url = model.reqUrl;
        client.build().newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                BYLog.d("[BYNetRequest] " + url + " failed: " + e);
                if (callBack != null) callBack.onFailed(-1, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try (Response r = response) {
                    String body = r.body() == null ? "" : r.body().string();
                    if (callBack == null) return;
                    if (r.isSuccessful()) {
                        callBack.onSuccess(body);
                    } else {
                        // A non-2xx answer such as 404 reports the status and reason phrase; the
                        // body read above is dropped.
                        callBack.onFailed(r.code(), r.message());
                    }
                }
            }
        });
    }
}
