package app.permission.result;

import android.app.Activity;
import android.widget.Toast;

import io.reactivex.functions.Consumer;

/** Receives the RxPermissions result of IntroduceActivity and says so when a permission was refused. */
public class PermissionResultConsumer implements Consumer<Boolean> {
    private final Activity activity;

    public PermissionResultConsumer(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Boolean granted) {
        if (!granted) {
            Toast.makeText(activity, "Camera, microphone and storage permissions are needed", Toast.LENGTH_SHORT).show();
        }
    }
}
