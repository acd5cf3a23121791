package com.belsanix.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Records the answer video for one "introduce yourself" question (extra "id") with the camera app,
 * copies it into the app's files and hands its path to IntroduceActivity by the "Filepath"
 * broadcast. It has no layout of its own.
 */
public class CameraActivity extends AppCompatActivity {

    /**
     * The question being answered; IntroduceActivity posts it with the upload.
     */
    public static String YourselfID;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        YourselfID = getIntent().getStringExtra("id");
        // After a recreation the capture is already running; it must not be started twice.
        if (savedInstanceState == null) {
            try {
                startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), 1);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                finish();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            File file = new File(getFilesDir(), "introduce_" + YourselfID + ".mp4");
            try {
                InputStream in = getContentResolver().openInputStream(data.getData());
                if (in != null) {
                    try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int read;
                        while ((read = input.read(buffer)) != -1)
                            out.write(buffer, 0, read);
                    }
                    sendBroadcast(new Intent("Filepath").setPackage(getPackageName()).putExtra("filepath", file.getAbsolutePath()));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        finish();
    }
}
