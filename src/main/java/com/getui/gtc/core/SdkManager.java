/*
 * Singleton that runs SDK work on one background HandlerThread, so all posted jobs run one at a
 * time in posting order. The constructor sets up device IDs, the config loader and the task
 * scheduler synchronously. It then posts a job that builds an SdkInfo and hands it to the
 * StubCache service. Each public method posts to the same handler, so its work runs after that
 * first job and after anything queued before it. Every job catches its own failures and logs them.
 */
package com.getui.gtc.core;

import android.os.Handler;
import android.os.HandlerThread;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.api.GtcIdCallback;
import com.getui.gtc.api.SdkInfo;
import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.config2.DimConfigLoader;
import com.getui.gtc.constants.DeviceIdManager;
import com.getui.gtc.dyc.config.ConfigApi;
import com.getui.gtc.entity.ConfigGroup;
import com.getui.gtc.logutil.LogUtil;
import com.getui.gtc.plugin.StubCache;
import com.getui.gtc.server.ServerManager;
import com.getui.gtc.task.TaskScheduler;

import java.util.Arrays;
import java.util.Map;

/*
* 出口类-子线程
*/
public final class SdkManager {

    /**
     * Backed by a single looper thread, so registration, uploads and cleanups never run at the
     * same time as each other.
     */
    private final Handler handler;
    public final StubCache service;

    private SdkManager() {
        HandlerThread handlerThread = new HandlerThread(StringDecoder._se_v1("").intern());
        // start must come before getLooper, which returns null for a thread that is not yet alive.
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        service = StubCache.Holder.getInstance();
        // Runs synchronously before the job posted below, which reads DeviceIdManager.appId and
        // clientId when building the SdkInfo.
        DeviceIdManager.init();
        DimConfigLoader.LoaderHolder.getInstance();
        TaskScheduler.start();
        handler.post(new Runnable() {
            @Override
            public final void run() {
                try {
                    SdkInfo.Builder sdk =
                            new SdkInfo.Builder().moduleName(StringDecoder._se_v1("").intern()).version(StringDecoder._se_v1("").intern()).appid(DeviceIdManager.appId).cid(DeviceIdManager.clientId).psUrl(String.format(StringDecoder._se_v1("").intern(), ServerManager.getServer(StringDecoder._se_v1("").intern())));
                    try {
                        // Checks for an optional class; the stub is added only when that class
                        // loads, and a missing class is ignored.
                        Class.forName(StringDecoder._se_v1("").intern());
                        sdk.addStub(StringDecoder._se_v1("").intern(), false);
                    } catch (ClassNotFoundException ignored) {
                    }
                    service.update(sdk.build());
                } catch (Throwable t) {
                    // Catching Throwable means an error while building or submitting the info is
                    // only logged and never leaves the looper's dispatch.
                    LogUtil.warn(t);
                }
            }
        });
    }

    /**
     * Returns the clientId as it is at call time, which may be the value from before any update;
     * the callback is registered later on the handler thread.
     */
    public final String fetchCid(final GtcIdCallback callback) {
        handler.post(new Runnable() {
            @Override
            public final void run() {
                try {
                    DeviceIdManager.registerCallback(callback);
                } catch (Exception t) {
                    LogUtil.error(t);
                }
            }
        });
        return DeviceIdManager.clientId;
    }

    public final void uploadInfo(final SdkInfo info) {
        handler.post(new Runnable() {
            @Override
            public final void run() {
                try {
                    service.update(info);
                } catch (Throwable t) {
                    LogUtil.warn(t);
                }
            }
        });
    }

    /**
     * For each id, finds the first stored config group that holds an item with that id. It deletes
     * the item's category from the service, removes the item and writes the group's JSON back. A
     * null array does nothing.
     */
    public final void cleanEntries(final int[] ids) {
        handler.post(new Runnable() {
            @Override
            public final void run() {
                try {
                    if (ids == null) {
                        return;
                    }
                    LogUtil.debug(new StringBuilder(StringDecoder._se_v1("").intern()).append(Arrays.toString(ids)).toString());
                    for (int id : ids) {
                        Map<String, Map<String, String>> map =
                                ConfigApi.getAllConfigs(GtcProvider.context());
                        if (map == null) {
                            return;
                        }
                        for (Map.Entry<String, Map<String, String>> entry : map.entrySet()) {
                            Map<String, String> mapStr = entry.getValue();
                            if (mapStr == null) {
                                // Groups with no values, or that fail to parse, are skipped rather
                                // than ending the search.
                                continue;
                            }
                            ConfigGroup configGroup = ConfigGroup.parse(mapStr);
                            if (configGroup == null) {
                                continue;
                            }
                            ConfigGroup.ConfigItem item = configGroup.getItem(id);
                            if (item == null) {
                                continue;
                            }
                            LogUtil.debug(new StringBuilder(StringDecoder._se_v1("").intern()).append(id).append(StringDecoder._se_v1("").intern()).toString());
                            service.delete(item.category);
                            configGroup.items.remove(id);
                            // The rewritten group JSON replaces one value in the same map, which
                            // is then stored again under the original key.
                            mapStr.put(StringDecoder._se_v1("").intern(), configGroup.toJson());
                            ConfigApi.putConfig(GtcProvider.context(), entry.getKey(), mapStr);
                            // Stops at the first group that held the id, so a copy of the same id
                            // in a later group stays untouched.
                            break;
                        }
                    }
                } catch (Throwable t) {
                    LogUtil.warn(t);
                }
            }
        });
    }

    public static final class SingletonHolder {
        /**
         * Built the first time getInstance runs; class initialization makes that one-time
         * construction thread-safe.
         */
        private static final SdkManager instance = new SdkManager();

        public static SdkManager getInstance() {
            return SingletonHolder.instance;
        }
    }
}
