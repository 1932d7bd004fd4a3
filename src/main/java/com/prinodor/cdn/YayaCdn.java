/*
 * Sends requests through an ordered list of candidate hosts, trying each in turn until one answers
 * with a status below 400. reqCdnHosts and updateSelfAsync post an AES-encrypted, hex-encoded
 * query to the saved or default hosts and decode the reply. The first caches per-app host lists in
 * mCdnHosts, and the second saves this client's own host list to the store. The sendAppRequest
 * methods then route the caller's own requests through those cached lists. Failed hosts go to a
 * report endpoint: self queries hold them until some host answers, while app requests report each
 * one at once.
 */
package com.prinodor.cdn;

import android.content.Context;
import android.util.Log;
import android.util.Patterns;

import com.prinodor.cdn.model.CdnConfig;
import com.prinodor.cdn.model.CdnQuery;
import com.prinodor.cdn.model.CdnResponse;
import com.prinodor.cdn.model.StatusResult;
import com.prinodor.cdn.util.AesCipher;
import com.prinodor.cdn.util.HexUtil;
import com.prinodor.cdn.util.JsonUtil;
import com.prinodor.cdn.util.PrefCdnStore;
import com.prinodor.sdk.config.BaseUrlProvider;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class YayaCdn {

    private static final String EMPTY_URL="https://cdn-config.example"; // 请求的占位地址, 发送前换成各主机的地址

    private static final String UPDATE_URL = "";

    private static final String TAG = "";

    /**
     * Aliases the shared CdnDefaults.defaultHosts list, so the constructor's set(0) changes it for
     * every reader of CdnDefaults.
     */
    private static final List<String> DEF_CDN_HOSTS = CdnDefaults.defaultHosts;

    /**
     * Created by the first getInstance(Context) call; the no-argument getInstance returns null
     * until then.
     */
    private static YayaCdn instance;

    //app info
    private String mAppId;
    /**
     * mAppId and mSdkId are set only after a successful reqCdnHosts, and they become the app and
     * SDK ids in the failure reports of sendAppRequest.
     */
    private String mSdkId;

    //configured servers
    private Map<String, List<String>> mCdnHosts;

    /**
     * Holds the hosts saved by updateSelfAsync; getSelfCdnHosts reads these before the defaults.
     */
    private CdnHostStore mSelfCdnStore;

    /**
     * Host name of the server that last answered reqCdnHosts; while it is null, sendErrorReport
     * drops the immediate reports of app requests.
     */
    private String mReportHost;

    /**
     * Built lazily by defaultOkHttpClient with 10-second connect, read and write timeouts, and
     * used whenever a caller passes a null client.
     */
    private OkHttpClient mDefaultClient;

    private YayaCdn(Context context) {
        mSelfCdnStore = PrefCdnStore.create(context);

        String server = BaseUrlProvider.getServer(context);
        if (server != null) {
            DEF_CDN_HOSTS.set(0, "http://" + server);
        }
    }

    /**
     * Saved hosts come first, followed by any default hosts they lack; with nothing saved, the
     * shared defaults list itself is returned. Example: saved [a, b] with defaults [d] gives [a,
     * b, d], and saved [d] gives [d].
     */
    private List<String> getSelfCdnHosts() {
        AppLog2.debug(TAG, "getCdnHosts");

        List<String> cdnHosts = mSelfCdnStore.getHosts();
        if (cdnHosts == null || cdnHosts.isEmpty()) {
            AppLog2.debug(TAG, "no saved cdn hosts, use default");
            return DEF_CDN_HOSTS;
        } else {
            for (String host : DEF_CDN_HOSTS) {
                if (!cdnHosts.contains(host)) {
                    cdnHosts.add(host);
                }
            }
            AppLog2.debug(TAG, cdnHosts.toString());
        }
        return cdnHosts;
    }

    private OkHttpClient defaultOkHttpClient() {
        if (mDefaultClient == null) {
            mDefaultClient = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .build();
        }
        return mDefaultClient;
    }

    /**
     * Only the first call's Context is used; later calls return the existing instance whatever
     * Context they pass.
     */
    public static YayaCdn getInstance(Context context) {
        if (instance==null) {
            instance = new YayaCdn(context);
        }
        return instance;
    }

    public static YayaCdn getInstance() {
        return instance;
    }

    /**
     * Tries hosts[index] and, on failure, moves to index + 1, so hosts are attempted one at a time
     * in list order. Null hosts, null URLs and URLs that fail Patterns.WEB_URL are skipped at once
     * by direct recursion, while network attempts continue from OkHttp's callback thread. With a
     * null list, or past its end, onAllHostsFailure fires. The failures list is shared by every
     * step of one sendRequest call.
     */
    private void recursiveAsyncReq(
            final OkHttpClient client, final List<String> hosts, final int index,
            final UrlFactory factory, final Request request, final CdnCallback callback,
            final List<HostFailure> failures,
            final String appId, final String sdkId, final List<String> accessAppId, final boolean isSelf) {
        AppLog2.debug(TAG, "recursiveAsyncReq index=" + index);

        if (hosts == null || hosts.size() <= index) { // out of bound
            AppLog2.error(TAG, "all hosts tried fail");
            if (callback != null) {
                callback.onAllHostsFailure();
            }
            return;
        }

        final String host = hosts.get(index);
        if (host == null) { // invalid host, try the next
            recursiveAsyncReq(client, hosts, index + 1, factory, request, callback, failures, appId, sdkId, accessAppId, isSelf);
            return;
        }
        final String url = factory.createUrl(host);
        Log.i("Url","url_name 2"+url);
        if (url == null) {
            AppLog2.debug(TAG, "cdn url is null");
            recursiveAsyncReq(client, hosts, index + 1, factory, request, callback, failures, appId, sdkId, accessAppId, isSelf);
            return;
        } else if (!Patterns.WEB_URL.matcher(url).matches()) {
            AppLog2.debug(TAG, "cdn url error:" + url);
            recursiveAsyncReq(client, hosts, index + 1, factory, request, callback, failures, appId, sdkId, accessAppId, isSelf);
            return;
        }
        AppLog2.info(TAG,"url1:" + url);
        //build request.
        Request reqWithHost;
        try {
            // Keeps the method, headers and body of the given request but points it at this host's
            // URL.
            reqWithHost = request.newBuilder().url(url).build();
            if (reqWithHost == null) {
                return;
            }
        } catch (Exception e) {
            // If OkHttp rejects the URL, the whole sequence ends here: no later host is tried and
            // no callback fires.
            AppLog2.error(TAG,"cdn exception-2:"+e.getMessage());
            return;
        }

        //enqueue a new request to the server.
        final Call call = client.newCall(reqWithHost);
        AppLog2.debug(TAG, "use host : " + url);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                AppLog2.error(TAG, e.getClass().getSimpleName() + ":" + e.getMessage());
                // The callback's onFailure runs for every failed host, not just the last, so a
                // caller may see several onFailure calls before a success or onAllHostsFailure.
                if (callback != null) {
                    callback.onFailure(call, e);
                }

                // Failures are kept until a host answers. HostFailure equality makes contains skip
                // a repeat failure with the same host, ids and keys.
                if (isSelf) {
                    //NOTE: send error report after got entries.
                    HostFailure failure = new HostFailure(appId, sdkId, accessAppId, host);
                    if (!failures.contains(failure)) {
                        failures.add(failure);
                    }
                } else {
                    // Folds the access keys into one string the same way the HostFailure
                    // constructor does.
                    String error = null;
                    if (accessAppId != null && !accessAppId.isEmpty()) {
                        if (accessAppId.size() == 1) {
                            error = accessAppId.get(0);
                        } else {
                            error = Arrays.toString(accessAppId.toArray());
                        }
                    }
                    AppLog2.warn(TAG, "sendErr host = " + mReportHost + ", isSelf = false");
                    // Reports at once to mReportHost, naming the failing URL's host name as the
                    // destination.
                    sendErrorReport(client, mReportHost, appId, sdkId, error, call.request().url().host());
                }

                Log.i("Url","enqueue Failure"+hosts.toString());

                // The next host is tried only after the report is queued, and the attempt runs
                // from this callback thread.
                recursiveAsyncReq(client, hosts, index + 1, factory, request, callback, failures, appId, sdkId, accessAppId, isSelf);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Any status of 400 or more counts as a host failure: it takes the same onFailure
                // path, so the next host is tried. The response is closed here because the caller
                // never sees it.
                if (response.code() >= 400) {
                    onFailure(call, new IOException("status " + response.code()));
                    response.close();
                    return;
                }

                // From here the callback owns the response; this method does not close it.
                if (callback != null) {
                    callback.onResponse(call, response);
                }

                // Each stored failure is reported to the host name that just answered, with the
                // ids and keys recorded when it failed.
                if (!failures.isEmpty() && isSelf) {
                    String realHost = call.request().url().host();
                    Log.i("Url","enqueue Response"+realHost);
                    AppLog2.warn(TAG, "sendErr host = " + realHost + ", isSelf = true");
                    for (HostFailure failure : failures) {
                        sendErrorReport(client, realHost, failure.getAppId(), failure.getSdkId(), failure.getError(), failure.getHost());
                    }
                }
            }
        });
    }

    public static void setLogEnable(boolean enable) {
        AppLog2.enabled = enable;
    }

    /**
     * Returns null before any successful reqCdnHosts, or when the reply had no entry for appId.
     */
    public List<String> getCdnHosts(String appId) {
        return mCdnHosts == null ? null : mCdnHosts.get(appId);
    }

    /**
     * Asks the self hosts for the host lists of the given access keys. The query is turned into
     * JSON, AES-encrypted and hex-encoded as the POST body; if that step fails, the method returns
     * without calling callback. On a successful reply the merged map replaces mCdnHosts, and the
     * app and SDK ids are recorded.
     */
    public void reqCdnHosts(OkHttpClient client, String appId, String sdkId, List<String> accessAppIdKeys, final CdnCallback callback) {
        AppLog2.debug(TAG, "getHostsForTargetApp " + appId + "," + sdkId);

        //prepare post
        final CdnQuery cdnQuery = CdnQuery.create(appId, sdkId, accessAppIdKeys);
        final String encryptJson;
        try {
            String json = JsonUtil.toJson(cdnQuery);
            encryptJson = HexUtil.toHex(AesCipher.getInstance().encrypt(json));

            AppLog2.info(TAG, "prepare post");
            AppLog2.info(TAG, json);
            AppLog2.info(TAG, encryptJson);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        //create a post request body
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), encryptJson);

        String aPath = EMPTY_URL;
        if (aPath == null) {
            AppLog2.debug(TAG, "empty url is null");
            return;
        } else if (!Patterns.WEB_URL.matcher(aPath).matches()) {
            AppLog2.debug(TAG, "empty url error:https://cdn-config.example");
            return;
        }

        Log.i("Url",aPath);
        //build request client.
        Request request;
        // recursiveAsyncReq rebuilds this request with each host's URL, so only its POST method
        // and body carry over.
        try {
            request = new Request.Builder().post(body).url(aPath).build();
            if(request == null){
                return;
            }
        } catch (Exception e) {
            AppLog2.error(TAG, "cdn exception-1:"+e.getMessage());
            return;
        }

        //get configured servers
        final List<String> hosts = getSelfCdnHosts();
        Log.i("Url","url_name hosts" + hosts.toString());
        final UrlFactory factory = new UrlFactory() {
            @Override
            public String createUrl(String host) {
                String url = host + "/query/local/config";
                AppLog2.debug(TAG, "url-2:" + url);
                return url;
            }
        };
        // isSelf is true, so host failures are held back and reported to whichever host finally
        // answers.
        sendRequest(client == null ? defaultOkHttpClient() : client, appId, sdkId, accessAppIdKeys,hosts, factory, request, new CdnCallback() {
            @Override
            public void onAllHostsFailure() {
                AppLog2.error(TAG, "onAllHostsFailure");
                if (callback != null) {
                    callback.onAllHostsFailure();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                AppLog2.error(TAG, "onFailure");
                if (callback != null) {
                    callback.onFailure(call, e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //record cdn server host;
                mReportHost = call.request().url().host();

                // string() consumes the body, so the response handed on to callback has no
                // readable body; the parsed hosts are reached through getCdnHosts.
                String result = response.body().string();

                AppLog2.info(TAG, "resolve response");
                AppLog2.info(TAG, result);

                AppLog2.info(TAG, "onResponse2" + result);

                // mReportHost was already set above, so it changes even when decoding or the
                // result check below fails.
                try {
                    // Reverses the request encoding: hex to bytes, AES decryption, then UTF-8 text
                    // parsed as CdnResponse.
                    byte[] data = AesCipher.getInstance().decrypt(HexUtil.fromHex(result));
                    String resStr = new String(data, "utf-8");
                    AppLog2.info(TAG,"json :"+resStr);
                    CdnResponse cdnResponse = JsonUtil.fromJson(resStr, CdnResponse.class);
                    if (cdnResponse.isSuccess()) {
                        //record cdn configuration
                        mCdnHosts = cdnResponse.mergeCdns();
                        AppLog2.debug(TAG, "cdnHosts " + mCdnHosts.toString());
                        mSdkId = sdkId;
                        mAppId = appId;

                        if (callback != null) {
                            callback.onResponse(call, response);
                        }
                    } else {
                        // A reply that the server marks unsuccessful becomes onFailure, and no
                        // other host is tried.
                        if (callback != null) {
                            callback.onFailure(call, new IOException("result " + cdnResponse.result));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onFailure(call, new IOException(e));
                    }
                }

                // The response is closed after callback returns, so callback must finish with it
                // synchronously.
                response.close();
            }
        }, true);
    }

    /**
     * A fresh failures list for each call keeps the failures of one request sequence apart from
     * any other sequence running at the same time.
     */
    private void sendRequest(final OkHttpClient client, final String selfAppId, final String selfSdkId, List<String> accessAppIdKeys, final List<String> hosts,
                             final UrlFactory urlFactory, final Request request, final CdnCallback callback, boolean isSelf) {
        final List<HostFailure> failures = new LinkedList<HostFailure>();

        recursiveAsyncReq(client, hosts, 0, urlFactory, request, callback, failures, selfAppId, selfSdkId, accessAppIdKeys, isSelf);
    }

    private static void sendErrorReport(
            final OkHttpClient client,
            String host,
            String accessAppId,
            String sdkId,
            String source,
            String dst) {
        AppLog2.trace(TAG, "sendErrorReport " + accessAppId + "," + sdkId + "," + source + "," + dst);

        //prepare post
        CdnConfig cdnConfig = CdnConfig.create(accessAppId, sdkId, source, dst);
        final String encryptJson;
        try {
            String json = JsonUtil.toJson(cdnConfig);
            encryptJson = HexUtil.toHex(AesCipher.getInstance().encrypt(json));

            AppLog2.info(TAG, "prepare post");
            AppLog2.info(TAG, json);
            AppLog2.info(TAG, encryptJson);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        //report url
        final UrlFactory factory = CdnDefaults.reportUrlFactory;

        //create a post request body
        RequestBody body;


        if (host != null) {
            final String url = factory.createUrl(host);
            Log.i("Url","url_name 2"+url);
            if (url == null) {
                AppLog2.debug(TAG, "report url is null");
                return;
            } else if (!Patterns.WEB_URL.matcher(url).matches()) {
                AppLog2.debug(TAG, "report url error:" + url);
                return;
            }

            body = RequestBody.create(MediaType.parse("application/json"), encryptJson);
            //build request client.
            Request reportReq;
            try {
                reportReq = new Request.Builder().post(body).url(url).build();
                if(reportReq == null){
                    return;
                }
            } catch (Exception e) {
                AppLog2.error(TAG, "cdn exception-3:"+e.getMessage());
                return;
            }
            client.newCall(reportReq).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    AppLog2.error(TAG, "send errReport fail : onAllHostsFailure");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String result = response.body().string();
                    StatusResult statusResult;
                    try {

                        AppLog2.info(TAG, "resolve response");
                        AppLog2.info(TAG, result);
                        byte[] data = AesCipher.getInstance().decrypt(HexUtil.fromHex(result));
                        String resStr = new String(data, "utf-8");
                        statusResult = JsonUtil.fromJson(resStr, StatusResult.class);
                        AppLog2.info(TAG, resStr);
                    } catch (Exception e) {
                        AppLog2.error(TAG, e.getClass().getSimpleName() + ":" + e.getMessage());
                        AppLog2.error(TAG, "ErrReport response err");
                        return;
                    }

                    // The report is only logged either way and has no effect on which hosts are
                    // chosen.
                    if (statusResult.isSuccess()) {
                        AppLog2.debug(TAG, "ErrReport success");
                    } else {
                        AppLog2.error(TAG, "ErrReport result " + statusResult.result);
                    }

                    response.close();
                }
            });
        }
    }


    /**
     * Refreshes this client's own host list: the query carries a null app id, an empty SDK id and
     * the dns_access key. A successful reply's dns_access entry is saved to the store for later
     * getSelfCdnHosts calls. If that entry is absent or empty, the store is unchanged, but
     * callback still gets onResponse. Unlike reqCdnHosts, this method leaves mCdnHosts,
     * mReportHost and the ids untouched.
     */
    public void updateSelfAsync(OkHttpClient client, final CdnCallback callback) {
        AppLog2.debug(TAG, "updateSelfAsync");

        //prepare post
        final CdnQuery cdnQuery = CdnQuery.create(null, "", CdnDefaults.dnsAccessKeys);
        final String encryptJson;
        try {
            String json = JsonUtil.toJson(cdnQuery);
            encryptJson = HexUtil.toHex(AesCipher.getInstance().encrypt(json));

            AppLog2.info(TAG, "prepare post");
            AppLog2.info(TAG, json);
            AppLog2.info(TAG, encryptJson);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        //create a post request body
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), encryptJson);

        //base path
        String aPath = EMPTY_URL;
        if (aPath == null) {
            AppLog2.debug(TAG, "empty url is null");
            return;
        } else if (!Patterns.WEB_URL.matcher(aPath).matches()) {
            AppLog2.debug(TAG, "empty url error:https://cdn-config.example");
            return;
        }

        //build request client.
        Request request;
        try {
            request = new Request.Builder().post(body).url(aPath).build();
            if(request==null){
                return;
            }
        } catch (Exception e) {
            AppLog2.error(TAG, "cdn exception-0:"+e.getMessage());
            return;
        }

        //get configured servers
        final List<String> hosts = getSelfCdnHosts();
        final UrlFactory factory = new UrlFactory() {
            @Override
            public String createUrl(String host) {
                String url = host + "/query/local/config";
                AppLog2.debug(TAG, "url-1:" + url);
                return url;
            }
        };
        client = client == null ? defaultOkHttpClient() : client;
        sendRequest(client, null, "", CdnDefaults.dnsAccessKeys, hosts, factory, request, new CdnCallback() {
            @Override
            public void onAllHostsFailure() {
                if (callback != null) {
                    callback.onAllHostsFailure();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    callback.onFailure(call, e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();

                AppLog2.debug(TAG, "resolve response");
                AppLog2.info(TAG, result);
                AppLog2.info(TAG, "onResponse " + result);

                try {
                    byte[] data = AesCipher.getInstance().decrypt(HexUtil.fromHex(result));
                    String resStr = new String(data, "utf-8");
                    AppLog2.info(TAG,"json+"+resStr);
                    CdnResponse cdnResponse = JsonUtil.fromJson(resStr, CdnResponse.class);
                    if (cdnResponse.isSuccess()) {
                        Map<String, List<String>> cdnHosts = cdnResponse.mergeCdns();

                        // The lookup uses the literal dns_access, which matches the single key in
                        // CdnDefaults.dnsAccessKeys.
                        List<String> selfHosts = (cdnHosts.isEmpty() ? null : cdnHosts.get("dns_access"));
                        if (selfHosts != null && !selfHosts.isEmpty()) {
                            if (mSelfCdnStore != null) {
                                mSelfCdnStore.saveHosts(selfHosts);
                            }
                        }

                        if (callback != null) {
                            callback.onResponse(call, response);
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure(call, new IOException("fail result " + cdnResponse.result));
                        }
                    }
                } catch (Exception e) {
                    AppLog2.warn(TAG, e.getClass().getSimpleName() + ":" + e.getMessage());
                    if (callback != null) {
                        callback.onFailure(call, new IOException(e));
                    }
                }

                response.close();
            }
        }, true);
    }

    /**
     * Sends the caller's request through the hosts that reqCdnHosts cached for accessAppId, in
     * their listed order. With no cached list, hosts is null and callback gets onAllHostsFailure
     * at once. isSelf is false, so each failing host is reported right away with mAppId and
     * mSdkId.
     */
    public void sendAppRequest(OkHttpClient client, final String accessAppId, final UrlFactory appUrlFactory, Request request, CdnCallback callback) {
        client = client == null ? defaultOkHttpClient() : client;
        List<String> listAccessAppId = new ArrayList<>();
        listAccessAppId.add(accessAppId);
        sendRequest(client, mAppId, mSdkId, listAccessAppId, getCdnHosts(accessAppId), appUrlFactory, request, callback, false);
    }

    /**
     * Works like sendAppRequest, but defaultHost is tried first. For example, defaultHost d with
     * cached [a, b] tries d, a, b, and with nothing cached it tries only d.
     */
    public void sendAppRequestHasDefaultHost(OkHttpClient client, final String defaultHost,final String accessAppId, final UrlFactory appUrlFactory, Request request, CdnCallback callback) {
        client = client == null ? defaultOkHttpClient() : client;
        List<String> listAccessAppId = new ArrayList<>();
        listAccessAppId.add(accessAppId);
        List<String> defaultHosts = new ArrayList<>();
        List<String> cdns = getCdnHosts(accessAppId);
        defaultHosts.add(defaultHost);
        if (cdns != null) {
            defaultHosts.addAll(cdns);
        }
        sendRequest(client, mAppId, mSdkId, listAccessAppId, defaultHosts, appUrlFactory, request, callback, false);
    }

}
