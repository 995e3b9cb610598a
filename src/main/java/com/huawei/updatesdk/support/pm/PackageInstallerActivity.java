/*
 * Opens the platform's package installer on an APK whose path arrives in the launching intent,
 * then closes itself right away.
 */
package com.huawei.updatesdk.support.pm;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.content.FileProvider;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.download.InstallLauncher;

import java.io.File;

/** Hands the downloaded APK that InstallLauncher names to the platform's package installer. */
public class PackageInstallerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra(StringDecoder.decode("").intern());
        // The file is exposed through a FileProvider whose authority must equal the app's package
        // name. The read grant lets the installer open that content URI.
        Intent install = new Intent(Intent.ACTION_INSTALL_PACKAGE, FileProvider.getUriForFile(this, getPackageName(), new File(path)));
        install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(install);
        } catch (ActivityNotFoundException e) {
            // Reached when no app handles the install intent; the activity still finishes.
            InstallLauncher.reportStatus(4, -10002);
        }
        finish();
    }
}
