// Stand-in for GiraffePlayer2's tcking.github.com.giraffeplayer2.VideoInfo: holds the video URL and the
// display options the app sets.
package tcking.github.com.giraffeplayer2;

public class VideoInfo {
    public static final int AR_ASPECT_FIT_PARENT = 0;

    final String url;
    /**
     * Only url is read; these options are stored but never applied, unlike in GiraffePlayer2.
     */
    private String title;
    private int aspectRatio = AR_ASPECT_FIT_PARENT;
    private boolean showTopBar;
    private boolean portraitWhenFullScreen;

    public VideoInfo(String url) {
        this.url = url;
    }

    public VideoInfo setTitle(String title) {
        this.title = title;
        return this;
    }

    public VideoInfo setAspectRatio(int aspectRatio) {
        this.aspectRatio = aspectRatio;
        return this;
    }

    public VideoInfo setShowTopBar(boolean showTopBar) {
        this.showTopBar = showTopBar;
        return this;
    }

    public VideoInfo setPortraitWhenFullScreen(boolean portraitWhenFullScreen) {
        this.portraitWhenFullScreen = portraitWhenFullScreen;
        return this;
    }
}
