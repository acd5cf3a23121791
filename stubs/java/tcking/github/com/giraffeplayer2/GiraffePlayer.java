// Stand-in for the GiraffePlayer2 video player (tcking.github.com.giraffeplayer2.GiraffePlayer), which no
// registry serves. No player is rebuilt: play() hands the video URL to any app that views "video/*".
package tcking.github.com.giraffeplayer2;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class GiraffePlayer {

    public static void play(Context context, VideoInfo videoInfo) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(videoInfo.url), "video/*");
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w("GiraffePlayer", "No app plays " + videoInfo.url, e);
        }
    }
}
