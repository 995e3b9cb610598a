/*
 * Wraps AudioManager to save the current mode, microphone mute and speakerphone state, request
 * audio focus with configurable parameters, and later restore the saved state and release focus.
 * saveAudioState should run before requestFocus, because restoreAudioState writes back the saved
 * fields, which hold 0 and false until then. On SDK 26 and above focus goes through an
 * AudioFocusRequest built by the injected factory and kept for release; below 26 the
 * listener-and-stream calls are used. The SDK level comes from an injected provider, not read
 * directly.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioFocusRequest;
import android.media.AudioManager;

import apkmanager.stringen.v1.StringDecoder;

public final class AudioFocusController {
    public final Context context;
    public final AudioManager.OnAudioFocusChangeListener focusChangeListener;
    public final SdkVersionProvider versionProvider;
    public final AudioFocusRequestFactory requestFactory;
    public final AudioLogger logger;
    public final AudioManager audioManager;
    public AudioFocusRequest focusRequest;
    public boolean savedMicrophoneMute;
    public boolean savedSpeakerphoneOn;
    /**
     * Stays 0 until saveAudioState runs, like the two saved booleans.
     */
    public int savedMode;
    /**
     * Used on both API paths; usageType and contentType only reach the factory on 26 and above,
     * and streamType only the older call.
     */
    public int focusGain;
    public int usageType;
    public int contentType;
    /**
     * Not set in the constructor, so it stays 0 until setStreamType is called.
     */
    public int streamType;
    public int mode;

    public AudioFocusController(Context context, AudioLogger logger, AudioManager audioManager, SdkVersionProvider versionProvider, AudioFocusRequestFactory requestFactory, AudioManager.OnAudioFocusChangeListener focusChangeListener) {
        this.context = context;
        this.logger = logger;
        this.audioManager = audioManager;
        this.versionProvider = versionProvider;
        this.requestFactory = requestFactory;
        this.focusChangeListener = focusChangeListener;
        mode = 3;
        focusGain = 2;
        usageType = 2;
        contentType = 1;
    }

    public final void saveAudioState() {
        savedMode = audioManager.getMode();
        savedMicrophoneMute = audioManager.isMicrophoneMute();
        savedSpeakerphoneOn = audioManager.isSpeakerphoneOn();
    }

    public final void setBluetoothScoOn(boolean enabled) {
        if (enabled) audioManager.startBluetoothSco();
        else audioManager.stopBluetoothSco();
    }

    public final void setSpeakerphoneOn(boolean enabled) {
        audioManager.setSpeakerphoneOn(enabled);
    }

    public final int getFocusMode() {
        return mode;
    }

    public final boolean isFeatureSupported() {
        // Checks a fixed StringDecoder feature name and logs only when the feature is present; the
        // answer is not cached.
        boolean hasSystemFeature = context.getPackageManager()
                .hasSystemFeature(StringDecoder._se_v1("").intern());
        if (hasSystemFeature) {
            logger.debug(
                    StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern());
        }
        return hasSystemFeature;
    }

    public final void setMicrophoneMute(boolean muted) {
        audioManager.setMicrophoneMute(muted);
    }

    @SuppressLint("NewApi")
    public final void restoreAudioState() {
        // Writes back the values captured by saveAudioState; if it never ran, this sets mode 0 and
        // turns mute and speakerphone off.
        audioManager.setMode(savedMode);
        setMicrophoneMute(savedMicrophoneMute);
        setSpeakerphoneOn(savedSpeakerphoneOn);
        // AudioFocusRequest is only available from API 26
        if (versionProvider.getSdkInt() >= 26) {
            AudioFocusRequest audioFocusRequest = focusRequest;
            // Null when requestFocus never ran or the factory returned null; clearing it stops a
            // second restore from releasing the same request again.
            if (audioFocusRequest != null) audioManager.abandonAudioFocusRequest(audioFocusRequest);
            focusRequest = null;
        } else
            audioManager.abandonAudioFocus(focusChangeListener);
    }

    public final void setFocusGain(int i) {
        focusGain = i;
    }

    public final void setContentType(int i) {
        contentType = i;
    }

    public final void setUsageType(int i) {
        usageType = i;
    }

    public final void setStreamType(int i) {
        streamType = i;
    }

    public final void setFocusMode(int i) {
        mode = i;
    }

    @SuppressLint("NewApi")
    public final void requestFocus() {
        // AudioFocusRequest is only available from API 26
        if (versionProvider.getSdkInt() >= 26) {
            AudioFocusRequest audioFocusRequest = requestFactory.create(focusChangeListener, focusGain, usageType, contentType);
            // Stored so that restoreAudioState can release this exact request later.
            focusRequest = audioFocusRequest;
            // The grant result is not checked, so the mode below is applied whether or not focus
            // was granted.
            if (audioFocusRequest != null) audioManager.requestAudioFocus(audioFocusRequest);
        } else
            audioManager.requestAudioFocus(focusChangeListener, streamType, focusGain);
        // Applied after the focus request on both API paths.
        audioManager.setMode(mode);
    }
}
