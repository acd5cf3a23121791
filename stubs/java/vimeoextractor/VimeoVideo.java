// Stand-in for the vimeoextractor library's result (vimeoextractor.VimeoVideo): quality -> stream URL.
package vimeoextractor;

import java.util.Map;

public class VimeoVideo {
    private final Map<String, String> streams;

    public VimeoVideo(Map<String, String> streams) {
        this.streams = streams;
    }

    public Map<String, String> getStreams() {
        return streams;
    }
}
