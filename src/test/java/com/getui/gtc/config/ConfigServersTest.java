package com.getui.gtc.config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.config2.DimConfigLoader;
import com.getui.gtc.entity.ConfigGroup;
import com.getui.gtc.server.ServerManager;
import com.getui.gtc.standin.GtcServer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The layer's jobs against its servers: item file download, encrypted config download, server switching. */
@RunWith(RobolectricTestRunner.class)
public class ConfigServersTest {
    private GtcServer server;

    @Before
    public void setUp() throws IOException {
        GtcProvider.setContext(RuntimeEnvironment.getApplication());
        server = new GtcServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void itemFileIsDownloadedFromItsUrl() throws Exception {
        byte[] bytes = {1, 2, 3, 4};
        server.files.put("item.bin", bytes);
        ConfigGroup.ConfigItem item = new ConfigGroup.ConfigItem();
        item.itemId = 5;
        item.url = server.url("/files/item.bin");
        File target = new File(RuntimeEnvironment.getApplication().getFilesDir(), "item.bin");

        FileDownloader.download(item, target.getPath());

        assertArrayEquals(bytes, Files.readAllBytes(target.toPath()));
        item.url = server.url("/files/missing.bin");
        try {
            FileDownloader.download(item, target.getPath() + ".2");
            fail();
        } catch (IOException expected) {
            assertTrue(expected.getMessage().contains("404"));
        }
    }

    @Test
    public void encryptedConfigResponseClearsTheRetryCount() throws Exception {
        server.files.put("config", new byte[]{9, 9, 9});
        ConfigFetcher.incrementRetryCount();
        ConfigFetcher.incrementRetryCount();

        ConfigFetcher.fetch(server.url("/files/config"), "AAECAwQFBgcICQoLDA0ODw==", null);

        long end = System.currentTimeMillis() + 5000;
        while (ConfigFetcher.getRetryCount() != 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(0, ConfigFetcher.getRetryCount());
    }

    @Test
    public void idLookupSwitchesToTheNextServerOnAnIoFailure() {
        DimConfigLoader.LoaderHolder.getInstance();
        ServerManager.addBuildInServerMap(Collections.singletonMap("", Arrays.asList("first", "second")));
        ServerManager.updateConfigServerMap();
        try {
            InfoFetcher.queryInfo("local-id");
            fail();
        } catch (Exception expected) {
            // the url's format is hidden (""), so no host is reached and each one fails
            assertTrue(expected instanceof IOException);
        }
        assertEquals("second", ServerManager.getServer(""));
    }
}
