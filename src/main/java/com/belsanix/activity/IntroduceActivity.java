/*
 * Shows a list of introduce-yourself questions loaded from a web service, and uploads files for
 * the current user in two ways. One way is a video path that arrives in a broadcast with action
 * "Filepath". The other is a file picked in a dialog that opens when the card is tapped. Both read
 * the whole file with readBytes, post it as a multipart request on the shared requestQueue, and on
 * a true "status" reload the list through loadIntroduceList. Initialization must run after
 * setContentView because it looks up views and registers the receiver that onDestroy unregisters.
 */
package com.belsanix.activity;

import app.permission.result.PermissionResultConsumer;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.developer.filepicker.controller.DialogSelectionListener;
import com.developer.filepicker.model.DialogConfigs;
import com.developer.filepicker.model.DialogProperties;
import com.developer.filepicker.view.FilePickerDialog;
import com.mikhaellopez.circularfillableloaders.CircularFillableLoaders;
import com.belsanix.R;
import com.belsanix.adapter.IntroduceListAdapter;
import com.belsanix.helper.VolleyMultipartRequest;
import com.belsanix.model.IntroduceModel;
import com.belsanix.utils.Constants;
import com.belsanix.utils.JSONHelper;
import com.belsanix.utils.OnAsyncLoader;
import com.belsanix.utils.PrefUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IntroduceActivity extends AppCompatActivity {

    /**
     * Registered in Initialization and unregistered in onDestroy. If Initialization ran twice, the
     * first receiver would stay registered, because this field would then point only at the
     * second.
     */
    private FileReceiver fileReceiver;
    /**
     * Replaced by a fresh list on each successful load and then handed to the adapter. The old
     * list is never changed in place.
     */
    public ArrayList<IntroduceModel> introduceList = new ArrayList<>();
    public CardView cardView;
    public IntroduceListAdapter adapter;
    public Toolbar toolbar;
    public RecyclerView recyclerView;
    public FilePickerDialog filePickerDialog;
    public CircularFillableLoaders loader;
    /**
     * Used only while one response is parsed. It turns true at the first row with an empty video,
     * and it is set back to false after adapter.setData so the next load can flag a row again.
     */
    public Boolean emptyVideoFound = false;
    /** The one queue of this screen's uploads, made in Initialization and stopped in onDestroy. */
    private RequestQueue requestQueue;

    public void Initialization() {

        // The same action string is checked again in onReceive. A sender must use it and put the
        // path in a "filepath" extra.
        IntentFilter filter = new IntentFilter("Filepath");
        fileReceiver = new FileReceiver();
        // With RECEIVER_NOT_EXPORTED the receiver gets broadcasts only from this app, and without
        // a handler argument onReceive runs on the main thread.
        ContextCompat.registerReceiver(this, fileReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

        toolbar = findViewById(R.id.toolBar);
        cardView = findViewById(R.id.cardCV);
        recyclerView = findViewById(R.id.rcv_testRound);
        loader = findViewById(R.id.progressView);
        requestQueue = Volley.newRequestQueue(this);
        // The list needs a layout manager before it can show rows, so one is set here, before
        // setAdapter attaches the adapter.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Builds the picker before setAdapter and before onCreate sets the card click listener,
        // because that listener calls filePickerDialog.show().
        setFileChooserDialog();
        // Runs before onCreate calls loadIntroduceList, whose onResult calls adapter.setData and
        // needs the adapter to exist.
        setAdapter();
    }

    /**
     * Inner class, so its callbacks reach the activity's loader and requestQueue. The private
     * constructor means only this activity creates it.
     */
    public final class FileReceiver extends BroadcastReceiver {

        private FileReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("Filepath")) {
                final IntroduceActivity activity = IntroduceActivity.this;
                // The loader is shown before any check. The else branch below hides it again when
                // no upload is sent.
                loader.setVisibility(View.VISIBLE);
                Log.v("XXX", "Receive Intent");
                String filepath = intent.getStringExtra("filepath");
                // Reads the whole file into memory on the main thread before connectivity is even
                // checked.
                final byte data[] = readBytes(filepath);
                // Uploads only when a connection is reported and at least one byte was read. A
                // zero-length read falls into the same else branch as being offline.
                if (Constants.isInternetAvailable(activity) && data.length != 0) {
                    // The multipart file name is just the last path segment. For example,
                    // "/x/y/clip.mp4" gives "clip.mp4".
                    String fileName = new File(filepath).getName();
                    // Read now and captured as final, so getParams sends the user id as it was
                    // when the broadcast arrived.
                    final String userId = PrefUtils.getStringPref(Constants.userIdKey, activity);
                    Log.v("XXX", "userId: " + userId);
                    Log.v("XXX", "YourselfID: " + CameraActivity.YourselfID);
                    VolleyMultipartRequest volleyMultipartRequest = new VolleyMultipartRequest(Request.Method.POST, "https://api.example/webservice/submit_introduce_yourself",
                            new Response.Listener<NetworkResponse>() {
                                @Override
                                public void onResponse(NetworkResponse response) {
                                    Log.d("ressssssoo", new String(response.data));
                                    try {
                                        JSONObject jsonObject = new JSONObject(new String(response.data));
                                        // The response must carry "status" equal to true.
                                        // org.json's getBoolean also accepts the string "true".
                                        if (jsonObject.has("status") && jsonObject.getBoolean("status")) {
                                            // get("message") throws JSONException if the key is
                                            // absent. The catch below then hides the loader, and
                                            // no toast is shown.
                                            Toast.makeText(activity, "" + jsonObject.get("message"), Toast.LENGTH_SHORT).show();
                                            // On success the loader stays visible while the list
                                            // reloads, and loadIntroduceList's onStop hides it.
                                            if (Constants.isInternetAvailable(activity))
                                                activity.loadIntroduceList();
                                            else {
                                                Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_SHORT).show();
                                                activity.loader.setVisibility(View.GONE);
                                            }
                                        } else {
                                            Toast.makeText(activity, "" + jsonObject.get("message"), Toast.LENGTH_SHORT).show();
                                            activity.loader.setVisibility(View.GONE);
                                        }
                                    }
                                    catch (JSONException e) {
                                        e.printStackTrace();
                                        activity.loader.setVisibility(View.GONE);
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // Any network or HTTP error only hides the loader. No message
                                    // is shown.
                                    activity.loader.setVisibility(View.GONE);
                                }
                            }) {

                        @Override
                        public Map<String, String> getParams() {
                            Map<String, String> params = new HashMap<>();
                            // CameraActivity.YourselfID is read inside getParams, so it takes
                            // whatever value that static field holds when Volley calls this
                            // method.
                            params.put("introduce_yourself_id", CameraActivity.YourselfID);
                            params.put("user_id", userId);
                            Log.e("submit yourself", params.toString());
                            return params;
                        }

                        @Override
                        public Map<String, DataPart> getByteData() {
                            Map<String, DataPart> params = new HashMap<>();
                            // The part is always named "video_file" and typed video/mp4, whatever
                            // the file's real extension.
                            params.put("video_file", new DataPart(fileName, data, "video/mp4"));
                            return params;
                        }

                    };
                    requestQueue.add(volleyMultipartRequest);
                }
                else {
                    Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_SHORT).show();
                    loader.setVisibility(View.GONE);
                }
                Log.v("XXX", "Receive Intent" + data);
            }
        }
    }
    
    /**
     * Public static entry point that both upload paths use. It returns an empty array when reading
     * fails, and callers test data.length for that.
     */
    public static byte[] readBytes(String path) {
        return readBytesFromFile(path);
    }

    /**
     * The array is sized from file.length() cast to int, and a missing file reports length 0. A
     * null path throws from new File and is not caught here. If opening or reading throws, an
     * empty array is returned.
     */
    private static byte[] readBytesFromFile(String filePath) {

        FileInputStream fileInputStream = null;
        byte[] bytesArray = null;

        try {

            File file = new File(filePath);
            bytesArray = new byte[(int) file.length()];

            fileInputStream = new FileInputStream(file);
            fileInputStream.read(bytesArray);

        } catch (IOException e) {
            e.printStackTrace();
            bytesArray = new byte[0];
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bytesArray;
    }

    /**
     * Returns at once if storage reading is already granted. Otherwise it asks with request code
     * 102, which onRequestPermissionsResult handles.
     */
    private void requestStoragePermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED)
            return;

        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.READ_EXTERNAL_STORAGE)) {
        }

        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 102);
    }

    private void setAdapter() {
        // The adapter starts without rows. Rows arrive only through setData in loadIntroduceList.
        adapter = new IntroduceListAdapter(IntroduceActivity.this);
        recyclerView.setAdapter(adapter);
    }

    private void setFileChooserDialog() {
        DialogProperties properties = new DialogProperties();
        // Single mode with file selection means the listener gets exactly one file path.
        properties.selection_mode = DialogConfigs.SINGLE_MODE;
        properties.selection_type = DialogConfigs.FILE_SELECT;
        // Browsing starts at /mnt and cannot go above it, and /mnt is also the fallback when a
        // directory can't be opened.
        properties.root = new File("/mnt");
        properties.error_dir = new File("/mnt");
        properties.offset = new File("/mnt");
        // Only files with these three extensions are listed, so a video can't be chosen here.
        properties.extensions = new String[]{"pdf", "doc", "docx"};
        properties.show_hidden_files = false;

        final IntroduceActivity activity = IntroduceActivity.this;

        filePickerDialog = new FilePickerDialog(this, properties);
        filePickerDialog.setTitle("Select a File");
        filePickerDialog.setDialogSelectionListener(new DialogSelectionListener() {
            @Override
            public void onSelectedFilePaths(String[] files) {
                // Unlike the receiver, fileName here is the whole selected path, and that full
                // path becomes the part's file name.
                String fileName = files[0];
                final byte data[] = readBytes(files[0]);
                // A file that can't be read gives no bytes, and nothing is sent.
                if (data.length == 0) {
                    Toast.makeText(activity, "Could not read " + fileName, Toast.LENGTH_SHORT).show();
                    return;
                }
                // No connectivity check is made on this path. An offline failure shows up only
                // through the error listener, which hides the loader.
                final String userId = PrefUtils.getStringPref(Constants.userIdKey, activity);
                Log.v("XXX", "userId: " + userId);
                // Shown only after the bytes were read, so an unreadable file returns above
                // without ever showing the loader.
                loader.setVisibility(View.VISIBLE);
                VolleyMultipartRequest volleyMultipartRequest = new VolleyMultipartRequest(Request.Method.POST, "https://api.example/webservice/addcv",
                        new Response.Listener<NetworkResponse>() {
                            @Override
                            public void onResponse(NetworkResponse response) {
                                Log.d("ressssssoo", new String(response.data));
                                try {
                                    JSONObject jsonObject = new JSONObject(new String(response.data));
                                    if (jsonObject.has("status") && jsonObject.getBoolean("status")) {
                                        Toast.makeText(activity, "" + jsonObject.get("message"), Toast.LENGTH_SHORT).show();
                                        if (Constants.isInternetAvailable(activity))
                                            activity.loadIntroduceList();
                                        else {
                                            Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_SHORT).show();
                                            activity.loader.setVisibility(View.GONE);
                                        }
                                    } else {
                                        Toast.makeText(activity, "" + jsonObject.get("message"), Toast.LENGTH_SHORT).show();
                                        activity.loader.setVisibility(View.GONE);
                                    }
                                }
                                catch (JSONException e) {
                                    e.printStackTrace();
                                    activity.loader.setVisibility(View.GONE);
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                activity.loader.setVisibility(View.GONE);
                            }
                        }) {

                    @Override
                    public Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();
                        // Only the user id goes as a text field. No YourselfID is sent on this
                        // path.
                        params.put("user_id", userId);
                        return params;
                    }

                    @Override
                    public Map<String, DataPart> getByteData() {
                        Map<String, DataPart> params = new HashMap<>();
                        params.put("image", new DataPart(fileName, data, "*/*"));
                        return params;
                    }

                };

                requestQueue.add(volleyMultipartRequest);
            }
        });
    }

    /**
     * Posts user_id through JSONHelper. The loader is shown in onStart, the response is parsed
     * into IntroduceModel rows in onResult, and the loader is hidden in onStop.
     */
    public void loadIntroduceList() {
        final IntroduceActivity activity = IntroduceActivity.this;
        final String userId = PrefUtils.getStringPref(Constants.userIdKey, activity);
        final HashMap<String, String> params = new HashMap<>();
        Log.v("XXX", "userId: " + userId);
        params.put("user_id", userId);
        new JSONHelper(activity, "https://api.example/webservice/get_introduce_yourself", params, new OnAsyncLoader() {
            @Override
            public void onStart() {
                loader.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResult(String result) {
                Log.e("introduce_list", result);
                Log.e("introduce_list", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // If status is false or "result" is missing, neither the list nor the adapter
                    // changes, and the rows shown before stay on screen.
                    if (jsonObject.has("status") && jsonObject.getBoolean("status")) {
                        if (jsonObject.has("result")) {
                            introduceList = new ArrayList<>();
                            JSONArray jsonArray = jsonObject.getJSONArray("result");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                IntroduceModel model = new IntroduceModel();
                                // Each key is copied only when present, so a missing key leaves
                                // that model field at its default.
                                if (object.has("id"))
                                    model.setId(object.getString("id"));
                                if (object.has("question_title"))
                                    model.setQuestion_title(object.getString("question_title"));
                                if (object.has("time"))
                                    model.setTime(object.getString("time"));
                                if (object.has("video_file"))
                                    model.setVideo_file(object.getString("video_file"));
                                // only the first item without a video gets flagged
                                if (!emptyVideoFound && object.has("video_file") && object.getString("video_file").length() == 0) {
                                    emptyVideoFound = true;
                                    model.setVideo(true);
                                }
                                introduceList.add(model);
                            }
                            // Rows are handed over only after the whole array has parsed. A
                            // JSONException partway through leaves the adapter's old data in
                            // place.
                            adapter.setData(introduceList);
                            emptyVideoFound = false;
                        }
                    }
                }
                catch (JSONException e) {
                    loader.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            }

            @Override
            public void onStop() {
                loader.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because Initialization looks up views by id.
        setContentView(R.layout.activity_introduce);
        Initialization();

        // Installs the toolbar found in Initialization as the action bar. This makes
        // getSupportActionBar on the next line non-null.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Loads once at creation. Later reloads come only after a successful upload.
        if (Constants.isInternetAvailable(IntroduceActivity.this))
            loadIntroduceList();
        else {
            Toast.makeText(IntroduceActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }


        // Asks for camera, microphone and storage-write access at each creation, and passes the
        // result to PermissionResultConsumer.
        new RxPermissions(this).request(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new PermissionResultConsumer(this));

        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog was built in Initialization. It is reused on every tap.
                filePickerDialog.show();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in Initialization. onDestroy assumes Initialization ran, or
        // both fields would be null.
        unregisterReceiver(fileReceiver);
        // Stops the queue's dispatchers, so uploads still waiting in the queue are not sent after
        // the screen closes.
        requestQueue.stop();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            // Code 102 matches requestStoragePermission. An empty result or a denial calls
            // requestStoragePermission again, which asks again unless access is already granted.
            case 102: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                }
                else
                    requestStoragePermission();
            }
        }
    }

    public interface ItemClickListener{
        void onItemClick(View view, int position, IntroduceModel introduceModel);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.v("XXXX", "Resume");
    }
}
