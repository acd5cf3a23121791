// Stand-in for the vimeoextractor library's listener (vimeoextractor.OnVimeoExtractionListener).
package vimeoextractor;

public interface OnVimeoExtractionListener {
    void onSuccess(VimeoVideo video);

    void onFailure(Throwable throwable);
}
