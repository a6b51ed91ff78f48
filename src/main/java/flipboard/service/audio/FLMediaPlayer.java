package flipboard.service.audio;

import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * The audio player: Android's MediaPlayer on the music stream.
 */
public class FLMediaPlayer extends MediaPlayer {
    public enum PlayerState {IDLE, PREPARED, STARTED, PAUSED, STOPPED}

    public FLMediaPlayer() {
        setAudioStreamType(AudioManager.STREAM_MUSIC);
    }
}
