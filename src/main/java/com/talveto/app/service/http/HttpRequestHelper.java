package com.talveto.app.service.http;

import android.util.Log;

import com.talveto.app.service.ServerAddress;

import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Blocking HTTP calls of the old stack; run them off the UI thread. Each returns the response
 * body, or one of the ERROR_* codes that HttpRequestPostString and HttpRequestFacade judge.
 * ERROR_NO_NETWORK is decided by the callers before a request is made. URLs go through
 * ServerAddress.rewrite, so the talveto.server property redirects them.
 */
public class HttpRequestHelper {

    public static final String ERROR_DEFAULT = "ERROR_DEFAULT";
    public static final String ERROR_CONNECT_SERVER_FAILED = "ERROR_CONNECT_SERVER_FAILED";
    public static final String ERROR_ILLEGAL_URL = "ERROR_ILLEGAL_URL";
    public static final String ERROR_NO_NETWORK = "ERROR_NO_NETWORK";
    public static final String ERROR_REQUEST_PARAMETER = "ERROR_REQUEST_PARAMETER";
    public static final String ERROR_RESPONSE_EMPTY = "ERROR_RESPONSE_EMPTY";
    public static final String ERROR_TIME_OUT = "ERROR_TIME_OUT";

    private static final String TAG = "HttpRequestHelper";

    private static final MediaType FORM = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");
    private static final MediaType FILE = MediaType.parse("application/octet-stream");

    /**
     * One client serves every call, so its connection pool is shared. A timeout in any of these
     * limits ends in ERROR_TIME_OUT. The write limit is the longest, and it bounds the file
     * uploads sent by the multipart methods.
     */
    private static final OkHttpClient sClient = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build();

    /**
     * POSTs a ready "k1=v1&k2=v2" body as a form.
     */
    public static String requestHttpPostString(String url, String body) {
        HttpUrl httpUrl = parseUrl(url);
        if (httpUrl == null) {
            return ERROR_ILLEGAL_URL;
        }
        // A null body is sent as an empty form rather than rejected.
        RequestBody requestBody = RequestBody.create(FORM, body == null ? "" : body);
        return execute(new Request.Builder().url(httpUrl).post(requestBody));
    }

    /**
     * POSTs a "k1=v1&k2=v2" body as multipart form data; a value naming an existing file is sent
     * as that file.
     */
    public static String requestPostStringWithFile(String url, String body) {
        HttpUrl httpUrl = parseUrl(url);
        if (httpUrl == null) {
            return ERROR_ILLEGAL_URL;
        }
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        int parts = 0;
        if (body != null) {
            // Pairs are split as given and not url-decoded. A value keeps everything after its
            // first '=': "a=1&&b=x=y" gives a="1" and b="x=y", and the empty pair is skipped. A
            // pair with no '=' is sent as its key with an empty value.
            for (String pair : body.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                // Any value that is the path of an existing file is uploaded as that file. For
                // example, "photo=/sdcard/a.jpg" sends a part named photo with filename a.jpg. A
                // path that does not exist is sent as plain text.
                File file = value.isEmpty() ? null : new File(value);
                if (file != null && file.isFile()) {
                    builder.addFormDataPart(key, file.getName(), RequestBody.create(FILE, file));
                } else {
                    builder.addFormDataPart(key, value);
                }
                parts++;
            }
        }
        // OkHttp refuses a multipart body without parts.
        if (parts == 0) {
            return ERROR_REQUEST_PARAMETER;
        }
        return execute(new Request.Builder().url(httpUrl).post(builder.build()));
    }

    /**
     * GET with the params appended to the query string.
     */
    public static String requestHttpGet(String url, Map<String, Object> params) {
        HttpUrl httpUrl = parseUrl(url);
        if (httpUrl == null) {
            return ERROR_ILLEGAL_URL;
        }
        HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
        // params must not be null; it is iterated without a check. Null values become empty
        // strings.
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            urlBuilder.addQueryParameter(entry.getKey(), text(entry.getValue()));
        }
        return execute(new Request.Builder().url(urlBuilder.build()).get());
    }

    /**
     * POST with the params as a url-encoded form.
     */
    public static String requestHttpPost(String url, Map<String, Object> params) {
        HttpUrl httpUrl = parseUrl(url);
        if (httpUrl == null) {
            return ERROR_ILLEGAL_URL;
        }
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            builder.add(entry.getKey(), text(entry.getValue()));
        }
        return execute(new Request.Builder().url(httpUrl).post(builder.build()));
    }

    /**
     * POST as multipart form data: File values are sent as files named after the file, the rest
     * as text. A File that does not exist gives ERROR_REQUEST_PARAMETER.
     */
    public static String requestHttpPostFile(String url, Map<String, Object> params) {
        HttpUrl httpUrl = parseUrl(url);
        if (httpUrl == null) {
            return ERROR_ILLEGAL_URL;
        }
        // This is checked before building, because a multipart body needs at least one part.
        if (params.isEmpty()) {
            return ERROR_REQUEST_PARAMETER;
        }
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof File) {
                File file = (File) value;
                // One missing file fails the whole call before anything is sent.
                if (!file.isFile()) {
                    return ERROR_REQUEST_PARAMETER;
                }
                builder.addFormDataPart(entry.getKey(), file.getName(), RequestBody.create(FILE, file));
            } else {
                builder.addFormDataPart(entry.getKey(), text(value));
            }
        }
        return execute(new Request.Builder().url(httpUrl).post(builder.build()));
    }

    private static HttpUrl parseUrl(String url) {
        // The address is rewritten before parsing. A null, malformed or non-http(s) URL yields
        // null, which callers turn into ERROR_ILLEGAL_URL.
        return url == null ? null : HttpUrl.parse(ServerAddress.rewrite(url));
    }

    /**
     * A null value is sent as an empty string.
     */
    private static String text(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    private static String execute(Request.Builder builder) {
        Request request = builder.build();
        // try-with-resources closes the response on every path, which returns its connection to
        // the pool.
        try (Response response = sClient.newCall(request).execute()) {
            // A non-2xx status is reported only by the code in the log, and its body is discarded.
            if (!response.isSuccessful()) {
                Log.e(TAG, request.url() + " answered HTTP " + response.code());
                return ERROR_DEFAULT;
            }
            ResponseBody body = response.body();
            String text = body == null ? "" : body.string();
            // Callers never receive an empty string; an empty or missing body becomes
            // ERROR_RESPONSE_EMPTY.
            return text.isEmpty() ? ERROR_RESPONSE_EMPTY : text;
        } catch (SocketTimeoutException e) {
            Log.e(TAG, request.url() + " timed out", e);
            return ERROR_TIME_OUT;
        } catch (ConnectException | UnknownHostException e) {
            Log.e(TAG, request.url() + " unreachable", e);
            return ERROR_CONNECT_SERVER_FAILED;
        } catch (IOException e) {
            Log.e(TAG, request.url() + " failed", e);
            return ERROR_DEFAULT;
        }
    }
}
