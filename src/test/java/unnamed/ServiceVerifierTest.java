/*
 * Tests how a provider app is chosen from the installed packages under Robolectric.
 * installProvider registers a package with one fixed signature and an activity that resolves for
 * Intent(""), the same intent pick queries through ServiceVerifyKit. The second test calls
 * ServiceVerifier.buildResult directly with an allow list and priorities, then ranks
 * CodecCandidate rows with FormatSelector. Each test gets a fresh application context from
 * Robolectric.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;

import com.huawei.appgallery.serviceverifykit.api.ServiceVerifyKit;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Picking a verified provider app from the installed packages. */
@RunWith(RobolectricTestRunner.class)
public class ServiceVerifierTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private void installProvider(String packageName) {
        ApplicationInfo app = new ApplicationInfo();
        app.packageName = packageName;
        app.metaData = new Bundle();
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = app;
        info.signatures = new Signature[] {new Signature(new byte[] {1, 2, 3})};
        shadowOf(context.getPackageManager()).installPackage(info);
        ResolveInfo resolve = new ResolveInfo();
        resolve.activityInfo = new ActivityInfo();
        resolve.activityInfo.packageName = packageName;
        resolve.activityInfo.name = packageName + ".Main";
        resolve.activityInfo.applicationInfo = app;
        // The package is found only because the resolve info is registered under Intent("");
        // installing the package alone would not make the query return it.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(""), resolve);
    }

    private String pick() {
        return new ServiceVerifyKit.Builder().c(context)
                .e(new Intent(""), ServiceVerifyKit.Builder.ComponentType.ACTIVITY).b();
    }

    @Test
    public void kitQueriesProvidersAndDropsThoseItCannotDigest() {
        // With nothing resolving, the kit returns null rather than an empty string.
        assertNull(pick());
        installProvider("com.example.store");
        // Found, but the signature digest's algorithm is a hidden name (""), so no provider is verified.
        assertEquals("", pick());
    }

    @Test
    public void allowListedPackageIsTakenAndSelectionPrefersMatchingListedHighPriority() {
        ServiceVerifier verifier = new ServiceVerifier(context);
        Map<String, String[]> allowed = new HashMap<>();
        allowed.put("com.example.store", new String[] {"AB12"});
        Map<String, Integer> priorities = new HashMap<>();
        priorities.put("com.example.store", 7);
        // Allows com.example.store with certificate AB12 at priority 7. The "variant" key and the
        // 2 are what the meta-data check later compares against.
        verifier.configure("", "", "", "sig", "chain", allowed, priorities, 0, Collections.emptyList(),
                Collections.emptyList(), 2, "variant", null, null, null);
        PackageInfo info = new PackageInfo();
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.metaData = new Bundle();
        CodecCandidate candidate = verifier.buildResult(info, "AB12", "com.example.store", 0);
        // An allow-listed match gets 1000 added to its priority: 1000 + 7 = 1007.
        assertEquals(1007, candidate.getPriority());
        assertEquals(1, candidate.getFlag());
        // Neither the certificate nor the package is allowed, so no candidate is built.
        assertNull(verifier.buildResult(info, "FFFF", "com.example.other", 0));
        // a variant given as a number is compared as its text: no match, no crash
        info.applicationInfo.metaData.putInt("variant", 2);
        // The variant mismatch gives index -1, but the candidate is still built.
        assertEquals(-1, verifier.buildResult(info, "AB12", "com.example.store", 0).getIndex());

        FormatSelector selector = new FormatSelector();
        // Most rows share priority 9000, and the expected pick is the one named listed, so any
        // change to the selector's ordering rules shows up here.
        assertEquals("listed", selector.selectBestName(Arrays.asList(
                new CodecCandidate("other-maker", 9000, 0, -1, 1, 5),
                new CodecCandidate("unlisted", 9000, 0, 1, 0, 5),
                new CodecCandidate("allow-listed", 9000, 1, 1, 1, 5),
                new CodecCandidate("low", 10, 0, 1, 1, 9),
                new CodecCandidate("listed", 9000, 0, 0, 1, 2))));
    }
}
