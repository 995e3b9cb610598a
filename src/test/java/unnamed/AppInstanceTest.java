/*
 * Checks the app-instance core that a content provider sets up at process start: it stores the
 * context, registers config resolvers and creates the default instance, which a later initialize
 * call doesn't replace. Named instances are kept by identifier. getOrCreateInstance returns the
 * stored instance unless its flag asks for a new one. Resolvers pick a value from the options'
 * JSON by route type. A last test reads module names and their priorities from a service's
 * meta-data.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.ServiceInfo;
import android.os.Bundle;

import com.huawei.agconnect.core.ServiceDiscovery;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app-config core: set up at the process start, instances kept by name, modules found by meta-data. */
@RunWith(RobolectricTestRunner.class)
public class AppInstanceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Android creates the manifest's providers when the process starts (Robolectric leaves that to the test). */
    @Before
    public void startProcess() {
        // Must run before each test, because the default instance, the stored context and the
        // resolvers exist only after the provider has been created.
        Robolectric.setupContentProvider(AppInstanceInitProvider.class, "com.pushsdk.appinstance");
    }

    @Test
    public void defaultInstanceIsSetUpAtStartAndLookedUpByName() {
        AppInstanceBase first = AppInstance.getDefaultInstance();
        assertEquals("", first.getOptions().getIdentifier());
        assertNotNull(ContextHolder.context);
        assertTrue(ConfigResolver.resolvers.containsKey(""));
        // A second initialize keeps the default instance made at start.
        AppInstance.initialize(app);
        assertSame(first, AppInstance.getDefaultInstance());

        AppOptions other = new AppOptions("other", RouteType.SECOND_ROUTE, new JSONObject());
        assertNull(AppInstance.getInstance("other"));
        // With false, a second call returns the stored instance. With true, a new one is made even
        // though "other" already exists.
        AppInstanceBase created = AppInstance.getOrCreateInstance(other, false);
        assertSame(created, AppInstance.getOrCreateInstance(other, false));
        assertSame(created, AppInstance.getInstance("other"));
        assertNotSame(created, AppInstance.getOrCreateInstance(other, true));
    }

    @Test
    public void resolverPicksTheRouteKey() throws Exception {
        AppOptions options = new AppOptions("x", RouteType.THIRD_ROUTE, new JSONObject().put("", "value"));
        // THIRD_ROUTE takes its value from the options' JSON. UNKNOWN has no route key, so the
        // resolver returns null.
        assertEquals("value", ConfigResolver.resolvers.get("").resolve(options));
        assertNull(ConfigResolver.resolvers.get("").resolve(new AppOptions("y", RouteType.UNKNOWN, new JSONObject())));
    }

    @Test
    public void modulesAreOrderedByThePriorityInTheirKey() {
        ServiceInfo service = new ServiceInfo();
        service.packageName = app.getPackageName();
        service.name = ServiceDiscovery.class.getName();
        service.metaData = new Bundle();
        // The value that marks a module and the separator of its priority are hidden names ("").
        service.metaData.putString("a", "");
        service.metaData.putString("b5", "");
        service.metaData.putString("c1", "");
        service.metaData.putString("d", "other");
        shadowOf(app.getPackageManager()).addOrUpdateService(service);
        // Meta-data is read from the own package's ServiceDiscovery service. Entry d, whose value
        // differs, is dropped. c() sorts the names by the number after them, 1 before 5, and puts
        // a, which has none, last.
        com.huawei.agconnect.core.a.ModuleDiscovery discovery = new com.huawei.agconnect.core.a.ModuleDiscovery(app);
        assertEquals(Arrays.asList("c", "b", "a"), discovery.c());
        // No class has such a name: no module is loaded.
        assertEquals(0, discovery.b().size());
    }
}
