/*
 * Hosts one bridge step as an activity. On creation it registers with ActivityHolder and loads the
 * step class named by the delegate_class extra. It then forwards results, key releases,
 * configuration changes and destruction to that step. Every forward is skipped while no step
 * exists.
 */
package com.huawei.hms.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.huawei.hms.availableupdate.ActivityHolder;
import com.huawei.hms.availableupdate.BridgeActivityBase;
import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.utils.ResourceLoaderUtil;

/**
 * Host of a bridge step: sets up the mobile-services log (records prefixed with the app's package),
 * creates the step named in its intent and hands it the activity's life, results and keys. One bridge
 * runs at a time.
 */
public class BridgeActivity extends Activity {
    public static final String EXTRA_DELEGATE = "delegate_class";

    private BridgeActivityBase delegate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HMSLog.init(getApplicationContext(), Log.INFO, getPackageName());
        // When registration is refused, the activity stays open with no step, so each callback
        // falls through to default handling.
        if (!ActivityHolder.instance.register(this)) {
            return;
        }
        ResourceLoaderUtil.setContext(getApplicationContext());
        try {
            // The activity finishes with no result set when the extra is missing (forName(null)
            // throws NullPointerException), the class is unknown, its constructor fails, or it is
            // not a BridgeActivityBase.
            delegate = (BridgeActivityBase) Class.forName(getIntent().getStringExtra(EXTRA_DELEGATE)).newInstance();
        } catch (ReflectiveOperationException | ClassCastException | NullPointerException e) {
            finish();
            return;
        }
        delegate.onBridgeActivityCreate(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (delegate != null) {
            delegate.onBridgeActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (delegate != null) {
            delegate.onKeyUp(keyCode, event);
            // Key releases are consumed whenever a step exists, whatever the step does with them.
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (delegate != null) {
            delegate.onBridgeConfigurationChanged();
        }
    }

    @Override
    protected void onDestroy() {
        if (delegate != null) {
            // The step is torn down before unregistering, while the activity is still attached to
            // it.
            delegate.onBridgeActivityDestroy();
        }
        ActivityHolder.instance.unregister(this);
        super.onDestroy();
    }
}
