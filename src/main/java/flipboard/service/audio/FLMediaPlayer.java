package flipboard.service.audio;

/**
 * The audio player's states.
 */
public class FLMediaPlayer {
    public enum PlayerState {IDLE, PREPARED, STARTED, PAUSED, STOPPED}
}
