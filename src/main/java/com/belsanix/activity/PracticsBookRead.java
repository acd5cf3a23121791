/*
 * Downloads a PDF from the "url" intent extra and shows it in a PDFView. onCreate starts
 * RetrivePDFfromUrl: onPreExecute shows a spinner, doInBackground opens the connection and returns
 * a buffered stream only on HTTP 200, and onPostExecute either loads that stream or shows an error
 * toast. The spinner is then dismissed two seconds later in both cases.
 */
package com.belsanix.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.github.barteksc.pdfviewer.PDFView;
import com.belsanix.R;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class PracticsBookRead extends AppCompatActivity {
    public PDFView pdfView;
    private String TAG = this.getClass().getName();
    public ProgressDialog progressDialog;
    public String url;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_practics_read_book);
        pdfView = findViewById(R.id.idPDFView);

        if (getIntent() != null) {
            url = getIntent().getStringExtra("url");
            Log.i(TAG, "url :->" + url);
            new RetrivePDFfromUrl().execute(url);
        }

    }

    public class RetrivePDFfromUrl extends AsyncTask<String, Void, InputStream> {
        @Override
        public InputStream doInBackground(String... strings) {
            InputStream inputStream = null;
            try {
                URL url = new URL(strings[0]); // Url taken from intent
                // The cast assumes the URL uses https.
                HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
                // Any status other than 200 leaves the stream null, which onPostExecute reports as
                // a loading error.
                if (urlConnection.getResponseCode() == HttpsURLConnection.HTTP_OK) {
                    inputStream = new BufferedInputStream(urlConnection.getInputStream());
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            return inputStream;
        }

        @Override
        public void onPostExecute(InputStream inputStream) {
            if (inputStream != null)
                pdfView.fromStream(inputStream).load();
            else
                Toast.makeText(PracticsBookRead.this, "Error in Loading file", Toast.LENGTH_LONG).show();
            // onPostExecute runs on the UI thread, so myLooper is the main looper; the dialog
            // created in onPreExecute is dismissed 2000 ms later whether loading succeeded or not.
            new Handler(Looper.myLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                }
            }, 2000);


        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Created here, before the background work, so the delayed dismissal in onPostExecute
            // always has a dialog to close.
            progressDialog = new ProgressDialog(PracticsBookRead.this);
            progressDialog.setIndeterminate(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Loading...");
            progressDialog.show();

        }
    }
}
