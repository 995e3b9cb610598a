/*
 * Handles broadcasts on a background executor, in one of two ways. For one action, it re-reads the
 * network status and passes the old and new values to every registered listener. For the
 * notification action, it reads an int extra and then either starts, resumes, stops or finishes
 * the notified download task, or shows the notification's fragment. addTask refreshes the shared
 * netStatus and registers a task under its download URL so that later network changes reach it.
 * netStatus and netListeners are static and shared by addTask and every receiver instance.
 */
package com.tencent.bugly.beta.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.beta.global.BetaGlobal;
import com.tencent.bugly.beta.global.GlobalHelper;
import com.tencent.bugly.beta.ui.BetaNotifyManager;
import com.tencent.bugly.beta.ui.NetNotifyDialog;
import com.tencent.bugly.beta.ui.UiManager;
import com.tencent.bugly.beta.ui.UpgradeDialog;
import com.tencent.bugly.beta.upgrade.UpgradeManager;
import com.tencent.bugly.proguard.ErrorReporter;
import com.tencent.bugly.proguard.FileHashUtil;
import com.tencent.bugly.proguard.TaskExecutor;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

public class BetaReceiver extends BroadcastReceiver
{
  /**
   * Keyed by download URL, so adding a second task with the same URL replaces the earlier
   * listener.
   */
  public static ConcurrentHashMap<String, NetStateListener> netListeners = new ConcurrentHashMap(3);
  /**
   * Holds the last status read, and becomes the "old" value passed to listeners on the next change
   * broadcast.
   */
  public static int netStatus = 0;
  public static String CONNECTIVITY_CHANGE = StringDecoder._se_v1("").intern();

  public static synchronized void addTask(DownloadTask task) {
    netStatus = GlobalHelper.getNetStatus(BetaGlobal.instance.context);
    NetNotifyDialog dialog = new NetNotifyDialog();
    dialog.task = task;
    netListeners.put(task.getDownloadUrl(), new NetStateListener(2, task, Boolean.valueOf(false), dialog));
  }

public synchronized void onReceive(final Context context, final Intent intent)
  {
    // Only the posting is synchronized; run itself executes later on the executor, outside this
    // lock.
    TaskExecutor.getInstance().post(
      new Runnable()
    {
      public void run() {
        try {
          if (intent.getAction().equals(BetaReceiver.CONNECTIVITY_CHANGE)) {
            // The old value is captured before it is overwritten so that each listener receives
            // both statuses.
            int oldStatus = BetaReceiver.netStatus;
            BetaReceiver.netStatus = GlobalHelper.getNetStatus(context);

            for (NetStateListener listener : BetaReceiver.netListeners.values()) {
              listener.onNetStatusChanged(oldStatus, BetaReceiver.netStatus);
            }
            return;
          }
          if (!intent.getAction().equals(BetaNotifyManager.instance.intentFilter))
            return;
          // A missing extra yields -1, which falls to the default branch and is only logged.
          int code = intent.getIntExtra(StringDecoder._se_v1("").intern(), -1);
          switch (code) {
          case 1:
            DownloadTask task = BetaNotifyManager.instance.task;
            if (task == null)
              return;
            // Statuses 5, 3, 4 and 0 start or resume the download, 2 stops it, and 1 hands over
            // the saved file; any other status skips straight to the dialog update.
            switch (task.getStatus()) {
            case 5:
            case 3:
            case 4:
            case 0:
              File apk = task.getSaveFile();
              // the saved file is reused only when its hash matches the expected MD5
              if ((apk != null) && (apk.exists()) && (apk.getName().endsWith(StringDecoder._se_v1("").intern()))) {
                String md5 = FileHashUtil.getFileHash(apk, StringDecoder._se_v1("").intern());
                // The expected MD5 is upper-cased before comparing, so a lowercase computed hash
                // never matches, and an empty expected MD5 always forces a new download.
                if ((!TextUtils.isEmpty(task.getMD5())) && (TextUtils.equals(task.getMD5().toUpperCase(), md5)))
                  GlobalHelper.onDownloaded(BetaGlobal.instance.context, task.getSaveFile(), task.getMD5());
                else {
                  // The task is registered before download starts, so network changes during the
                  // download reach its listener.
                  BetaReceiver.addTask(task);
                  task.download();
                }
              } else {
                BetaReceiver.addTask(task);
                task.download();
              }
              break;
            case 2:
              // The listener is dropped first, so a later network change cannot act on the stopped
              // task.
              BetaReceiver.netListeners.remove(task.getDownloadUrl());
              task.stop();
              break;
            case 1:
              GlobalHelper.onDownloaded(BetaGlobal.instance.context, task.getSaveFile(), task.getMD5());
            }
            // The dialog button is refreshed only when no upgrade task is current and a dialog
            // instance exists.
            if ((UpgradeManager.instance.currentTask != null) || (UpgradeDialog.instance == null))
              return;
            UpgradeDialog.instance.updateBtn(task);
            break;
          case 2:
            UiManager.show(BetaNotifyManager.instance.fragment, true, true, 0L);
            break;
          default:
            String msg = StringDecoder._se_v1("").intern();
            Log.v("", msg);
          }
        }
        catch (Exception e) {
          // Exceptions are never rethrown; they are printed only when ErrorReporter does not
          // report them as handled.
          if (!ErrorReporter.isHandled(e))
            e.printStackTrace();
        }
      }
    });
  }
}
