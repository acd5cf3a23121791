/*
 * Fetches the leaderboard for the stored user and shows it in a vertical RecyclerView, with a
 * circular loader while the request runs. onCreateView inflates the layout and calls findViewById,
 * which binds the views and, when Constants.isInternetAvailable allows, starts a JSONHelper
 * request. The OnAsyncLoader callbacks share the loader and the row list with the fragment:
 * onStart shows the loader, onResult parses the JSON into LeaderBoardModel rows and sets a new
 * adapter, and onStop hides the loader. Without connectivity, a toast is shown and no request is
 * made.
 */
package com.belsanix.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mikhaellopez.circularfillableloaders.CircularFillableLoaders;
import com.belsanix.R;
import com.belsanix.adapter.LeaderboardAdapter;
import com.belsanix.model.LeaderBoardModel;
import com.belsanix.utils.Constants;
import com.belsanix.utils.JSONHelper;
import com.belsanix.utils.OnAsyncLoader;
import com.belsanix.utils.PrefUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LeaderBoardFragment extends Fragment {

    public CircularFillableLoaders progressLoader;
    public RecyclerView leaderboardView;
    /**
     * One list lives as long as the fragment; each request clears it, and each adapter built in
     * onResult wraps this same list.
     */
    private List<LeaderBoardModel> leaderBoardModelList = new ArrayList<>();
    public LeaderboardAdapter leaderboardAdapter;

    /**
     * Besides binding views, this starts the network fetch, so every time the view is created the
     * data is loaded again.
     */
    private void findViewById(View view) {
        progressLoader = view.findViewById(R.id.progressView);
        leaderboardView = view.findViewById(R.id.rvLeaderboard);
        RecyclerView.LayoutManager reLayoutManager = new LinearLayoutManager(getActivity());
        leaderboardView.setLayoutManager(reLayoutManager);
        leaderboardView.setItemAnimator(new DefaultItemAnimator());

        if (Constants.isInternetAvailable(getActivity())) {
            // Clearing first keeps rows from an earlier fetch from being repeated when the view is
            // built again on the same fragment.
            leaderBoardModelList.clear();
            // The stored user id is the single entry in the request map.
            String userId = PrefUtils.getStringPref(Constants.userIdKey, getActivity());
            HashMap<String, String> leaderBoardHashMap = new HashMap<>();
            Log.v("XXX", "userId: " + userId);
            leaderBoardHashMap.put("user_id", userId);
            new JSONHelper(getActivity(), "https://www.service-host.example/webservice/getleaderboard", leaderBoardHashMap, new OnAsyncLoader() {
                @Override
                public void onStart() {
                    // The loader is shown here and hidden in onStop, both on the same
                    // progressLoader field.
                    progressLoader.setVisibility(View.VISIBLE);
                }

                @Override
                public void onResult(String response) {

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Rows are read only when "status" exists and is true; otherwise nothing
                        // is added, but the adapter is still set below, so the list shows empty.
                        if (jsonObject.has("status") && jsonObject.getBoolean("status")) {
                            if (jsonObject.has("result")) {
                                JSONArray arrayResult = jsonObject.getJSONArray("result");
                                // Each field is set only when its key is present, so a row without
                                // "time" keeps that field at the model's default while its other
                                // fields are still filled.
                                for (int i = 0; i < arrayResult.length(); i++) {
                                    JSONObject resultObject = arrayResult.getJSONObject(i);
                                    LeaderBoardModel model = new LeaderBoardModel();
                                    if (resultObject.has("name")) {
                                        model.setName(resultObject.getString("name"));
                                    }
                                    if (resultObject.has("total_question")) {
                                        // getString returns the text of a numeric value too, so a
                                        // count of 20 is stored as "20".
                                        model.setTotal_question(resultObject.getString("total_question"));
                                    }
                                    if (resultObject.has("currect_ans")) {
                                        model.setCurrect_ans(resultObject.getString("currect_ans"));
                                    }
                                    if (resultObject.has("title")) {
                                        model.setTitle(resultObject.getString("title"));
                                    }
                                    if (resultObject.has("time")) {
                                        model.setTime(resultObject.getString("time"));
                                    }
                                    leaderBoardModelList.add(model);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // A new adapter is attached on every result instead of notifying an existing
                    // one.
                    leaderboardAdapter = new LeaderboardAdapter(leaderBoardModelList, getActivity());
                    leaderboardView.setAdapter(leaderboardAdapter);
                }

                @Override
                public void onStop() {
                    progressLoader.setVisibility(View.GONE);
                }
            });
        } else {
            // Without connectivity no adapter is set, so the RecyclerView stays empty until the
            // view is created again.
            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_leader_board, container, false);
        // This call both binds the views and sends the leaderboard request.
        findViewById(view);
        return view;
    }

}
