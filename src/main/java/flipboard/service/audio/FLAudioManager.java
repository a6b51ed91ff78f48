/*
 * Tracks the audio item being played and one player created on first play and reused. play resets
 * the player, sets the resolved stream URL and prepares it asynchronously, and onPrepared starts
 * playback. Completion, player errors and setup failures all end in stop, which clears the item
 * and reports the audio as inactive. Each state change is stored in playerState and broadcast as
 * PLAYERSTATE_CHANGED.
 */
package flipboard.service.audio;

import android.media.MediaPlayer;

import java.io.IOException;

import flipboard.model.FeedItem;
import flipboard.service.FlipboardManager;
import flipboard.toolbox.Observable;

/**
 * The audio item being played; observers hear AudioMessages (PLAYERSTATE_CHANGED carries the
 * player's state).
 */
public class FLAudioManager extends Observable<FLAudioManager, FLAudioManager.AudioMessage, Object>
        implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    public enum AudioMessage {SONG_CHANGED, PLAYERSTATE_CHANGED, PLAYER_ERROR, MEDIAPLAYERSERVICE_UNREACHABLE, AUDIO_BECAME_ACTIVE, AUDIO_BECAME_INACTIVE}

    public enum AudioState {NOT_PLAYING, BUFFERING, PLAYING}

    private FeedItem currentSong;
    /**
     * Mirrors the player's state; togglePlayback decides from it what to do.
     */
    private FLMediaPlayer.PlayerState playerState = FLMediaPlayer.PlayerState.IDLE;
    private FLMediaPlayer player;

    public boolean hasSong() {
        return currentSong != null;
    }

    public boolean isPlaying() {
        return playerState == FLMediaPlayer.PlayerState.STARTED;
    }

    public FeedItem getCurrentSong() {
        return currentSong;
    }

    /** Plays an audio item's stream (its sourceURL) from its start. */
    public void play(FeedItem song) {
        // AUDIO_BECAME_ACTIVE is sent only when nothing was current; switching songs sends just
        // SONG_CHANGED.
        boolean wasActive = currentSong != null;
        currentSong = song;
        if (!wasActive) {
            notifyObservers(AudioMessage.AUDIO_BECAME_ACTIVE, null);
        }
        notifyObservers(AudioMessage.SONG_CHANGED, song);
        if (player == null) {
            player = new FLMediaPlayer();
            // Listeners are attached once, when the player is created.
            player.setOnPreparedListener(this);
            player.setOnCompletionListener(this);
            player.setOnErrorListener(this);
        }
        // Resets the reused player to its idle state, which MediaPlayer requires before
        // setDataSource.
        player.reset();
        try {
            // A relative sourceURL is resolved against the server's base URL.
            player.setDataSource(FlipboardManager.instance.resolveUrl(song.sourceURL));
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            // A setup failure takes the same path as a player error: PLAYER_ERROR, then stop.
            onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    /** Pauses the song that plays, or resumes the paused one. */
    public void togglePlayback() {
        // In any state other than playing or paused, such as preparing or stopped, this does
        // nothing.
        if (isPlaying()) {
            player.pause();
            setPlayerState(FLMediaPlayer.PlayerState.PAUSED);
        } else if (playerState == FLMediaPlayer.PlayerState.PAUSED) {
            player.start();
            setPlayerState(FLMediaPlayer.PlayerState.STARTED);
        }
    }

    public void stop() {
        if (player != null) {
            player.reset();
        }
        // The song is cleared before STOPPED goes out, so observers already see hasSong false.
        currentSong = null;
        setPlayerState(FLMediaPlayer.PlayerState.STOPPED);
        // Sent even when nothing was playing.
        notifyObservers(AudioMessage.AUDIO_BECAME_INACTIVE, null);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Observers see PREPARED and then STARTED.
        setPlayerState(FLMediaPlayer.PlayerState.PREPARED);
        mp.start();
        setPlayerState(FLMediaPlayer.PlayerState.STARTED);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        stop();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // The error code goes out before stop clears the song.
        notifyObservers(AudioMessage.PLAYER_ERROR, what);
        stop();
        // Returning true marks the error handled, so MediaPlayer does not also call onCompletion.
        return true;
    }

    private void setPlayerState(FLMediaPlayer.PlayerState state) {
        playerState = state;
        notifyObservers(AudioMessage.PLAYERSTATE_CHANGED, state);
    }
}
