/*
 * Keeps a registry of AudioPlayer instances keyed by a caller-supplied id and answers Flutter
 * method-channel calls against it. onMethodCall picks among three method names: one creates and
 * registers a player, one disposes a single player by id, and one disposes all players through
 * disposeAll. Any other name gets notImplemented. The players map is the only shared state, so a
 * player lives from its create call until a dispose call removes it.
 */
package unnamed;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.ryanheise.just_audio.AudioPlayer;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AudioPlayerHandler implements MethodChannel.MethodCallHandler {
  public final Context context;
  public final BinaryMessenger messenger;

  /**
   * Ids are unique keys: a create call whose id is already present is refused with an error and
   * does not replace the existing player.
   */
  public final Map<String, AudioPlayer> players = new HashMap<String, AudioPlayer>();

  public AudioPlayerHandler(Context context, BinaryMessenger messenger) {
    this.context = context;
    this.messenger = messenger;
  }

  public void disposeAll() {
    // Disposal runs over a snapshot of the values, so the loop never walks the live map while
    // players are disposed; the map is cleared only after every player has been disposed.
    final List<AudioPlayer> playersCopy = new ArrayList<AudioPlayer>(players.values());

    for (Iterator<AudioPlayer> it = playersCopy.iterator(); it.hasNext();) {
      final AudioPlayer p = it.next();
      p.dispose();
    }
    players.clear();
  }

  @Override
  public void onMethodCall(MethodCall call, MethodChannel.Result result) {
    final String method = call.method;
    if (method.equals(StringDecoder.decode("").intern())) {
      final String id = call.argument(StringDecoder.decode("").intern());
      if (players.containsKey(id)) {
        result.error(StringDecoder.decode("").intern() + id + (StringDecoder.decode("").intern()),
            null, null);
        return;
      }
      final List audioEffects = call.argument(StringDecoder.decode("").intern());
      final AudioPlayer player = new AudioPlayer(context, messenger, id,
          (Map) call.argument(StringDecoder.decode("").intern()), audioEffects,
          (Boolean) call.argument(StringDecoder.decode("").intern()));
      players.put(id, player);
      result.success(null);
    } else if (method.equals(StringDecoder.decode("").intern())) {
      final String pid = call.argument(StringDecoder.decode("").intern());
      final AudioPlayer p = players.get(pid);
      if (p != null) {
        p.dispose();
        players.remove(pid);
      }
      // An unknown id still succeeds with an empty map, so disposing the same id twice is not an
      // error.
      result.success(new HashMap<String, Object>());
    } else if (method.equals(StringDecoder.decode("").intern())) {
      disposeAll();
      result.success(new HashMap<String, Object>());
    } else {
      result.notImplemented();
    }
  }

}
