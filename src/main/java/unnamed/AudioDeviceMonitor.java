/*
 * Tracks audio device changes from AudioManager, turns each AudioDeviceInfo into an
 * AudioDeviceRoute and reports it to a single AudioRouteCallback. startListening must run first,
 * because it stores the callback in listener and registers this object so that the added and
 * removed callbacks arrive on the given handler. toDevice drives both callbacks and drops devices
 * it cannot classify. hasDevice works the other way, scanning the current outputs with matchesType
 * to see whether any fits a given route kind.
 */
package unnamed;

import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;

import java.util.ArrayList;
import java.util.Collection;

import kotlin.NoWhenBranchMatchedException;

public final class AudioDeviceMonitor extends AudioDeviceCallback implements AudioDeviceListener {
    public final AudioManager audioManager;
    public final Handler handler;
    /**
     * Null until startListening runs. Each callback rereads it per route, so routes are skipped
     * while it is unset.
     */
    public AudioRouteCallback listener;

    public final AudioDeviceRoute toDevice(AudioDeviceInfo audioDeviceInfo) {
        // Device types 7 and 8 always yield a Named route carrying the product name. Types 26 and
        // 27 do the same only on SDK 31 and above; below that they fall through to the other
        // checks and return null.
        if (audioDeviceInfo.getType() == 7 || audioDeviceInfo.getType() == 8) {
            return new AudioDeviceRoute.Named(audioDeviceInfo.getProductName().toString());
        }
        if (Build.VERSION.SDK_INT < 31 || (audioDeviceInfo.getType() != 26 && audioDeviceInfo.getType() != 27)) {
            // Types 3, 4 and 22 become Wired, 1 becomes Earpiece and 2 becomes Speaker, on any SDK
            // level. Any other type returns null so the caller can drop it.
            if (audioDeviceInfo.getType() == 3 || audioDeviceInfo.getType() == 4 || audioDeviceInfo.getType() == 22) {
                return new AudioDeviceRoute.Wired(null, 1, null);
            }
            if (audioDeviceInfo.getType() == 1) {
                return new AudioDeviceRoute.Earpiece(null, 1, null);
            }
            return audioDeviceInfo.getType() == 2 ? new AudioDeviceRoute.Speaker(null, 1, null) : null;
        }
        return new AudioDeviceRoute.Named(audioDeviceInfo.getProductName().toString());
    }

    public AudioDeviceMonitor(AudioManager audioManager, Handler handler) {
        this.audioManager = audioManager;
        this.handler = handler;
    }

    @Override // android.media.AudioDeviceCallback
    public void onAudioDevicesAdded(AudioDeviceInfo[] audioDeviceInfoArr) {
        super.onAudioDevicesAdded(audioDeviceInfoArr);
        // A null array is ignored. Devices that toDevice cannot classify are filtered out first,
        // so an array holding only unknown types produces no listener calls.
        if (audioDeviceInfoArr != null) {
            Collection<AudioDeviceRoute> arrayList = new ArrayList<>();
            for (AudioDeviceInfo audioDeviceInfo : audioDeviceInfoArr) {
                AudioDeviceRoute device = toDevice(audioDeviceInfo);
                if (device != null) {
                    arrayList.add(device);
                }
            }
            // Routes are delivered one by one in array order, and only when
            // CollectionHelpers.toIterableOrNull returns non-null.
            Iterable iterableOrNull = CollectionHelpers.toIterableOrNull(arrayList);
            if (iterableOrNull != null) {
                for (AudioDeviceRoute audioDeviceRoute : (Iterable<AudioDeviceRoute>) iterableOrNull) {
                    AudioRouteCallback audioRouteCallback = this.listener;
                    if (audioRouteCallback != null) {
                        audioRouteCallback.onDeviceAdded(audioDeviceRoute);
                    }
                }
            }
        }
    }

    @Override // android.media.AudioDeviceCallback
    public void onAudioDevicesRemoved(AudioDeviceInfo[] audioDeviceInfoArr) {
        // Mirrors onAudioDevicesAdded with the same null check and filtering, but reports through
        // onDeviceRemoved.
        super.onAudioDevicesRemoved(audioDeviceInfoArr);
        if (audioDeviceInfoArr != null) {
            Collection<AudioDeviceRoute> arrayList = new ArrayList<>();
            for (AudioDeviceInfo audioDeviceInfo : audioDeviceInfoArr) {
                AudioDeviceRoute device = toDevice(audioDeviceInfo);
                if (device != null) {
                    arrayList.add(device);
                }
            }
            Iterable iterableOrNull = CollectionHelpers.toIterableOrNull(arrayList);
            if (iterableOrNull != null) {
                for (AudioDeviceRoute audioDeviceRoute : (Iterable<AudioDeviceRoute>) iterableOrNull) {
                    AudioRouteCallback audioRouteCallback = this.listener;
                    if (audioRouteCallback != null) {
                        audioRouteCallback.onDeviceRemoved(audioDeviceRoute);
                    }
                }
            }
        }
    }

    @Override
    public boolean hasDevice(AudioDeviceRoute audioDeviceRoute) {
        // 2 selects the output devices
        AudioDeviceInfo[] devices = this.audioManager.getDevices(2);
        // Returns true at the first output device whose type fits the route kind. It returns false
        // when none fits or no output devices are listed.
        for (AudioDeviceInfo audioDeviceInfo : devices) {
            AudioDeviceMonitor audioDeviceMonitor = AudioDeviceMonitor.this;
            if (audioDeviceMonitor.matchesType(audioDeviceInfo, audioDeviceRoute)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean startListening(AudioRouteCallback audioRouteCallback) {
        this.listener = audioRouteCallback;
        // The handler decides which thread the device callbacks run on. The method reports true in
        // every case.
        this.audioManager.registerAudioDeviceCallback(this, this.handler);
        return true;
    }

    public final boolean matchesType(AudioDeviceInfo audioDeviceInfo, AudioDeviceRoute audioDeviceRoute) {
        // Checks only the route kind, not the Named product name. Any device of type 7 or 8, or of
        // type 26 or 27 on SDK 31 and above, satisfies every Named route whatever its name.
        if (audioDeviceRoute instanceof AudioDeviceRoute.Named) {
            if (audioDeviceInfo.getType() != 7 && audioDeviceInfo.getType() != 8) {
                if (Build.VERSION.SDK_INT < 31 || (audioDeviceInfo.getType() != 26 && audioDeviceInfo.getType() != 27)) {
                    return false;
                }
                return true;
            }
            return true;
        } else if (audioDeviceRoute instanceof AudioDeviceRoute.Earpiece) {
            if (audioDeviceInfo.getType() != 1) {
                return false;
            }
            return true;
        } else if (audioDeviceRoute instanceof AudioDeviceRoute.Speaker) {
            if (audioDeviceInfo.getType() != 2) {
                return false;
            }
            return true;
        } else if (audioDeviceRoute instanceof AudioDeviceRoute.Wired) {
            if (audioDeviceInfo.getType() != 3 && audioDeviceInfo.getType() != 4) {
                // Type 22 counts as Wired here only from SDK 26 up.
                if (Build.VERSION.SDK_INT < 26 || audioDeviceInfo.getType() != 22) {
                    return false;
                }
                return true;
            }
            return true;
        } else {
            // Reached for any other route subclass and for a null route, since instanceof is false
            // for null.
            throw new NoWhenBranchMatchedException();
        }
    }
}
