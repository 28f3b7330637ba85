/*
 * Part of the Robolectric host (see AppDriver): Robolectric's own VideoView shadow only records calls, so no
 * clip ever prepares or ends. This shadow lets the framework's real VideoView run and stands in for the
 * device's part: the view's surface is created once it is attached, and the media player (Robolectric's
 * MediaPlayer shadow) plays every clip for a short time, reporting its first frame at once.
 */
package host;

import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.widget.VideoView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

@Implements(VideoView.class)
public class RealVideoView extends ShadowSurfaceView {
    /** How long each clip plays on this host. */
    static final int CLIP_MS = 1000;

    @RealObject
    private VideoView realView;

    @Implementation
    @Override
    protected void onAttachedToWindow() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            ShadowMediaPlayer.MediaInfo clip = new ShadowMediaPlayer.MediaInfo(CLIP_MS, 0);
            clip.scheduleInfoAtOffset(0, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
            return clip;
        });
        realView.post(() -> {
            for (SurfaceHolder.Callback callback : getFakeSurfaceHolder().getCallbacks()) {
                callback.surfaceCreated(getFakeSurfaceHolder());
            }
        });
    }
}
