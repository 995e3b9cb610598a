package com.huawei.updatesdk.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.huawei.updatesdk.Loopback;
import com.huawei.updatesdk.a.b.c.c.StoreResponse;
import com.huawei.updatesdk.b.dispatch.EventDispatcher;
import com.huawei.updatesdk.b.dispatch.UpdateObserver;
import com.huawei.updatesdk.b.e.CompanionStores;
import com.huawei.updatesdk.b.task.TaskManager;
import com.huawei.updatesdk.server.ApkFileServer;
import com.huawei.updatesdk.service.appmgr.bean.CheckRequest;
import com.huawei.updatesdk.service.appmgr.bean.UpdateInfo;
import com.huawei.updatesdk.service.factory.BeanFactory;
import com.huawei.updatesdk.service.otaupdate.OtaListener;
import com.huawei.updatesdk.service.otaupdate.OtaManager;
import com.huawei.updatesdk.service.storage.UrlStore;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The update check as the app's entry (OtaManager.checkUpdate) starts it, with its listener and observer. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {
    private static final String OFFER = "{\"hasUpdate\":true,\"updateInfo\":{\"downloadUrl\":\"%s\","
            + "\"packageName\":\"com.example.app\",\"size\":3,\"fileHash\":\"00\"}}";
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> heard = new ArrayList<>();
    private final List<Integer> events = new ArrayList<>();
    private final UpdateObserver observer = (event, data) -> events.add(event);
    private final OtaListener listener = new OtaListener() {
        @Override
        public void onUpdateAvailable(UpdateInfo updateInfo) {
            heard.add("update " + updateInfo.getDownloadUrl());
        }

        @Override
        public void onNoUpdate(int code) {
            heard.add("none " + code);
        }

        @Override
        public void onError(int code) {
            heard.add("error " + code);
        }
    };
    private ApkFileServer server;

    @Before
    public void startServer() throws Exception {
        server = Loopback.start("loopback.p12");
        // the store URL that the provider found for the site today
        OtaManager.getInstance().setSiteCode("site");
        UrlStore.getInstance().putUrl("site", server.url("/store"));
        UrlStore.getInstance().putTimestamp("site", System.currentTimeMillis());
    }

    @After
    public void stopServer() {
        EventDispatcher.getListener().removeObserver(observer);
        server.stop();
    }

    private void awaitAnswer() throws InterruptedException {
        for (int i = 0; i < 500 && heard.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * The store offers an update, but the request's HTTP method is hidden (""), so no answer (update,
     * no update, server error) is reached: the listener hears no update with status 1.
     */
    @Test
    public void offeredUpdateIsNotReachedPastTheHiddenMethod() throws Exception {
        server.put("/store", String.format(OFFER, server.url("/app.apk")).getBytes(StandardCharsets.UTF_8));
        OtaManager.getInstance().checkUpdate(context, listener, observer);
        awaitAnswer();
        assertEquals(List.of("none 1"), heard);
        assertEquals(0, server.requestCount());
    }

    @Test
    public void noNetworkIsNoUpdateWithStatus3() throws Exception {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        OtaManager.getInstance().checkUpdate(context, listener, observer);
        awaitAnswer();
        assertEquals(List.of("none 3"), heard);
    }

    /**
     * The store's answer read as the store request reads it: the entry's listener starts the download
     * (stopped by the hidden file name, before it connects) and hands the update on; the companion
     * store lookup falls back to the store request, whose URL is then the hidden resource ("").
     */
    @Test
    public void updateFoundStartsTheDownloadAndTheCompanionLookup() throws Exception {
        OtaManager.getInstance().checkUpdate(context, listener, observer);
        awaitAnswer();
        heard.clear();
        CompanionStores.a("").a((String) null);
        List<Object> before = new ArrayList<>(TaskManager.getTasks());
        CheckRequest request = new CheckRequest(null);
        StoreResponse answer = BeanFactory.create(request.b());
        answer.fromJson(new JSONObject(String.format(OFFER, server.url("/app.apk"))));
        new UpdateChecker.UpdateCallback(false).b(request, answer);
        assertEquals(List.of("update " + server.url("/app.apk")), heard);
        DownloadTask download = null;
        for (int i = 0; i < 500 && download == null; i++) {
            Thread.sleep(10);
            download = (DownloadTask) TaskManager.getTasks().stream().filter(t -> t instanceof DownloadTask && !before.contains(t)).findFirst().orElse(null);
        }
        download.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, server.requestCount());
        assertTrue(events.isEmpty());
        assertEquals("", request.d());
    }

    /** An update without its details, and an answer of another type, are errors with the status. */
    @Test
    public void answersWithoutUpdateDetailsAreErrors() throws Exception {
        UpdateChecker.setListener(listener);
        CheckRequest request = new CheckRequest(null);
        StoreResponse answer = BeanFactory.create(request.b());
        answer.fromJson(new JSONObject("{\"hasUpdate\":true}"));
        answer.b(0);
        new UpdateChecker.UpdateCallback(true).b(request, answer);
        StoreResponse failed = new StoreResponse();
        failed.b(5);
        new UpdateChecker.UpdateCallback(true).b(request, failed);
        assertEquals(List.of("error 0", "error 5"), heard);
        assertSame(listener, UpdateChecker.getListener());
    }
}
