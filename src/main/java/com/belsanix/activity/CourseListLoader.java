/*
 * Turns the course-list response into the data behind the booking screen's course spinner.
 * onResult parses the JSON and writes each course into the activity's courseList and its parallel
 * courseNames and coursePrices lists, then binds courseNames to the activity's spinner through an
 * ArrayAdapter. onStart and onStop show and hide the activity's loader view around the request.
 * All state lives in the PersonCoursesActivity passed to the constructor; the loader itself keeps
 * none.
 */
package com.belsanix.activity;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.belsanix.model.PersonCourseModel;
import com.belsanix.utils.OnAsyncLoader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseListLoader implements OnAsyncLoader {
    public final PersonCoursesActivity activity;

    public CourseListLoader(PersonCoursesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // Both keys must be present and status must read true. Otherwise nothing is added, and
            // the adapter below is bound to whatever courseNames already holds.
            if (jsonObject.has("result") && jsonObject.has("status") && jsonObject.getBoolean("status")) {
                JSONArray jsonArray = jsonObject.getJSONArray("result");
                this.activity.courseList = new ArrayList<>();
                // Index 0 of both display lists is a placeholder priced 0.00, so courseList index
                // i lines up with courseNames and coursePrices index i + 1.
                this.activity.courseNames.add("Select Courses");
                this.activity.coursePrices.add("0.00");

                for (int i = 0; i < jsonArray.length(); ++i) {
                    JSONObject json = jsonArray.optJSONObject(i);
                    // selectedCourse is reused as the per-item scratch object; after the loop it
                    // refers to the last course parsed.
                    this.activity.selectedCourse = new PersonCourseModel();
                    if (json.has("id")) {
                        this.activity.selectedCourse.setId(json.getString("id"));
                    }

                    if (json.has("course_name")) {
                        this.activity.selectedCourse.setCourse_name(json.getString("course_name"));
                    }

                    if (json.has("start_date")) {
                        this.activity.selectedCourse.setStart_date(json.getString("start_date"));
                    }

                    if (json.has("end_date")) {
                        this.activity.selectedCourse.setEnd_date(json.getString("end_date"));
                    }

                    if (json.has("time")) {
                        this.activity.selectedCourse.setTime(json.getString("time"));
                    }

                    if (json.has("price")) {
                        this.activity.selectedCourse.setPrice(json.getString("price"));
                    }

                    // center_location is read from the top-level response, so every course
                    // receives the same address, and the address view is rewritten once per
                    // course.
                    if (jsonObject.has("center_location")) {
                        this.activity.selectedCourse.setCenterAddress(jsonObject.getString("center_location"));
                        this.activity.address.setText(this.activity.selectedCourse.getCenterAddress());
                    }

                    this.activity.courseList.add(this.activity.selectedCourse);
                    // Commas are stripped so that the spinner listener can parse the price as a
                    // double. For example, 1,250.00 is stored as 1250.00.
                    this.activity.coursePrices.add("" + this.activity.courseList.get(i).getPrice().replace(",", ""));
                    // Spinner labels show the course name followed by its start and end dates in
                    // parentheses, in the form Name(start - end).
                    this.activity.courseNames.add(this.activity.courseList.get(i).getCourse_name() + "("
                            + this.activity.courseList.get(i).getStart_date() + " - "
                            + this.activity.courseList.get(i).getEnd_date() + ")");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this.activity, "Something went wrong try again later", Toast.LENGTH_SHORT).show();
        }

        // Binding happens after the try block, so the spinner gets an adapter on success, on a
        // false status and after a parse failure alike.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this.activity, android.R.layout.simple_spinner_item, this.activity.courseNames);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.activity.spinner.setAdapter(adapter);
    }

    @Override
    public void onStart() {
        this.activity.loaderView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStop() {
        this.activity.loaderView.setVisibility(View.GONE);
    }
}
