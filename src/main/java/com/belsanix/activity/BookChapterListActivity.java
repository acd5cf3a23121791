/*
 * Fetches the chapters of one book from a web service and shows their names in a plain list;
 * tapping a row opens ChapterAudioActivity with that chapter's id. onCreate binds the views, sets
 * up the toolbar and registers the click listener. Then, if Constants reports a connection, it
 * hands user_id and the title extra to JSONHelper. The chapters field is shared: the result
 * callback replaces it with the parsed list, and the click listener indexes it by row position, so
 * the two must keep the same order.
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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mikhaellopez.circularfillableloaders.CircularFillableLoaders;
import com.belsanix.R;
import com.belsanix.model.BookChapterModel;
import com.belsanix.utils.Constants;
import com.belsanix.utils.JSONHelper;
import com.belsanix.utils.OnAsyncLoader;
import com.belsanix.utils.PrefUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the chapters of the book named by the "title" extra; a tap opens the chapter's audio list.
 */
public class BookChapterListActivity extends AppCompatActivity {
    public Toolbar toolbar;
    public ListView listView;
    public CircularFillableLoaders progressView;
    /**
     * Holds the parsed chapters in the same order as the names given to the adapter, so a row
     * position is also an index here; it starts empty and is replaced, not cleared, by each
     * successful response.
     */
    public List<BookChapterModel> chapters = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_chapter_list);
        toolbar = findViewById(R.id.toolBar);
        listView = findViewById(R.id.listView);
        progressView = findViewById(R.id.progressView);

        setSupportActionBar(toolbar);
        // Must come after setSupportActionBar, because the action bar returned here is the toolbar
        // just installed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Chapters");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes chapters directly because the adapter rows were built from
                // it in order; the id travels in the chapter_id extra.
                startActivity(new Intent(BookChapterListActivity.this, ChapterAudioActivity.class).putExtra("chapter_id", chapters.get(position).getId()));
            }
        });

        // Without a connection no request is sent and the list stays empty; only the toast
        // appears.
        if (Constants.isInternetAvailable(this)) {
            String userId = PrefUtils.getStringPref(Constants.userIdKey, this);
            HashMap<String, String> params = new HashMap<>();
            Log.v("XXX", "userId: " + userId);
            params.put("user_id", userId);
            params.put("title", getIntent().getStringExtra("title"));

            new JSONHelper(this, "https://www.learning-portal.example/webservice/get_book_chapter", params, new OnAsyncLoader() {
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
                        // Success needs status present and true; otherwise message is toasted, and
                        // if message is also absent getString throws JSONException, which the
                        // catch below absorbs.
                        if (jsonObject.has("status") && jsonObject.getBoolean("status")) {
                            // A true status with no result key leaves the list unchanged and shows
                            // nothing.
                            if (jsonObject.has("result")) {
                                // The TypeToken keeps the generic List element type, which a plain
                                // class literal would lose, so Gson builds BookChapterModel
                                // objects rather than maps.
                                chapters = new Gson().fromJson(jsonObject.getJSONArray("result").toString(), new TypeToken<List<BookChapterModel>>() {
                                }.getType());
                                ArrayList<String> names = new ArrayList<>();
                                for (BookChapterModel model : chapters)
                                    names.add(model.getChapter_name());
                                // A new adapter replaces any earlier rows; simple_list_item_1
                                // shows one line of text per chapter name.
                                listView.setAdapter(new ArrayAdapter<>(BookChapterListActivity.this, android.R.layout.simple_list_item_1, names));
                            }
                        } else {
                            Toast.makeText(BookChapterListActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        // Malformed JSON or a non-boolean status only prints a stack trace, and
                        // the screen keeps its previous rows.
                        e.printStackTrace();
                    }
                }
            });
        } else {
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }
}
