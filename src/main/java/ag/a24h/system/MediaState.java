/*
 * Reports the music stream's current and maximum volume as one text, for example "vol: 7/15". The
 * audio service is read through the stored context on each call.
 */
package ag.a24h.system;

import ag.common.tools.WinTools;

import android.content.Context;
import android.media.AudioManager;

/** Audio output facts shown in the playback info. */
public class MediaState {
    public static String getProperty() {
        AudioManager am = (AudioManager) WinTools.getContext().getSystemService(Context.AUDIO_SERVICE);
        return "vol: " + am.getStreamVolume(AudioManager.STREAM_MUSIC) + "/" + am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }
}
