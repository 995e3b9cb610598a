/*
 * Wraps the usage and content type in AudioAttributes, then builds an AudioFocusRequest for the
 * given focus gain with those attributes and the listener.
 */
package unnamed;

import android.annotation.TargetApi;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;

/** Builds the audio-focus request for a focus gain, usage and content type (API 26+). */
public class AudioFocusRequestFactory {
    /**
     * AudioFocusRequest and its Builder exist only from API 26, so callers must check the SDK
     * level before calling this.
     */
    @TargetApi(26)
    public AudioFocusRequest create(AudioManager.OnAudioFocusChangeListener listener, int focusGain, int usage, int contentType) {
        AudioAttributes attributes = new AudioAttributes.Builder().setUsage(usage).setContentType(contentType).build();
        return new AudioFocusRequest.Builder(focusGain).setAudioAttributes(attributes)
                .setOnAudioFocusChangeListener(listener).build();
    }
}
