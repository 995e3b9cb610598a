package com.huawei.hms.framework.network.grs.request;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.ExecutorsUtils;
import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.NetworkUtil;
import com.huawei.hms.framework.network.grs.QueryCallback;
import com.huawei.hms.framework.network.grs.manager.GrsCacheManager;
import com.huawei.hms.framework.network.grs.cache.GrsSpCache;
import com.huawei.hms.framework.network.grs.request.report.PendingTask;
import com.huawei.hms.framework.network.grs.report.ReportInfo;
import com.huawei.hms.framework.network.grs.util.CacheManager;

import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public class GrsQueryManager {

	private ExecutorService executor = ExecutorsUtils
			.newCachedThreadPool(StringDecoder.decode("").intern());

	private GrsCacheManager callback;

	// Guards the network check and the lookup and registration of pending
	// tasks, so that one request runs per parameter tag.
	private final Object lock = new Object();

	private Map<String, PendingTask> pendingTasks = new ConcurrentHashMap<String, PendingTask>(
			16);

	public static ExecutorService getExecutor(GrsQueryManager manager) {
		return manager.executor;
	}

	public static void deliverResult(GrsQueryManager manager,
			GrsResponse response, QueryCallback callback) {
		manager.notifyListener(response, callback);
	}

	public static GrsCacheManager getCallback(GrsQueryManager manager) {
		return manager.callback;
	}

	/**
	 * Executes the synchronous GRS query.
	 * 
	 * @param reportInfo Information used for reporting request data.
	 * @param serviceName The GRS service name.
	 * @param spCache GRS cache.
	 * 
	 * @return GrsResponse The response object of GRS routing information.
	 */
	public GrsResponse queryGrs(ReportInfo reportInfo, String serviceName,
			GrsSpCache spCache) {

		Logger.d(StringDecoder.decode("").intern(),
				StringDecoder.decode("").intern() + serviceName);
		String grs_para_tag = reportInfo.getBaseInfo().getGrsParasTag(false, true,
				reportInfo.getContext());
		Logger.v(StringDecoder.decode("").intern(),
				StringDecoder.decode("").intern() + grs_para_tag);
		QueryTask task;
		Future<GrsResponse> future;
		synchronized (lock) {
			if (!NetworkUtil.isNetworkAvailable(reportInfo.getContext())) {
				return null;
			}
			CacheManager.CacheEntry cache = CacheManager.get(grs_para_tag);

			// Reuse a request that is already pending for the same tag
			PendingTask pendingTask = pendingTasks.get(grs_para_tag);
			if (pendingTask != null && pendingTask.isValid()) {
				future = pendingTask.getFuture();
			} else {
				boolean isExpire = cache != null && cache.isValid();
				if (!isExpire) { // send a new request
					Logger.d(StringDecoder.decode("").intern(),
							StringDecoder.decode("").intern());
					task = new QueryTask(this, reportInfo, serviceName, spCache);
					future = executor.submit(task);
					pendingTask = new PendingTask(future);
					pendingTasks.put(grs_para_tag, pendingTask);
				} else {
					return null;
				}
			}
		}
		// Wait for the response result
		try {
			return future.get();
		} catch (CancellationException e) {
			Logger.w(StringDecoder.decode("").intern(),
					StringDecoder.decode("").intern(), e);
		} catch (ExecutionException e) {
			Logger.w(StringDecoder.decode("").intern(),
					StringDecoder.decode("").intern(), e);
		} catch (InterruptedException e) {
			Logger.w(StringDecoder.decode("").intern(),
					StringDecoder.decode("").intern(), e);
		}
		return null;
	}

	/**
	 * Passes the GRS query result to the callback.
	 * 
	 * @param response Response object of GRS routing information.
	 * @param callback Callback receiving the query result.
	 */
	private void notifyListener(GrsResponse response, QueryCallback callback) {
		if (callback != null) {
			String tag = StringDecoder.decode("").intern();
			if (response == null) {
				Logger.v(tag,
						StringDecoder.decode("").intern());
				callback.onFailure();
			} else {
				Logger.v(tag,
						StringDecoder.decode("").intern());
				callback.onResponse(response);
			}
		}
	}

	/**
	 * Executes an asynchronous GRS query on the executor.
	 * 
	 * @param reportInfo Information used for reporting request data.
	 * @param callback Callback receiving the query result.
	 * @param serviceName The GRS service name.
	 * @param spCache GRS cache.
	 */
	public void queryGrsAsync(final ReportInfo reportInfo,
			final QueryCallback callback, final String serviceName,
			final GrsSpCache spCache) {
		executor.execute(new AsyncQueryTask(this, reportInfo, serviceName,
				spCache, callback));
	}

	// Sets the cache manager instance.
	public void setCallback(GrsCacheManager needCallback) {
		callback = needCallback;
	}

	public void removeTask(String gprsParasTag) {
		synchronized (lock) {
			pendingTasks.remove(gprsParasTag);
		}
	}
}
