package flipboard.gui.section;

import android.content.Context;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.app.flipping.FlippingContainer;
import flipboard.gui.FLToast;
import flipboard.io.NetworkManager;
import flipboard.service.audio.FLAudioManager;
import flipboard.service.audio.FLMediaPlayer;
import flipboard.toolbox.Observer;

/**
 * Turns audio manager messages into an AudioState and pushes it, with the current song, to every
 * SectionPage in the flip view.
 */
public class SectionFragment$55 implements Observer {
    final SectionFragment this$0;

    public SectionFragment$55(SectionFragment fragment) {
        this.this$0 = fragment;
    }

    @Override
    public final void onUpdate(Object model, Object data, Object res) {
        FLAudioManager.AudioMessage audioMessage = (FLAudioManager.AudioMessage) data;
        Context context = this.this$0.getActivity();
        // Messages that set no state leave NOT_PLAYING, which is then applied to the pages.
        FLAudioManager.AudioState audioState = FLAudioManager.AudioState.NOT_PLAYING;
        switch (audioMessage) {
            case SONG_CHANGED:
                audioState = FLAudioManager.AudioState.BUFFERING;
                break;
            case PLAYERSTATE_CHANGED:
                // res holds a PlayerState only for PLAYERSTATE_CHANGED.
                switch ((FLMediaPlayer.PlayerState) res) {
                    case STARTED:
                        audioState = FLAudioManager.AudioState.PLAYING;
                        break;
                    case PREPARED:
                        audioState = FLAudioManager.AudioState.BUFFERING;
                        break;
                    default:
                        audioState = FLAudioManager.AudioState.NOT_PLAYING;
                        break;
                }
                break;
            case PLAYER_ERROR:
                // The error toast shows only while the host FlipboardActivity is active; its text
                // depends on whether the network is connected.
                if (context instanceof FlipboardActivity && ((FlipboardActivity) context).active) {
                    if (!NetworkManager.instance.isConnected()) {
                        FLToast.showError((FlipboardActivity) context, context.getString(R.string.audio_error_offline));
                        audioState = FLAudioManager.AudioState.NOT_PLAYING;
                        break;
                    } else {
                        FLToast.showError((FlipboardActivity) context, context.getString(R.string.audio_error_online));
                        audioState = FLAudioManager.AudioState.NOT_PLAYING;
                        break;
                    }
                } else {
                    audioState = FLAudioManager.AudioState.NOT_PLAYING;
                    break;
                }
            case MEDIAPLAYERSERVICE_UNREACHABLE:
                audioState = FLAudioManager.AudioState.NOT_PLAYING;
                break;
            case AUDIO_BECAME_ACTIVE:
                ((FlipboardActivity) context).setVolumeControlStream(3);
                // Shows BUFFERING only when a song is loaded and playing; otherwise the pages get
                // NOT_PLAYING.
                if (this$0.audioManager.hasSong() && this$0.audioManager.isPlaying()) {
                    audioState = FLAudioManager.AudioState.BUFFERING;
                }
                this$0.flipboardManager.runOnUiThread(new SectionFragment$55$1(this));
                break;
            case AUDIO_BECAME_INACTIVE:
                ((FlipboardActivity) context).setVolumeControlStream(Integer.MIN_VALUE);
                this$0.flipboardManager.runOnUiThread(new SectionFragment$55$2(this));
                break;
        }
        // flipView can be null before it is built; containers with no child page are skipped.
        if (this$0.flipView != null) {
            for (FlippingContainer flippingContainer : this$0.flipView.getFlippableViews()) {
                SectionPage sectionPage = (SectionPage) flippingContainer.getChild();
                if (sectionPage != null) {
                    sectionPage.setAudioState(audioState, this$0.audioManager.getCurrentSong());
                }
            }
        }
    }
}
