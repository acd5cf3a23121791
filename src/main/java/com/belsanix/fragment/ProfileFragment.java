/*
 * Shows and edits the profile of the user whose id is stored in preferences. When online at
 * creation it fetches the stored details, fills the form, language label and qualification
 * spinner, and loads the profile picture; offline it only shows a no-internet layout whose retry
 * button recreates the activity. The update button validates name and email, then posts the form
 * with the chosen language id. The image card opens the gallery, and the picked image is
 * Base64-encoded off the main thread, uploaded, and reloaded from the URL in the reply. One Volley
 * queue, stopped in onDestroy, carries image loads and the upload, while the other calls go
 * through JSONHelper with callbacks that toggle the busy state.
 */
package com.belsanix.fragment;

import app.text.util.TextHelpers;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.github.siyamed.shapeimageview.RoundedImageView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mikhaellopez.circularfillableloaders.CircularFillableLoaders;
import com.belsanix.R;
import com.belsanix.model.LanguageModel;
import com.belsanix.utils.Constants;
import com.belsanix.utils.JSONHelper;
import com.belsanix.utils.OnAsyncLoader;
import com.belsanix.utils.PrefUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for clicks on the update button, the retry button and the image card, all registered in
 * findViewById; onClick tells them apart by view id.
 */
public class ProfileFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    //controls
    public Button updateButton;
    /**
     * userNameInput holds the email address: onResult fills it from the "email" key, and
     * updateDetailMethod validates it and sends it as the email parameter.
     */
    public EditText fullNameInput, mobileNumberInput, userNameInput,
            countryInput;
    public Button retryButton;
    public CircularFillableLoaders progressView,
            profileProgressView;
    public FrameLayout rootLayout;
    public Spinner qualificationSpinner;
    public TextInputLayout fullNameLayout, emailLayout;
    public RoundedImageView profileImage;
    public TextView languageText;
    public CardView imageCard;
    public LinearLayout noInternetLayout;

    /**
     * Cached host activity, used as the Context for requests, toasts and checks inside callbacks;
     * onCreateView overwrites it only when getActivity returns non-null.
     */
    public Activity activity;
    public String profileUrl;
    public RequestQueue requestQueue;
    /**
     * Language sent with an update; null until the fetched profile carries a "languages" object or
     * the user picks one in the dialog.
     */
    private LanguageModel selectedLang;
    /**
     * Blocking progress dialog, shown only while the language list is being fetched.
     */
    private Dialog dialog;
    /**
     * Backing list of the qualification spinner; its order matters, since onResult maps "Other" to
     * position 1 and everything else to position 0.
     */
    public List<String> qualifications = new ArrayList<String>();

    public ProfileFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_profile, container, false);

        if (getActivity() != null) {
            activity = getActivity();
        }
        // One queue serves the image loads and uploads; onDestroy stops it.
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(activity);

        findViewById(view);
        // Offline, no details are fetched and the spinner gets no adapter, so its selection stays
        // null until a retry succeeds.
        if (Constants.isInternetAvailable(activity)) {
            noInternetLayout.setVisibility(View.GONE);
            getInformationApi();
            setSpinnerData();
        } else noInternetLayout.setVisibility(View.VISIBLE);

        // Not cancelable, so the back button can't close it; only the language request's callbacks
        // dismiss it.
        dialog = new ProgressDialog(getContext());
        dialog.setCancelable(false);
        languageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                getLanguages();
            }
        });

        return view;
    }

    /**
     * Builds the update form, reading user_id from preferences on each call. Example: with no
     * language ever loaded or picked, lang_id goes out as an empty string.
     */
    private void callUpdateApi(String userName, String userPhone,
                               String userEmail, String qualification, String countryId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", PrefUtils.getStringPref(Constants.userIdKey, getActivity()));
        map.put("phone", userPhone);
        map.put("qualification", qualification);
        map.put("email", userEmail);
        map.put("account_name", userName);
        map.put("country_id", countryId);
        map.put("lang_id", selectedLang != null ? selectedLang.getId() : "");
        updateUser(map);
    }

    /**
     * Single switch for the busy state: (VISIBLE, false) shows the main loader and blocks taps
     * while a request runs, and (GONE, true) undoes it; both JSONHelper callers pair them in
     * onStart and onStop.
     */
    private void enableOrDisable(int visibility, boolean clickable) {
        progressView.setVisibility(visibility);
        updateButton.setClickable(clickable);
        imageCard.setClickable(clickable);
        fullNameInput.setClickable(clickable);
        mobileNumberInput.setClickable(clickable);
        userNameInput.setClickable(clickable);
        countryInput.setClickable(clickable);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the busy state in case a request was still running, then stops the queue's
        // dispatchers so queued image loads and uploads are no longer processed.
        enableOrDisable(View.GONE, true);
        requestQueue.stop();
    }

    /**
     * Must run before any request callback or setSpinnerData, since those write to the views bound
     * here.
     */
    private void findViewById(View view) {
        rootLayout = view.findViewById(R.id.rootLayout);
        fullNameInput = view.findViewById(R.id.et_fullName);
        progressView = view.findViewById(R.id.progressView);
        mobileNumberInput = view.findViewById(R.id.et_mobileNumber);
        userNameInput = view.findViewById(R.id.et_userName);
        countryInput = view.findViewById(R.id.et_country);
        profileImage = view.findViewById(R.id.iv_userProfile);


        fullNameLayout = view.findViewById(R.id.tl_fullName);
        TextInputLayout mobileLayout = view.findViewById(R.id.tl_mobile);
        emailLayout = view.findViewById(R.id.tl_email);
        TextInputLayout countryLayout = view.findViewById(R.id.tl_country);

        updateButton = view.findViewById(R.id.btn_update);
        qualificationSpinner = view.findViewById(R.id.spinner);
        languageText = view.findViewById(R.id.txtLang);
        updateButton.setOnClickListener(this);
        imageCard = view.findViewById(R.id.cv_image);
        profileProgressView = view.findViewById(R.id.progressView_profile);
        imageCard.setOnClickListener(this);
        noInternetLayout = view.findViewById(R.id.layoutNoInternet);
        retryButton = view.findViewById(R.id.btnRetry);
        retryButton.setOnClickListener(this);
    }


    /**
     * Copies each key present in the reply into its control; a missing key leaves that control
     * untouched, and a null or empty reply only shows a toast.
     */
    private void getInformationApi() {
        HashMap<String, String> map = TextHelpers.singletonHashMap("user_id", PrefUtils.getStringPref(Constants.userIdKey, getActivity()));
        JSONHelper jsonHelper = new JSONHelper(activity, "https://www.sample-host.example/webservice/getuser", map, new OnAsyncLoader() {
            @Override
            public void onStart() {
                enableOrDisable(View.VISIBLE, false);
            }

            @Override
            public void onStop() {
                enableOrDisable(View.GONE, true);
            }

            @Override
            public void onResult(String json) throws JSONException {
                if (json != null && !json.isEmpty()) {
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.has("email"))
                        userNameInput.setText(jsonObject.getString("email"));
                    if (jsonObject.has("account_name"))
                        fullNameInput.setText(jsonObject.getString("account_name"));
                    if (jsonObject.has("phone"))
                        mobileNumberInput.setText(jsonObject.getString("phone"));
                    if (jsonObject.has("country_name"))
                        countryInput.setText(jsonObject.getString("country_name"));


                    if (jsonObject.has("languages")) {
                        // The "languages" value is one JSON object decoded to a single
                        // LanguageModel; the null check covers Gson returning null.
                        selectedLang = new Gson().fromJson(jsonObject.getString("languages"), LanguageModel.class);
                        languageText.setText(selectedLang != null ? selectedLang.getLanguage_name() : "");
                    }
                    // Only the exact text "Other" selects position 1; any other value, say "MBBS"
                    // or "Dentist", falls back to position 0.
                    if (jsonObject.has("qualification")) {
                        if (jsonObject.getString("qualification").equals("Other"))
                            qualificationSpinner.setSelection(1);
                        else qualificationSpinner.setSelection(0);

                    }
                    // An empty "profile" string skips the load, so the image view is left as it
                    // was.
                    if (jsonObject.has("profile") && !jsonObject.getString("profile").isEmpty()) {
                        profileUrl = jsonObject.getString("profile");
                        if (profileUrl != null && !profileUrl.isEmpty()) {
                            profileProgressView.setVisibility(View.VISIBLE);
                            new MyAsync(profileUrl).execute();
                        }


                    }
                } else Toast.makeText(activity, "Something went wrong try again later", Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        String item = parent.getItemAtPosition(position).toString();

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Wraps one Volley image load: doInBackground only enqueues the request on the shared queue
     * and returns, while Volley downloads on its own threads and delivers the bitmap on the main
     * thread, where setImageBitmap may run.
     */
    public class MyAsync extends AsyncTask<Void, Void, Void> {
        public String imageUrl;

        public MyAsync(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            profileProgressView.setVisibility(View.VISIBLE);
        }

        @Override
        public Void doInBackground(Void... params) {
            return loadImage();
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            profileProgressView.setVisibility(View.GONE);
        }

        /**
         * Max width and height of 0 make ImageRequest decode at full size, and RGB_565 stores 2
         * bytes per pixel with no alpha, so a 1000 by 1000 picture takes about 2 MB instead of the
         * 4 MB of ARGB_8888.
         */
        public Void loadImage() {

            //creating the request object with the URL we just defined
            ImageRequest imageRequest = new ImageRequest(imageUrl,
                    new Response.Listener<Bitmap>() {
                        @Override
                        public void onResponse(Bitmap response) {
                            try {
                                profileImage.setImageBitmap(response);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed download is only logged; the image view is left as it was.
                    error.printStackTrace();
                }
            });


            //adding the request to the queue
            requestQueue.add(imageRequest);


            return null;
        }
    }

    // Update User Details
    public void updateUser(HashMap<String, String> map) {
        new JSONHelper(activity, "https://www.sample-host.example/webservice/updateuser", map, new OnAsyncLoader() {
            @Override
            public void onStart() {
                enableOrDisable(View.VISIBLE, false);
            }

            @Override
            public void onStop() {
                enableOrDisable(View.GONE, true);
            }

            @Override
            public void onResult(String response) throws JSONException {
                // A reply that isn't a JSON object makes the constructor throw JSONException,
                // which onResult's signature lets propagate.
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.has("message")) {
                    String message = jsonObject.getString("message");
                }
            }
        });
    }

    /**
     * Compresses the bitmap to PNG in memory and returns it as Base64 text. PNG is lossless, so
     * Android ignores the quality value 40. Every 3 bytes become 4 characters and Base64.DEFAULT
     * adds line breaks, so a 30,000-byte PNG becomes about 40,000 characters plus newlines.
     */
    public String BitMapToString(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 40, byteArrayOutputStream);
        return Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
    }

    /**
     * doInBackground returns the encoded image, or null when it can't be read; onPostExecute hides
     * the loader whatever the outcome, then uploads the image or says that it failed.
     */
    public class LongOperation extends AsyncTask<String, Void, String> {

        public Uri imageUri;
        public String encodedImage;

        public LongOperation(Uri imageUri) {
            this.imageUri = imageUri;
        }

        @Override
        public String doInBackground(String... strings) {
            return encodeAndUpload();
        }

        /**
         * Only decodes and encodes: getBitmap reads the picked image at full resolution, and the
         * upload starts later in onPostExecute. Only IOException is caught; it leaves encodedImage
         * null, which is then returned.
         */
        public String encodeAndUpload() {
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), imageUri);
                encodedImage = BitMapToString(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return encodedImage;
        }

        @Override
        public void onPostExecute(String image) {
            hideProgress();
            if (image != null)
                uploadProfileImage(image);
            else
                Toast.makeText(activity, "Something went wrong try again later", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onPreExecute() {
            profileProgressView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onProgressUpdate(Void... values) {
            updateProgress();
        }

        public void hideProgress() {
            profileProgressView.setVisibility(View.GONE);
        }

        public void updateProgress() {

        }


    }

    /**
     * Posts the encoded image as form fields on the shared queue. On success parseData reloads the
     * picture from the reply; on failure the loader is hidden and the error text is shown.
     */
    private void uploadProfileImage(final String image) {
        profileProgressView.setVisibility(View.VISIBLE);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, JSONHelper.serviceUrl("https://www.sample-host.example/webservice/updateuserimage"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        parseData(response);
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        profileProgressView.setVisibility(View.GONE);
                        Toast.makeText(activity, error.toString(), Toast.LENGTH_LONG).show();
                    }

                }) {
            @Override
            public Map<String, String> getParams() {
                // Volley calls getParams when it builds the request body, so these fields are
                // assembled then; "ext" says PNG to match the format BitMapToString writes.
                Map<String, String> params = TextHelpers.singletonHashMap("user_id", PrefUtils.getStringPref(Constants.userIdKey, getActivity()));
                params.put("image", image);
                params.put("type", "android");
                params.put("ext", "PNG");
                return params;
            }

        };

        requestQueue.add(stringRequest);
    }


    /**
     * Reads the new picture URL from the upload reply and reloads it through MyAsync. getString
     * throws when "profile" is missing or the reply isn't JSON, and that path hides the loader.
     */
    public void parseData(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.getString("profile") != null && !jsonObject.getString("profile").equals("")) {
                String url = jsonObject.getString("profile");
                if (url != null && !url.isEmpty()) {
                    new MyAsync(url).execute();
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
            profileProgressView.setVisibility(View.GONE);
        }
    }

    /**
     * Handles the storage permission prompt sent with code 102; any other code is ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {

        switch (requestCode) {
            case 102:

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    selectImage();
                } else {
                    // Denied, or cancelled with empty arrays: ask again; requestStoragePermission
                    // returns early if the permission is granted by then.
                    requestStoragePermission();
                }
                break;
        }
    }

    /**
     * Prompts for READ_EXTERNAL_STORAGE through the host activity with code 102, unless it is
     * already granted.
     */
    private void requestStoragePermission() {

        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // Show the permission request
        ActivityCompat.requestPermissions(getActivity(),
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                102);
    }

    /**
     * Opens a picker over MediaStore's internal-storage images; code 100 is what onActivityResult
     * checks for.
     */
    private void selectImage() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.INTERNAL_CONTENT_URI);
        startActivityForResult(intent, 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a completed pick with code 100 goes on; a cancelled pick returns RESULT_CANCELED
        // and is ignored.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            // Decoding and encoding a large photo take long, so LongOperation does them off the main thread.
            Uri imageUri = data.getData();
            new LongOperation(imageUri).execute();
        }

    }

    /**
     * Clearing first keeps repeated calls from duplicating entries; the order MBBS then Other
     * fixes the positions onResult selects.
     */
    private void setSpinnerData() {
        qualifications.clear();
        qualifications.add("MBBS");
        qualifications.add("Other");

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, qualifications);

        // Drop down layout style
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        qualificationSpinner.setAdapter(dataAdapter);
    }

    @Override
    public void onClick(View view) {

        // The checks are independent, but each view has its own id, so one tap triggers at most
        // one branch.
        if (view.getId() == R.id.btn_update) {
            if (Constants.isInternetAvailable(activity))
                updateDetailMethod();
            else
                Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
        if (view.getId() == R.id.btnRetry) {

            // Recreating the host activity rebuilds its fragments, so onCreateView re-checks
            // connectivity and retries the fetch.
            getActivity().recreate();
        }
        if (view.getId() == R.id.cv_image) {
            if (Constants.isInternetAvailable(activity))
                selectImage();
            else
                Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Validates name, then email, then qualification, stopping at the first failure. Example: with
     * both text fields empty only the name error shows; the email error appears on the next tap
     * once a name is entered. Only length is checked, so a single space passes, and phone and
     * country are sent unchecked.
     */
    private void updateDetailMethod() {
        if (fullNameInput.getText().length() > 0) {
            // setError turns the error state on, so each passing check turns it off again to clear
            // an earlier message.
            fullNameLayout.setErrorEnabled(false);
            if (userNameInput.getText().length() > 0) {
                emailLayout.setErrorEnabled(false);
                // The selection is null when the spinner has no adapter, as after an offline
                // start.
                if (qualificationSpinner.getSelectedItem() != null) {
                    // Argument order maps full name to account_name, mobile to phone, the email
                    // field to email and the country field's text to country_id.
                    callUpdateApi(fullNameInput.getText().toString(), mobileNumberInput.getText().toString(),
                            userNameInput.getText().toString(),
                            qualificationSpinner.getSelectedItem().toString(),
                            countryInput.getText().toString());
                } else {
                    Snackbar.make(rootLayout, "Enter Your Qualification", Snackbar.LENGTH_SHORT).show();
                }
            } else {
                emailLayout.setError("Enter Your Email");
            }
        } else {
            fullNameLayout.setError("Enter Your Full Name");
        }
    }

    /**
     * Displays Language Dialog with Language Listing
     *
     * @param languagesList languages to choose from
     */
    private void showLanguageDialog(final LanguageModel[] languagesList) {
        // ArrayAdapter shows each LanguageModel through its toString. Picking an entry stores it
        // in selectedLang for the next update and shows its name; Cancel closes the dialog and
        // keeps the earlier choice.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Select First Language");
        final ArrayAdapter<LanguageModel> adapter = new ArrayAdapter<>(getContext(),
                android.R.layout.select_dialog_item);
        adapter.clear();
        adapter.addAll(languagesList);
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                selectedLang = adapter.getItem(which);
                languageText.setText(selectedLang.getLanguage_name());
            }
        });
        builder.setNegativeButton("Cancel", null);
        builder.show();
    }


    /**
     * Fetches the language list with no parameters behind the blocking dialog. Only a reply with a
     * true "status" and a "result" key opens the chooser; any other reply opens nothing.
     */
    private void getLanguages() {
        final Context context = getContext();
        if (Constants.isInternetAvailable(context)) {
            new JSONHelper(context, "https://www.sample-host.example/webservice/get_launguages", null, new OnAsyncLoader() {
                @Override
                public void onStart() {
                    dialog.show();
                }

                @Override
                public void onStop() {
                    dialog.dismiss();
                }

                @Override
                public void onResult(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.has("status") && jsonObject.getBoolean("status")
                                && jsonObject.has("result")) {
                            // The TypeToken gives Gson the array type, so the "result" JSON array
                            // becomes a LanguageModel[] in reply order.
                            LanguageModel[] languages = new Gson().fromJson(jsonObject.getJSONArray("result").toString(),
                                    new TypeToken<LanguageModel[]>() {}.getType());
                            showLanguageDialog(languages);

                        }
                    } catch (JSONException e) {
                        // A parse failure closes the dialog here and logs the error; no chooser
                        // opens.
                        dialog.dismiss();
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // Offline, no request is made and the dialog never shows.
            Toast.makeText(context, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

}
