package com.huawei.updatesdk.certcache;

import static org.junit.Assert.assertNull;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignatureCacheReaderTest {
    /** The framework class that reads an APK's signers is named by a hidden string (""): none is found. */
    @Test
    public void unknownReaderClassGivesNoCertData() {
        SignatureCacheReader.CertData data = SignatureCacheReader.readCertData(new File("base.apk"));
        assertNull(data.certKeys);
        assertNull(data.names);
    }
}
