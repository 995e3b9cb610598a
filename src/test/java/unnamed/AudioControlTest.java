/*
 * Tests two audio helpers against Robolectric's AudioManager shadow. AudioDeviceMonitor, given the
 * main looper's Handler, turns added and removed output devices into AudioDeviceRoute values. It
 * reports them to a callback and keeps them for hasDevice. AudioFocusController saves the audio
 * mode and speakerphone state and requests focus with its gain and attributes. Restoring brings
 * back the saved state and abandons the same request.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowAudioManager;

/** Audio output routing and audio focus. */
@RunWith(RobolectricTestRunner.class)
public class AudioControlTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);

    private static AudioDeviceInfo device(int type) {
        return AudioDeviceInfoBuilder.newBuilder().setType(type).build();
    }

    @Test
    public void outputDevicesAreReportedAsRoutes() {
        // Device callbacks are delivered through this main-looper Handler, so the test must idle
        // that looper before it checks.
        AudioDeviceMonitor monitor = new AudioDeviceMonitor(audio, new Handler(Looper.getMainLooper()));
        List<AudioDeviceRoute> added = new ArrayList<>();
        List<AudioDeviceRoute> removed = new ArrayList<>();
        assertTrue(monitor.startListening(new AudioRouteCallback() {
            @Override
            public void onDeviceAdded(AudioDeviceRoute route) {
                added.add(route);
            }

            @Override
            public void onDeviceRemoved(AudioDeviceRoute route) {
                removed.add(route);
            }
        }));
        AudioDeviceInfo headset = device(AudioDeviceInfo.TYPE_WIRED_HEADSET);
        shadowOf(audio).addOutputDevice(headset, true);
        shadowOf(audio).addOutputDevice(device(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER), true);
        shadowOf(audio).addOutputDevice(device(AudioDeviceInfo.TYPE_HDMI), true);
        // Nothing reaches the callback until the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        // HDMI maps to no route, so only the headset and the speaker are reported, in the order
        // they were added.
        assertEquals(2, added.size());
        assertTrue(added.get(0) instanceof AudioDeviceRoute.Wired);
        assertTrue(added.get(1) instanceof AudioDeviceRoute.Speaker);
        // The Wired route built here isn't the reported object yet matches, so hasDevice compares
        // routes by kind, not identity.
        assertTrue(monitor.hasDevice(new AudioDeviceRoute.Wired(null, 1, null)));
        assertFalse(monitor.hasDevice(new AudioDeviceRoute.Earpiece(null, 1, null)));

        shadowOf(audio).removeOutputDevice(headset, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(removed.get(0) instanceof AudioDeviceRoute.Wired);
        assertFalse(monitor.hasDevice(new AudioDeviceRoute.Wired(null, 1, null)));
    }

    @Test
    public void focusIsRequestedWithTheSettingsAndStateRestored() {
        AudioManager.OnAudioFocusChangeListener listener = change -> {};
        AudioFocusController controller = new AudioFocusController(app, new AudioLogger(), audio,
                new SdkVersionProvider(), new AudioFocusRequestFactory(), listener);
        audio.setMode(AudioManager.MODE_NORMAL);
        audio.setSpeakerphoneOn(false);
        // Saves the normal mode and speaker-off state set just above, before the controller
        // changes them.
        controller.saveAudioState();
        controller.setSpeakerphoneOn(true);
        controller.setFocusGain(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
        controller.requestFocus();
        ShadowAudioManager.AudioFocusRequest request = shadowOf(audio).getLastAudioFocusRequest();
        assertEquals(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK, request.audioFocusRequest.getFocusGain());
        // Usage 2 is AudioAttributes.USAGE_VOICE_COMMUNICATION. By this point the mode has also
        // been switched to in-communication.
        assertEquals(2, request.audioFocusRequest.getAudioAttributes().getUsage());
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());

        // Restore puts back the saved normal mode with the speaker off, abandons the very request
        // made above, and clears the stored request.
        controller.restoreAudioState();
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
        assertFalse(audio.isSpeakerphoneOn());
        assertSame(request.audioFocusRequest, shadowOf(audio).getLastAbandonedAudioFocusRequest());
        assertNull(controller.focusRequest);
    }
}
