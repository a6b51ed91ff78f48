package flipboard.service.audio;

import flipboard.model.FeedItem;
import flipboard.toolbox.Observable;

/**
 * The audio item being played; observers hear AudioMessages (PLAYERSTATE_CHANGED carries the
 * player's state).
 */
public class FLAudioManager extends Observable<FLAudioManager, FLAudioManager.AudioMessage, Object> {
    public enum AudioMessage {SONG_CHANGED, PLAYERSTATE_CHANGED, PLAYER_ERROR, MEDIAPLAYERSERVICE_UNREACHABLE, AUDIO_BECAME_ACTIVE, AUDIO_BECAME_INACTIVE}

    public enum AudioState {NOT_PLAYING, BUFFERING, PLAYING}

    private FeedItem currentSong;
    private FLMediaPlayer.PlayerState playerState = FLMediaPlayer.PlayerState.IDLE;

    public boolean hasSong() {
        return currentSong != null;
    }

    public boolean isPlaying() {
        return playerState == FLMediaPlayer.PlayerState.STARTED;
    }

    public FeedItem getCurrentSong() {
        return currentSong;
    }
}
