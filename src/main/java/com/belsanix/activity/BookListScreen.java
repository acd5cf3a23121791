/*
 * Fetches the book list for the stored user and shows each book's title in a plain list. The raw
 * JSON object of every book is kept, so a tap can forward its title, description, pdf and
 * chapter_count to DescriptionActivity. Unlike a model-based list, fields are read with optString,
 * so a missing field becomes an empty string instead of an error. The books list is shared between
 * the result callback, which refills it, and the click listener, which reads it by row position.
 */
package com.belsanix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.mikhaellopez.circularfillableloaders.CircularFillableLoaders;
import com.belsanix.R;
import com.belsanix.utils.Constants;
import com.belsanix.utils.JSONHelper;
import com.belsanix.utils.OnAsyncLoader;
import com.belsanix.utils.PrefUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the books by title; a tap opens the book's description with its PDF and chapter count.
 */
public class BookListScreen extends AppCompatActivity {
    public Toolbar toolbar;
    public ListView listView;
    public CircularFillableLoaders progressView;
    /**
     * Kept in the same order as the titles handed to the adapter, so a row position indexes it
     * directly.
     */
    public ArrayList<JSONObject> books = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_list_screen);
        toolbar = findViewById(R.id.toolBar);
        listView = findViewById(R.id.listView);
        progressView = findViewById(R.id.progressView);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Books");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JSONObject book = books.get(position);
                Intent intent = new Intent(BookListScreen.this, DescriptionActivity.class);
                // optString gives an empty string for a missing key, so each of these extras is
                // non-null text.
                intent.putExtra("title", book.optString("title"));
                intent.putExtra("description", book.optString("description"));
                intent.putExtra("url", book.optString("pdf"));
                // Always false from this screen.
                intent.putExtra("isFromVideo", false);
                // chapter_count travels as a string even when the JSON holds a number, since
                // optString converts it; for example 12 becomes "12".
                intent.putExtra("chapterlistsize", book.optString("chapter_count"));
                startActivity(intent);
            }
        });

        // With no connection nothing is requested and only the toast is shown.
        if (Constants.isInternetAvailable(this)) {
            String userId = PrefUtils.getStringPref(Constants.userIdKey, this);
            HashMap<String, String> params = new HashMap<>();
            Log.v("XXX", "userId: " + userId);
            params.put("user_id", userId);

            new JSONHelper(this, "https://www.learning-portal.example/webservice/get_books", params, new OnAsyncLoader() {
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
                        // A missing or false status leads to the message toast; a missing message
                        // then throws JSONException and lands in the catch.
                        if (jsonObject.has("status") && jsonObject.getBoolean("status")) {
                            if (jsonObject.has("result")) {
                                // Cleared before refilling, so a repeated response does not leave
                                // stale entries; the click listener keeps reading this same list
                                // object.
                                books.clear();
                                ArrayList<String> titles = new ArrayList<>();
                                JSONArray jsonArray = jsonObject.getJSONArray("result");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // If an element is not a JSON object, getJSONObject throws and
                                    // the catch ends the loop before any adapter is set.
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    books.add(object);
                                    titles.add(object.optString("title"));
                                }
                                // The titles and books lists are filled in the same loop, which
                                // keeps row positions aligned with book objects.
                                listView.setAdapter(new ArrayAdapter<>(BookListScreen.this, android.R.layout.simple_list_item_1, titles));
                            }
                        } else {
                            Toast.makeText(BookListScreen.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        // Parse failures are only printed; the previous list stays on screen.
                        e.printStackTrace();
                    }
                }
            });
        } else {
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }
}
