package com.igexin.push.core.a.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.igexin.base64.TaskExecutor;
import com.igexin.push.cache.ConnectionManager;
import com.igexin.push.cache.ServerAddress;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.PushConfig;
import com.igexin.push.database.DbHelper;
import com.igexin.push.packet.ExtraDataPacket;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * The server's commands as the command registry hands them over: the command packet and its JSON.
 * Every key and command name is hidden (""), so the test's JSON carries its values under "".
 */
@RunWith(RobolectricTestRunner.class)
public class ServerCommandsTest {
    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        PushConfig.context = app;
        PushConfig.appContext = app;
        // the address ranking asks the device for its network under the hidden service name
        ShadowContextImpl device = Shadow.extract(app.getBaseContext());
        device.setSystemService("", app.getSystemService(Context.CONNECTIVITY_SERVICE));
        new DbHelper(app);
    }

    /** Waits until the task executor's worker has run what was handed to it before. */
    private static void drainWorker() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        TaskExecutor.getInstance().submit(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    private static boolean run(ServerCommand command, String json) throws Exception {
        ExtraDataPacket packet = new ExtraDataPacket();
        packet.payload = json;
        return command.apply(packet, new JSONObject(json));
    }

    @Test
    public void aRedirectSetsTheAddressesAndFetchesTheRegionConfigAtMostOnceInTwoHours() throws Exception {
        PushConfig.idcFailTime = 0;
        SDKUrlConfig.setIdcConfigUrl(null);
        String json = "{\"\":[\"socket://127.0.0.1:9,60\",\"http://127.0.0.1:1/idc\"]}";
        long before = System.currentTimeMillis();
        assertTrue(run(new RedirectCommand(), json));

        // "address,seconds": the address, valid for that long
        List<ServerAddress> entries = ConnectionManager.getInstance().getCachedAddress().entries;
        assertEquals(1, entries.size());
        assertEquals("socket://127.0.0.1:9", entries.get(0).getHost());
        assertTrue(entries.get(0).time >= before + 60000);
        assertEquals("[\"socket:\\/\\/127.0.0.1:9,60\",\"http:\\/\\/127.0.0.1:1\\/idc\"]", PushConfig.region);

        // the region config is fetched from the second address; its request can't be sent here
        // (the HTTP method name is hidden), so the failure is recorded
        drainWorker();
        long failed = PushConfig.idcFailTime;
        assertTrue(failed >= before);

        // a failure less than two hours old holds off the next fetch
        PushConfig.idcFailTime = failed - 1;
        run(new RedirectCommand(), json);
        drainWorker();
        assertEquals(failed - 1, PushConfig.idcFailTime);
        // older than two hours: fetched again
        PushConfig.idcFailTime = failed - 7200001;
        run(new RedirectCommand(), json);
        drainWorker();
        assertTrue(PushConfig.idcFailTime >= failed);
    }

    @Test
    public void aRegionUrlAlreadyInUseIsNotFetched() throws Exception {
        PushConfig.idcFailTime = 0;
        SDKUrlConfig.setIdcConfigUrl(new String[] {"a", "http://127.0.0.1:1/idc"});
        run(new RedirectCommand(), "{\"\":[\"a\",\"http://127.0.0.1:1/idc\"]}");
        drainWorker();
        assertEquals(0, PushConfig.idcFailTime);

        // without an address array the location is still taken
        run(new RedirectCommand(), "{\"\":\"north\"}");
        assertEquals("north", PushConfig.region);
    }

    @Test
    public void aChannelCommandStoresTheChannelAndSendsTheClientInfoOnceThereIsAClientId() throws Exception {
        PushConfig.installTime = System.currentTimeMillis();
        PushConfig.channelId = "old";
        PushConfig.clientId = null;
        PushConfig.retryCount = 0;
        run(new ChannelCommand(), "{\"\":\"\"}");
        assertEquals("", PushConfig.channelId);
        assertEquals(0, PushConfig.retryCount);

        PushConfig.clientId = "client-1";
        run(new ChannelCommand(), "{\"\":\"\"}");
        assertEquals(1, PushConfig.retryCount);
    }
}
