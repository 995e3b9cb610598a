/*
 * Schedules a job for the component named in an Intent on Android 8.0 (API 26) and later,
 * returning false on older releases, on null input or on any failure. A process-wide singleton
 * keeps a map from component class name to job id under its own lock, so repeated calls for one
 * component reuse its id while each new component draws a random id that no other component holds.
 * The job gets an override deadline of zero and is handed to the scheduler through a reflectively
 * looked-up method, together with an instance built from the Intent.
 */
package com.igexin.base.job;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.util.RandomUtil;

import java.util.HashMap;
import java.util.Map;

public final class JobScheduleHelper {

    private static JobScheduleHelper instance;

    /**
     * Maps component class name to job id; it is read and written only inside the lock block, so
     * two threads cannot give the same id to different components.
     */
    private final Map<String, Integer> jobIds = new HashMap<>();

    private final Object lock = new Object();

    private JobScheduleHelper() {
    }

    public static synchronized JobScheduleHelper getInstance() {
        if (instance == null) {
            instance = new JobScheduleHelper();
        }

        return instance;
    }

    public final boolean scheduleJob(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT < 26) {
            return false;
        }

        if (context == null) {
            return false;
        }

        if (intent == null || intent.getComponent() == null) {
            return false;
        }

        int jobId;
        String serviceName = intent.getComponent().getClassName();
        synchronized (lock) {
            if (jobIds.containsKey(serviceName)) {
                jobId = jobIds.get(serviceName);
            } else {
                // pick a random id that no other component uses yet
                while (true) {
                    // Redraws until the value is absent from every id already issued; a component
                    // that is already in the map skips this loop entirely.
                    jobId = RandomUtil.getRandomInt(9);
                    if (!jobIds.values().contains(jobId)) {
                        break;
                    }
                }

                jobIds.put(serviceName, jobId);
            }
        }

        try {
            JobScheduler scheduler = (JobScheduler) context.getSystemService(StringDecoder._se_v1("").intern());
            // An override deadline of 0 lets the job run without waiting for any other constraint.
            JobInfo jobInfo = new JobInfo.Builder(jobId, intent.getComponent()).setOverrideDeadline(0).build();
            Class<?> jobServiceClass = Class.forName(StringDecoder._se_v1("").intern());
            // The instance comes from the class's constructor that takes an Intent, and it
            // receives the caller's Intent.
            Object jobService = jobServiceClass.getConstructor(Intent.class).newInstance(intent);
            // the scheduler method is looked up and invoked by reflection
            JobScheduler.class.getDeclaredMethod(StringDecoder._se_v1("").intern(), JobInfo.class,
                    jobServiceClass).invoke(scheduler, jobInfo, jobService);
        } catch (Throwable throwable) {
            // Any failure in lookup, construction or invocation is printed and reported as false,
            // while the id stays reserved in the map.
            throwable.printStackTrace();
            return false;
        }

        return true;
    }
}
