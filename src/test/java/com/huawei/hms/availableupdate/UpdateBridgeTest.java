package com.huawei.hms.availableupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.view.KeyEvent;

import com.huawei.hms.activity.BridgeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class UpdateBridgeTest {
    private static final String CLIENT = "com.example.mobileservices";

    private ActivityController<BridgeActivity> bridge(boolean needConfirm, String message) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BridgeActivity.class)
                .putExtra(BridgeActivity.EXTRA_DELEGATE, UpdateBridgeActivity.class.getName())
                .putExtra(BridgeActivityBase.EXTRA_UPDATE_BEAN, new UpdateBean(CLIENT, 50, needConfirm, message));
        return Robolectric.buildActivity(BridgeActivity.class, intent);
    }

    private static void install(int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = CLIENT;
        info.versionCode = versionCode;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void storeUpdateResultFinishesTheBridge() {
        ActivityController<BridgeActivity> controller = bridge(false, "");
        BridgeActivity activity = controller.create().get();
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(2005, started.requestCode);
        // the hidden action and extra name are ""
        assertEquals("", started.intent.getAction());
        assertEquals(CLIENT, started.intent.getStringExtra(""));

        install(50);
        shadow.receiveResult(started.intent, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(0, shadow.getResultIntent().getIntExtra(BridgeActivityBase.EXTRA_RESULT, -1));
        assertEquals(5, shadow.getResultIntent().getIntExtra(BridgeActivityBase.EXTRA_STATE, -1));
        controller.destroy();
    }

    @Test
    public void tooOldAfterUpdateOrBackKeyFails() {
        ActivityController<BridgeActivity> controller = bridge(false, "");
        BridgeActivity activity = controller.create().get();
        ShadowActivity shadow = shadowOf(activity);
        install(49);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertEquals(8, shadow.getResultIntent().getIntExtra(BridgeActivityBase.EXTRA_RESULT, -1));
        controller.destroy();

        ActivityController<BridgeActivity> second = bridge(false, "");
        BridgeActivity other = second.create().get();
        other.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(other.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(other).getResultCode());
        second.destroy();
    }

    @Test
    public void noStoreOrTvStoreStart() {
        // without an app for the store's action, the bridge fails at once
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ActivityController<BridgeActivity> none = bridge(false, "");
        BridgeActivity activity = none.create().get();
        assertTrue(activity.isFinishing());
        assertEquals(8, shadowOf(activity).getResultIntent().getIntExtra(BridgeActivityBase.EXTRA_RESULT, -1));
        none.destroy();
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        // on a TV whose store (a hidden package name, "") has version 1, the store starts in a new task
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(android.content.pm.PackageManager.FEATURE_LEANBACK, true);
        PackageInfo store = new PackageInfo();
        store.packageName = "";
        store.versionCode = 1;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(store);
        ActivityController<BridgeActivity> tv = bridge(false, "");
        Intent started = shadowOf(tv.create().get()).getNextStartedActivity();
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        tv.destroy();
    }

    @Test
    public void oneBridgeAtATime() {
        ActivityController<BridgeActivity> first = bridge(false, "").create();
        BridgeActivity second = bridge(false, "").create().get();
        assertTrue(second.isFinishing());
        assertFalse(first.get().isFinishing());
        first.destroy();
        // once the first is gone, a new one may run
        ActivityController<BridgeActivity> third = bridge(false, "").create();
        assertFalse(third.get().isFinishing());
        assertNotNull(shadowOf(third.get()).getNextStartedActivityForResult());
        third.destroy();
    }

    @Test
    public void dialogTextsAreLookedUpByHiddenName() {
        // The confirm dialog's text has a hidden resource name (""), which no resource has
        ActivityController<BridgeActivity> controller = bridge(true, "new version");
        assertThrows(Resources.NotFoundException.class, controller::create);
        controller.destroy();
        assertEquals(0, new UpdateTextResources().getTitleId());
        assertEquals(0, new CancelTextResources().getButtonId());
        assertEquals(0, new InstallTextResources().getMessageId());
        assertEquals(0, new DefaultDialogTitle().getTitleResId());
        assertEquals(0, new PromptStringIdProvider().getStringId());
        assertEquals("", StatusMessages.getStatusMessage(2000));
        assertEquals("7", StatusMessages.getStatusMessage(7));
    }
}
