/*
 * Fetches the writing tasks of the collection passed in the "id" extra and shows them in a list
 * whose rows can upload an answer file. onCreate sets up the toolbar and list, then calls
 * loadWritingList when a connection is available. loadWritingList posts the user id and collection
 * id, parses the result array with Gson and builds a new WritingSubAdapter that is given the
 * uploadImage callback. A row's upload tap goes through uploadImage to onCLickUpload, which opens
 * a file picker and passes the chosen path to uploadWriting. uploadWriting sends the file as a
 * multipart POST and, on a true status, calls loadWritingList again to refresh the rows.
 */
package com.belsanix.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mikhaellopez.circularfillableloaders.CircularFillableLoaders;
import com.belsanix.R;
import com.belsanix.adapter.WritingSubAdapter;
import com.belsanix.helper.VolleyMultipartRequest;
import com.belsanix.model.SubWritingCorrectionModel;
import com.belsanix.utils.Constants;
import com.belsanix.utils.JSONHelper;
import com.belsanix.utils.OnAsyncLoader;
import com.belsanix.utils.PrefUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the writing tasks of one collection (extra "id") and uploads the user's answer file for a
 * task.
 */
public class SubWritingScreen extends AppCompatActivity {
    public Toolbar toolbar;
    public RecyclerView recyclerView;
    public CircularFillableLoaders progressView;
    public WritingSubAdapter adapter;
    /**
     * Each successful load replaces this list rather than clearing it, and the adapter built in
     * that load is handed the new list.
     */
    public List<SubWritingCorrectionModel> writingList = new ArrayList<>();
    /**
     * A new picker is built on every upload tap, so this field holds only the most recent one.
     */
    public FilePickerDialog filePickerDialog;

    /**
     * The adapter's upload callback. Java rejects a class implementing its own nested interface
     * (cyclic inheritance), so this field implements UploadImage and forwards to onCLickUpload.
     */
    public UploadImage uploadImage = new UploadImage() {
        @Override
        public void onCLickUpload(SubWritingCorrectionModel model) {
            // The outer-class qualifier is required here. An unqualified call would resolve to
            // this anonymous class's own onCLickUpload and recurse until the stack overflows.
            SubWritingScreen.this.onCLickUpload(model);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_writing_screen);
        toolbar = findViewById(R.id.toolBar);
        recyclerView = findViewById(R.id.rcv_testRound);
        progressView = findViewById(R.id.progressView);

        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Writing Tasks");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // With no connection only a toast appears and the list stays empty.
        if (Constants.isInternetAvailable(this))
            loadWritingList();
        else
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show();
    }

    public void loadWritingList() {
        // The stored user id and the collection id from the launching intent are the two form
        // fields. A missing extra puts a null value into the map.
        String userId = PrefUtils.getStringPref(Constants.userIdKey, this);
        HashMap<String, String> params = new HashMap<>();
        Log.v("XXX", "userId: " + userId);
        params.put("user_id", userId);
        params.put("writing_id", getIntent().getStringExtra("id"));

        new JSONHelper(this, "https://www.learning-portal.example/webservice/get_sub_writing", params, new OnAsyncLoader() {
            @Override
            public void onStart() {
                progressView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStop() {
                progressView.setVisibility(View.GONE);
            }

            @Override
            public void onResult(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only a status that is present and true counts as success; otherwise the
                    // server's message is toasted. If that message is also missing, the
                    // JSONException is caught and only logged. A true status without a result
                    // array leaves the current list and adapter as they are.
                    if (jsonObject.has("status") && jsonObject.getBoolean("status")) {
                        if (jsonObject.has("result")) {
                            // A TypeToken is needed because a generic List type cannot be passed
                            // to Gson as a plain class.
                            writingList = new Gson().fromJson(jsonObject.getJSONArray("result").toString(), new TypeToken<List<SubWritingCorrectionModel>>() {
                            }.getType());
                            // A new adapter is built on every load, so a reload after an upload
                            // replaces all rows at once.
                            adapter = new WritingSubAdapter(writingList, SubWritingScreen.this, "", uploadImage);
                            recyclerView.setAdapter(adapter);
                        }
                    } else {
                        Toast.makeText(SubWritingScreen.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Opens a single-file picker (as IntroduceActivity's CV picker) and uploads the chosen file as
     * the answer to the given task.
     */
    public void onCLickUpload(final SubWritingCorrectionModel model) {
        DialogProperties properties = new DialogProperties();
        // Single selection of files only. The extensions array limits the listed files to pdf, doc
        // and docx.
        properties.selection_mode = DialogConfigs.SINGLE_MODE;
        properties.selection_type = DialogConfigs.FILE_SELECT;
        // The root, the error fallback and the starting offset all point at /mnt.
        properties.root = new File("/mnt");
        properties.error_dir = new File("/mnt");
        properties.offset = new File("/mnt");
        properties.extensions = new String[]{"pdf", "doc", "docx"};
        properties.show_hidden_files = false;

        filePickerDialog = new FilePickerDialog(this, properties);
        filePickerDialog.setTitle("Select a File");
        filePickerDialog.setDialogSelectionListener(new DialogSelectionListener() {
            @Override
            public void onSelectedFilePaths(String[] files) {
                // Single mode yields one path, so the first entry is the chosen file.
                uploadWriting(model, files[0]);
            }
        });
        filePickerDialog.show();
    }

    private void uploadWriting(final SubWritingCorrectionModel model, String path) {
        // These locals are final because the anonymous request class below captures them, and Java
        // allows that only for final or effectively final locals.
        final String fileName = new File(path).getName();
        // The file's bytes are read up front, on the calling thread, and kept until the request
        // body is built.
        final byte[] data = IntroduceActivity.readBytes(path);
        final String userId = PrefUtils.getStringPref(Constants.userIdKey, this);
        Log.v("XXX", "userId: " + userId);
        // Both the success and the error listener hide the loader again, so every finished request
        // clears it.
        progressView.setVisibility(View.VISIBLE);

        VolleyMultipartRequest volleyMultipartRequest = new VolleyMultipartRequest(Request.Method.POST, "https://www.learning-portal.example/webservice/upload_writing",
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        progressView.setVisibility(View.GONE);
                        try {
                            // new String(byte[]) decodes the body with the platform default
                            // charset. The message is toasted whatever the status, and the "" +
                            // prefix turns a non-string message into text. A missing message
                            // throws JSONException, so neither the toast nor the reload happens.
                            JSONObject jsonObject = new JSONObject(new String(response.data));
                            Toast.makeText(SubWritingScreen.this, "" + jsonObject.get("message"), Toast.LENGTH_SHORT).show();
                            // On success the task list is fetched again so the row reflects the
                            // upload.
                            if (jsonObject.has("status") && jsonObject.getBoolean("status")) {
                                if (Constants.isInternetAvailable(SubWritingScreen.this))
                                    loadWritingList();
                                else
                                    Toast.makeText(SubWritingScreen.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // An error only hides the loader; no message is shown.
                        progressView.setVisibility(View.GONE);
                    }
                }) {

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", userId);
                params.put("id", model.getId());
                return params;
            }

            @Override
            public Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                // This is the single file part, named "file", carrying the original file name and
                // bytes with a wildcard MIME type.
                params.put("file", new DataPart(fileName, data, "*/*"));
                return params;
            }
        };

        // A new request queue is created for each upload rather than shared.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(volleyMultipartRequest);
    }

    /**
     * Called by WritingSubAdapter when a row's upload button is tapped.
     */
    public interface UploadImage {
        void onCLickUpload(SubWritingCorrectionModel model);
    }
}
