// Stand-in for r_scan's camera list helper (third-party Flutter plugin, not served): the device's cameras.
package com.rhyme.r_scan.RScanCamera;

import android.app.Activity;
import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class a {
    public static List<Map<String, Object>> b(Activity activity) throws CameraAccessException {
        CameraManager manager = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
        List<Map<String, Object>> cameras = new ArrayList<>();
        for (String id : manager.getCameraIdList()) {
            Map<String, Object> camera = new HashMap<>();
            camera.put("name", id);
            camera.put("lensFacing", manager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING));
            cameras.add(camera);
        }
        return cameras;
    }
}
