/*
 * Resolves a service's addresses by sending requests to a list of configured servers, with a
 * second URL family as fallback. The constructor builds two parallel URL lists, one pair per
 * accepted server, from the cached service config. querySync submits a SyncQueryTask built from
 * this coordinator and bounds the wait by the config's timeout, while query drives one round over
 * the secondary URLs and, on a 404 or 401, a round over the primary ones. Within a round the next
 * request starts only after the previous one fails or stays silent for a second, and then all
 * outstanding futures are awaited. Request tasks report back through onResult, which records every
 * response, caches a success or a service-unavailable back-off and cancels the other pending
 * requests.
 */
package com.huawei.hms.framework.network.grs.request;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.cache.RouteType;
import com.huawei.hms.framework.network.grs.local.model.ParsedConfig;
import com.huawei.hms.framework.network.grs.manager.GrsCacheManager;
import com.huawei.hms.framework.network.grs.manager.QueryFilter;
import com.huawei.hms.framework.network.grs.request.config.CacheLoader;
import com.huawei.hms.framework.network.grs.report.ReportInfo;
import com.huawei.hms.framework.network.grs.request.report.ServiceConfig;
import com.huawei.hms.framework.network.grs.util.CacheManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;

/**
 * Acts as the ResultCallback handed to every BaseRequestTask it creates, so results produced on
 * worker threads arrive in onResult while the querying thread waits on the futures.
 */
public class RequestCoordinator implements ResultCallback {
    private static final String TAG;

    private Context context;

    private GrsBaseInfo grsBaseInfo;

    private GrsCacheManager cacheManager;

    /**
     * Futures of the current round in submission order: queryUrls appends, waitForResponses waits
     * on them, onResult cancels them, and query clears the list before the fallback round.
     */
    private ArrayList<Future<GrsResponse>> futures = new ArrayList<>();

    /**
     * Every response delivered to onResult across both rounds, successful or not; query hands a
     * copy to the reporter.
     */
    private ArrayList<GrsResponse> responses = new ArrayList<>();

    /**
     * Passed as it is to GrsReporter.reportEvent together with the collected responses.
     */
    private JSONArray reportArray = new JSONArray();

    /**
     * Fallback URLs, one per accepted server, with the app name formatted into the primary
     * pattern; they are tried only after a 404 or 401.
     */
    private ArrayList<String> primaryUrls = new ArrayList<>();

    /**
     * First-round URLs, each at the same index as its primaryUrls partner for the same server.
     */
    private ArrayList<String> secondaryUrls = new ArrayList<>();

    /**
     * First successful response seen by onResult; once set, later responses are still recorded but
     * otherwise ignored.
     */
    private GrsResponse successfulResponse;

    private ReportInfo reportInfo;

    private ServiceConfig serviceConfig;

    /**
     * Per-URL wait in queryUrls before the next server is tried; a request that exceeds it is not
     * cancelled and keeps running.
     */
    private long timeoutSeconds = 1;

    /**
     * Builds the URL lists straight away, so a config with more than 10 servers makes construction
     * fail with IllegalArgumentException.
     */
    public RequestCoordinator(ReportInfo info, GrsCacheManager cacheManager) {
        this.reportInfo = info;
        this.grsBaseInfo = this.reportInfo.getBaseInfo();
        this.context = info.getContext();
        this.cacheManager = cacheManager;
        this.buildUrls();
    }

    /**
     * Static bridge to the private query method.
     */
    public static GrsResponse runQuery(RequestCoordinator coordinator, ExecutorService executor, String serviceName,
        QueryFilter queryFilter) {
        return coordinator.query(executor, serviceName, queryFilter);
    }

    /**
     * Walks the URLs in order, skipping empty ones, then returns the result of waitForResponses
     * over every future submitted so far. Requests overlap: with three URLs whose first two stay
     * silent, the second starts after one second and the third after two, while the first two keep
     * running.
     */
    private GrsResponse queryUrls(ExecutorService executor, ArrayList<String> urlPattern,
        String serviceName, QueryFilter queryFilter) {
        GrsResponse response = null;
        int index = 0;
        while (index < urlPattern.size()) {
            boolean isReady = false;
            String url = urlPattern.get(index);
            if (!TextUtils.isEmpty(url)) {
                Future<GrsResponse> future = executor.submit(
                    new BaseRequestTask(url, index, this, this.context, serviceName, this.grsBaseInfo,
                        queryFilter).getCallable());
                this.futures.add(future);
                try {
                    // A timeout or an execution failure here falls through to the next URL without
                    // cancelling this request.
                    response = future.get(this.timeoutSeconds, TimeUnit.SECONDS);
                    if (response != null && response.isSuccess()) {
                        isReady = true;
                        String str = StringDecoder._se_v1("");
                        Logger.i(TAG, str.intern());
                    }
                } catch (CancellationException e) {
                    String str = StringDecoder._se_v1("");
                    Logger.i(TAG, str.intern());
                    // cancellation also ends the loop over the remaining URLs
                    isReady = true;
                } catch (ExecutionException e) {
                    String str = StringDecoder._se_v1("");
                    Logger.w(TAG, str.intern(), e);
                } catch (InterruptedException e) {
                    String str = StringDecoder._se_v1("");
                    Logger.w(TAG, str.intern(), e);
                    // interruption also ends the loop over the remaining URLs
                    isReady = true;
                } catch (TimeoutException e) {
                    String str = StringDecoder._se_v1("");
                    Logger.w(TAG, str.intern());
                }
            }
            index++;
            if (isReady) {
                String str = StringDecoder._se_v1("");
                Logger.v(TAG, str.intern());
                break;
            }
        }
        // Runs even after a success, and then returns at once because the given response is
        // already successful.
        response = waitForResponses(response);
        return response;
    }

    // 获取异步请求返回的结果
    private GrsResponse waitForResponses(GrsResponse response) {
        // Goes through the futures in submission order, waiting up to 40 seconds on each, until a
        // result is successful; each completed get replaces the result even with a failure, while
        // an exception keeps the previous one. Example: with futures A (failed) and B (succeeded),
        // the loop takes A's failure, then B's success, and returns B.
        GrsResponse resultResponse = response;
        int i;
        int futuresSize = this.futures.size();
        for (i = 0; i < futuresSize; i++) {
            if (resultResponse != null && resultResponse.isSuccess()) {
                break;
            }
            try {
                Future<GrsResponse> future = this.futures.get(i);
                resultResponse = future.get(40000, TimeUnit.MILLISECONDS);
            } catch (CancellationException e) {
                String str = StringDecoder._se_v1("");
                Logger.i(TAG, str.intern());
            } catch (ExecutionException e) {
                String str = StringDecoder._se_v1("");
                Logger.w(TAG, str.intern(), e);
            } catch (InterruptedException e) {
                String str = StringDecoder._se_v1("");
                Logger.w(TAG, str.intern(), e);
            } catch (TimeoutException e) {
                String str = StringDecoder._se_v1("");
                Logger.w(TAG, str.intern());
                // A future that used up its 40 seconds is cancelled, interrupting its thread if it
                // is still running.
                if (!this.futures.get(i).isCancelled()) {
                    this.futures.get(i).cancel(true);
                }
            }
        }
        return resultResponse;
    }

    private GrsResponse query(ExecutorService executor, String serviceName, QueryFilter queryFilter) {
        // Elapsed-realtime clock, so the measured duration is unaffected by wall-clock changes.
        long startTime = SystemClock.elapsedRealtime();
        GrsResponse response = queryUrls(executor, this.secondaryUrls, serviceName, queryFilter);
        // A null response counts as code 0, which never triggers the fallback round.
        int errorCode = (response == null ? 0 : response.getStatusCode());
        String str = StringDecoder._se_v1("");
        Logger.v(TAG, str.intern(), errorCode);

        if (((errorCode == 404) || (errorCode == 401))) // 请求无效，使用另一组地址重试
        {
            // The primary pattern needs an app name, so with none from the route config or the
            // base info the query ends with null and no report is sent.
            if (TextUtils.isEmpty(this.getAppName()) && TextUtils.isEmpty(this.grsBaseInfo.getAppName())) {
                str = StringDecoder._se_v1("");
                Logger.i(TAG, str.intern());
                return null;
            }
            // Cleared so that the second round's waitForResponses and onResult's cancellation see
            // only primary requests; first-round requests still running are not cancelled here.
            futures.clear();
            str = StringDecoder._se_v1("");
            Logger.i(TAG, str.intern());
            response = queryUrls(executor, this.primaryUrls, serviceName, queryFilter);
        }
        long duration = SystemClock.elapsedRealtime() - startTime;
        // A copy is reported, since request tasks still running may go on adding to the list
        // through onResult.
        GrsReporter.reportEvent(new ArrayList<>(responses), duration, reportArray, this.context);
        return response;
    }

    private String getAppName() {
        // Takes the app name from the parsed route config for this package and base info; returns
        // an empty string when the route type or its config is missing.
        RouteType routeType = RouteType.getInstance(this.context.getPackageName(), this.grsBaseInfo);
        String appName = "";
        ParsedConfig config = routeType != null ? routeType.getConfig() : null;
        if (config != null) {
            appName = config.getAppName();
            String str = StringDecoder._se_v1("");
            Logger.v(TAG, str.intern(), appName);
        }
        return appName;
    }

    private void buildUrls() {
        // A missing cached config leaves both URL lists empty and serviceConfig null, so querySync
        // uses its 10-second default and queryUrls submits nothing.
        ServiceConfig config = CacheLoader.loadCache(this.context);
        if (config == null) {
            String str = StringDecoder._se_v1("");
            Logger.w(TAG, str.intern());
            return;
        }
        this.setServiceConfig(config);
        List<String> servers = config.getServers();
        int count1;
        // An empty server list also leaves the lists empty, but the config has already been
        // stored.
        if ((servers == null) || (servers.size() <= 0)) {
            String str = StringDecoder._se_v1("");
            Logger.v(TAG, str.intern());
            return;
        } else if (servers.size() > 10) {
            String str = StringDecoder._se_v1("");
            throw new IllegalArgumentException(str.intern());
        }
        String primaryUrlPattern = config.getPrimaryUrlPattern();
        String secondaryUrlPattern = config.getSecondaryUrlPattern();
        count1 = servers.size();
        if(count1 > 0){
            for (String server : servers) {
                // Servers without the required prefix are skipped, so list positions follow
                // accepted servers rather than positions in the config.
                if (!server.startsWith(StringDecoder._se_v1("").intern())) {
                    String str = StringDecoder._se_v1("");
                    Logger.w(TAG, str.intern());
                } else {
                    StringBuilder primaryBuilder = new StringBuilder();
                    primaryBuilder.append(server);
                    // The route-config app name wins and the base info's is the fallback; with an
                    // empty route-config name and a set base-info name, the base-info name fills
                    // the pattern.
                    String appName = TextUtils.isEmpty(this.getAppName()) ? this.grsBaseInfo.getAppName() : this.getAppName();
                    // Locale.ROOT keeps the formatting independent of the device locale.
                    String primaryMiddleUrl = String.format(Locale.ROOT, primaryUrlPattern, appName);
                    primaryBuilder.append(primaryMiddleUrl);
                    String str = StringDecoder._se_v1("");
                    String primaryParamStr = this.grsBaseInfo.getGrsReqParamJoint(false, false, str.intern(), this.context);
                    // The separator and the parameters are appended only when the parameter string
                    // is non-empty.
                    if (!TextUtils.isEmpty(primaryParamStr)) {
                        str = StringDecoder._se_v1("");
                        primaryBuilder.append(str.intern());
                        primaryBuilder.append(primaryParamStr);
                    }
                    String primaryUrl = primaryBuilder.toString();
                    this.primaryUrls.add(primaryUrl);

                    StringBuilder secondaryBuilder = new StringBuilder();
                    secondaryBuilder.append(server);
                    secondaryBuilder.append(secondaryUrlPattern);
                    // Unlike the primary URL, these parameters are built with the route-config app
                    // name alone, which may be empty.
                    String secondaryParamStr = this.grsBaseInfo.getGrsReqParamJoint(false, false, this.getAppName(), this.context);
                    if (!TextUtils.isEmpty(secondaryParamStr)) {
                        str = StringDecoder._se_v1("");
                        secondaryBuilder.append(str.intern());
                        secondaryBuilder.append(secondaryParamStr);
                    }
                    String secondaryUrl = secondaryBuilder.toString();
                    this.secondaryUrls.add(secondaryUrl);
                }
            }
        }
        String str1 = StringDecoder._se_v1("");
        Logger.v(TAG, str1.intern(), this.primaryUrls, this.secondaryUrls);
    }

    public ServiceConfig getServiceConfig() {
        return this.serviceConfig;
    }

    /**
     * Returns null on any failure or when the overall wait expires; the limit comes from the
     * service config, or 10 seconds when none was loaded. A timeout here does not cancel the
     * submitted future.
     */
    public GrsResponse querySync(ExecutorService executor, String serviceName, QueryFilter queryFilter) {
        GrsResponse response = null;
        if ((this.primaryUrls == null) || (this.secondaryUrls == null)) {
            return response;
        }
        try {
            int defaultTimeout = 10;
            ServiceConfig config = this.getServiceConfig();
            if (config != null) {
                defaultTimeout = config.getTimeout();
            }
            Future<GrsResponse> future = executor.submit(new SyncQueryTask(this, executor, serviceName, queryFilter));
            response = future.get(defaultTimeout, TimeUnit.SECONDS);
        } catch (CancellationException e) {
            String str = StringDecoder._se_v1("");
            Logger.i(TAG, str.intern());
        } catch (ExecutionException e) {
            String str = StringDecoder._se_v1("");
            Logger.w(TAG, str.intern(), e);
        } catch (InterruptedException e) {
            String str = StringDecoder._se_v1("");
            Logger.w(TAG, str.intern(), e);
        } catch (TimeoutException e) {
            String str = StringDecoder._se_v1("");
            Logger.w(TAG, str.intern());
        } catch (Exception e) {
            String str = StringDecoder._se_v1("");
            Logger.w(TAG, str.intern(), e);
        }
        return response;
    }

    public void setServiceConfig(ServiceConfig serviceConfig) {
        this.serviceConfig = serviceConfig;
    }

    /**
     * Called from request tasks, possibly from several threads at once; synchronized so that
     * responses and successfulResponse change one call at a time.
     */
    @Override
    public synchronized void onResult(GrsResponse response) {
        this.responses.add(response);
        // 其他请求已经成功返回
        if ((this.successfulResponse != null) && this.successfulResponse.isSuccess()) {
            String str = StringDecoder._se_v1("");
            Logger.v(TAG, str.intern());
            return;
        }
        // A service-unavailable answer stores a back-off entry keyed by the request's parameter
        // tag, holding the response's cache duration and the current elapsed time.
        if (response.isServiceUnavailable()) {
            String str = StringDecoder._se_v1("");
            Logger.i(TAG, str.intern());
            CacheManager.CacheEntry entry = new CacheManager.CacheEntry(
                response.getCacheDuration(), SystemClock.elapsedRealtime());
            String uriKey = this.grsBaseInfo.getGrsParasTag(false, true, this.context);
            CacheManager.put(uriKey, entry);
        } else if (!response.isSuccess()) {
            String str = StringDecoder._se_v1("");
            Logger.v(TAG, str.intern());
        } else {
            // Only the first success reaches this branch: it updates the shared cache and then
            // cancels the other requests.
            this.successfulResponse = response;
            this.cacheManager.updateCache(this.grsBaseInfo, response, this.context, this.reportInfo);
            int count = this.futures.size();
            for (int i = 0; i < count; i++) {
                // For each index below the number of futures, the future is cancelled with
                // interruption, if not already cancelled, when neither the primary nor the
                // secondary URL at that index equals the response's redirect URL.
                if (!this.primaryUrls.get(i).equals(response.getRedirectUrl())) {
                    if (!this.secondaryUrls.get(i).equals(response.getRedirectUrl())) {
                        if (!this.futures.get(i).isCancelled()) {
                            String str = StringDecoder._se_v1("");
                            Logger.i(TAG, str.intern());
                            this.futures.get(i).cancel(true);
                        }
                    }
                }
            }
        }
    }

    static {
        TAG = "";
    }
}
