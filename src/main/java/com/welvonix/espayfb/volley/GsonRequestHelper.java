/*
 * Every helper shares one RequestQueue, created on first use and then kept for the life of the
 * process. Each instance holds its context, one listener and the loading dialog it last showed.
 * The listener is read when a result arrives, so it can be set after sendPOSTRequest is called.
 * Whether the request succeeds or fails, the dialog is dismissed before the listener runs.
 */
package com.welvonix.espayfb.volley;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.HurlStack;
import com.google.gson.Gson;

import java.io.File;
import java.util.Map;

/**
 * 表单方式 POST 请求，返回的 JSON 用 Gson 解析为指定的类，在主线程交给 OnResponseListener；请求失败时提示网络异常。
 */
public class GsonRequestHelper {
    /**
     * One Gson instance serves every parse in the process.
     */
    private static final Gson GSON = new Gson();
    private static RequestQueue requestQueue;

    private Context context;
    private OnResponseListener onResponseListener;
    private ProgressDialog loadingDialog;

    public GsonRequestHelper(Context context) {
        this.context = context;
    }

    /**
     * synchronized so that two first calls cannot build two queues. The cache folder comes from
     * the application context, so no Activity is held by the static queue.
     */
    private static synchronized RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            File cacheDir = new File(context.getApplicationContext().getCacheDir(), "volley");
            requestQueue = new RequestQueue(new DiskBasedCache(cacheDir), new BasicNetwork(new HurlStack()));
            requestQueue.start();
        }
        return requestQueue;
    }

    /**
     * @param showLoading 请求期间是否显示加载框
     * @param loadingText 加载框文字，为 null 时显示默认文字
     */
    public void sendPOSTRequest(String url, final Class<?> clazz, final Map<String, String> params, boolean showLoading, String loadingText) {
        // ProgressDialog needs an Activity's window, so no dialog appears for other contexts or
        // for an activity that is finishing.
        if (showLoading && context instanceof Activity && !((Activity) context).isFinishing()) {
            loadingDialog = ProgressDialog.show(context, null, loadingText == null ? "加载中..." : loadingText);
        }
        // Also receives the ParseError from parseNetworkResponse, so a body that Gson cannot map
        // shows the same network-error toast before onError runs.
        Request<Object> request = new Request<Object>(Request.Method.POST, url, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoading();
                Toast.makeText(context, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                if (onResponseListener != null) {
                    onResponseListener.onError(error);
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley form-encodes these pairs as the POST body.
                return params;
            }

            @Override
            protected Response<Object> parseNetworkResponse(NetworkResponse response) {
                try {
                    // Decodes with the charset named in Content-Type, or UTF-8 if none is given.
                    String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
                    // Runs off the main thread; any exception while decoding or mapping becomes a
                    // ParseError for the error listener.
                    return Response.success(GSON.fromJson(json, clazz), HttpHeaderParser.parseCacheHeaders(response));
                } catch (Exception e) {
                    return Response.error(new ParseError(e));
                }
            }

            @Override
            protected void deliverResponse(Object response) {
                // Volley calls this on the main thread, so the dialog and the listener are touched
                // there.
                dismissLoading();
                if (onResponseListener != null) {
                    onResponseListener.onSuccess(response);
                }
            }
        };
        // With caching off, every POST goes to the server, even though the queue has a disk cache.
        request.setShouldCache(false);
        getRequestQueue(context).add(request);
    }

    private void dismissLoading() {
        // The isShowing check makes a second dismissal through this helper a no-op.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void setOnResponseListener(OnResponseListener onResponseListener) {
        this.onResponseListener = onResponseListener;
    }

    public interface OnResponseListener {
        void onSuccess(Object object);

        void onError(VolleyError volleyError);
    }
}
