package com.belsanix.activity;

import android.view.View;
import android.widget.Toast;

import com.belsanix.R;
import com.belsanix.model.ExtractResultModel;
import com.belsanix.utils.OnAsyncLoader;

import org.json.JSONException;
import org.json.JSONObject;

// Fills the answer fields and colours them by the mark of each answer ("0", "1" or "2").
public class Test1ExtractResultActivity$3 implements OnAsyncLoader {
    /**
     * The screen whose views this listener fills and whose loader it shows and hides.
     */
    public final Test1ExtractResultActivity activity;

    public Test1ExtractResultActivity$3(Test1ExtractResultActivity activity){
        this.activity = activity;
    }

    /**
     * Shows the loader while the answer request runs; onStop hides it again.
     */
    @Override
    public void onStart() {
        this.activity.progressView.setVisibility(View.VISIBLE);
    }

    /**
     * Fills the 24 fields from the first entry of "result". A response without a true "status" or
     * without a "result" key changes nothing. A parse error is printed and shows a toast; the
     * fields keep their earlier content.
     */
    @Override
    public void onResult(String jsonObject) {
        try {
            JSONObject jsonObject1 = new JSONObject(jsonObject);
            // org.json's getBoolean accepts a JSON boolean or the strings "true"/"false" in any
            // case. Any other value throws, which ends up in the catch below.
            if (jsonObject1.has("status") && jsonObject1.getBoolean("status") && jsonObject1.has("result")) {
                ExtractResultModel extractResultModel = new ExtractResultModel();
                if (jsonObject1.has("test_id")) {
                    extractResultModel.setTest_id(jsonObject1.getString("test_id"));
                }
                if (jsonObject1.has("user_id")) {
                    extractResultModel.setUser_id(jsonObject1.getString("user_id"));
                }
                if (jsonObject1.has("part_a")) {
                    extractResultModel.setPart_a(jsonObject1.getString("part_a"));
                }
                if (jsonObject1.has("part_b")) {
                    extractResultModel.setPart_b(jsonObject1.getString("part_b"));
                }
                if (jsonObject1.has("created_date")) {
                    extractResultModel.setCreated_date(jsonObject1.getString("created_date"));
                }
                // Only element 0 of "result" is read; any further entries are ignored. An empty
                // array, or a "result" that is not an array of objects, throws a JSONException. In
                // that case none of the 24 fields are touched, because all field updates come
                // after this line.
                JSONObject jsonObject2 = jsonObject1.getJSONArray("result").getJSONObject(0);
                // has() matches the exact key, so "text1" never picks up "text10"–"text19". Text
                // is trimmed before display: "  cat " shows as "cat". If the key is absent, the
                // field keeps its layout text.
                if (jsonObject2.has("text1")) {
                    this.activity.answerField1.setText(jsonObject2.getString("text1").trim());
                }
                // Mark codes are compared as strings: "0" gives the plain background, "1" green
                // and "2" red. A missing key or any other value keeps the current background.
                // getString turns a JSON number into text, so 1 matches "1", but 1.0 becomes "1.0"
                // and matches none. At most one of the three checks can match, because the values
                // differ.
                if (jsonObject2.has("text1_ans") && jsonObject2.getString("text1_ans").equals("0")) {
                    this.activity.answerField1.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bg));
                }
                if (jsonObject2.has("text1_ans") && jsonObject2.getString("text1_ans").equals("1")) {
                    this.activity.answerField1.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bggreen));
                }
                if (jsonObject2.has("text1_ans") && jsonObject2.getString("text1_ans").equals("2")) {
                    this.activity.answerField1.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bgred));
                }
                // Each question N repeats the same two steps: text from "textN" into answerFieldN,
                // then the colour from "textN_ans". Text and colour are independent, so a mark
                // with no text still colours an empty field.
                if (jsonObject2.has("text2")) {
                    this.activity.answerField2.setText(jsonObject2.getString("text2").trim());
                }
                if (jsonObject2.has("text2_ans") && jsonObject2.getString("text2_ans").equals("0")) {
                    this.activity.answerField2.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bg));
                }
                if (jsonObject2.has("text2_ans") && jsonObject2.getString("text2_ans").equals("1")) {
                    this.activity.answerField2.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bggreen));
                }
                if (jsonObject2.has("text2_ans") && jsonObject2.getString("text2_ans").equals("2")) {
                    this.activity.answerField2.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bgred));
                }
                if (jsonObject2.has("text3")) {
                    this.activity.answerField3.setText(jsonObject2.getString("text3").trim());
                }
                if (jsonObject2.has("text3_ans") && jsonObject2.getString("text3_ans").equals("0")) {
                    this.activity.answerField3.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bg));
                }
                if (jsonObject2.has("text3_ans") && jsonObject2.getString("text3_ans").equals("1")) {
                    this.activity.answerField3.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bggreen));
                }
                if (jsonObject2.has("text3_ans") && jsonObject2.getString("text3_ans").equals("2")) {
                    this.activity.answerField3.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bgred));
                }
                if (jsonObject2.has("text4")) {
                    this.activity.answerField4.setText(jsonObject2.getString("text4").trim());
                }
                if (jsonObject2.has("text4_ans") && jsonObject2.getString("text4_ans").equals("0")) {
                    this.activity.answerField4.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bg));
                }
                if (jsonObject2.has("text4_ans") && jsonObject2.getString("text4_ans").equals("1")) {
                    this.activity.answerField4.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bggreen));
                }
                if (jsonObject2.has("text4_ans") && jsonObject2.getString("text4_ans").equals("2")) {
                    this.activity.answerField4.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bgred));
                }
                if (jsonObject2.has("text5")) {
                    this.activity.answerField5.setText(jsonObject2.getString("text5").trim());
                }
                if (jsonObject2.has("text5_ans") && jsonObject2.getString("text5_ans").equals("0")) {
                    this.activity.answerField5.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bg));
                }
                if (jsonObject2.has("text5_ans") && jsonObject2.getString("text5_ans").equals("1")) {
                    this.activity.answerField5.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bggreen));
                }
                if (jsonObject2.has("text5_ans") && jsonObject2.getString("text5_ans").equals("2")) {
                    this.activity.answerField5.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bgred));
                }
                if (jsonObject2.has("text6")) {
                    this.activity.answerField6.setText(jsonObject2.getString("text6").trim());
                }
                if (jsonObject2.has("text6_ans") && jsonObject2.getString("text6_ans").equals("0")) {
                    this.activity.answerField6.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bg));
                }
                if (jsonObject2.has("text6_ans") && jsonObject2.getString("text6_ans").equals("1")) {
                    this.activity.answerField6.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bggreen));
                }
                if (jsonObject2.has("text6_ans") && jsonObject2.getString("text6_ans").equals("2")) {
                    this.activity.answerField6.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bgred));
                }
                if (jsonObject2.has("text7")) {
                    this.activity.answerField7.setText(jsonObject2.getString("text7").trim());
                }
                if (jsonObject2.has("text7_ans") && jsonObject2.getString("text7_ans").equals("0")) {
                    this.activity.answerField7.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bg));
                }
                if (jsonObject2.has("text7_ans") && jsonObject2.getString("text7_ans").equals("1")) {
                    this.activity.answerField7.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bggreen));
                }
                if (jsonObject2.has("text7_ans") && jsonObject2.getString("text7_ans").equals("2")) {
                    this.activity.answerField7.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bgred));
                }
                if (jsonObject2.has("text8")) {
                    this.activity.answerField8.setText(jsonObject2.getString("text8").trim());
                }
                if (jsonObject2.has("text8_ans") && jsonObject2.getString("text8_ans").equals("0")) {
                    this.activity.answerField8.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bg));
                }
                if (jsonObject2.has("text8_ans") && jsonObject2.getString("text8_ans").equals("1")) {
                    this.activity.answerField8.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bggreen));
                }
                if (jsonObject2.has("text8_ans") && jsonObject2.getString("text8_ans").equals("2")) {
                    this.activity.answerField8.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bgred));
                }
                if (jsonObject2.has("text9")) {
                    this.activity.answerField9.setText(jsonObject2.getString("text9").trim());
                }
                if (jsonObject2.has("text9_ans") && jsonObject2.getString("text9_ans").equals("0")) {
                    this.activity.answerField9.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bg));
                }
                if (jsonObject2.has("text9_ans") && jsonObject2.getString("text9_ans").equals("1")) {
                    this.activity.answerField9.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bggreen));
                }
                if (jsonObject2.has("text9_ans") && jsonObject2.getString("text9_ans").equals("2")) {
                    this.activity.answerField9.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bgred));
                }
                // Keys with two digits follow the same naming, "text10" and "text10_ans", with no
                // zero padding.
                if (jsonObject2.has("text10")) {
                    this.activity.answerField10.setText(jsonObject2.getString("text10").trim());
                }
                if (jsonObject2.has("text10_ans") && jsonObject2.getString("text10_ans").equals("0")) {
                    this.activity.answerField10.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bg));
                }
                if (jsonObject2.has("text10_ans") && jsonObject2.getString("text10_ans").equals("1")) {
                    this.activity.answerField10.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bggreen));
                }
                if (jsonObject2.has("text10_ans") && jsonObject2.getString("text10_ans").equals("2")) {
                    this.activity.answerField10.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bgred));
                }
                if (jsonObject2.has("text11")) {
                    this.activity.answerField11.setText(jsonObject2.getString("text11").trim());
                }
                if (jsonObject2.has("text11_ans") && jsonObject2.getString("text11_ans").equals("0")) {
                    this.activity.answerField11.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bg));
                }
                if (jsonObject2.has("text11_ans") && jsonObject2.getString("text11_ans").equals("1")) {
                    this.activity.answerField11.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bggreen));
                }
                if (jsonObject2.has("text11_ans") && jsonObject2.getString("text11_ans").equals("2")) {
                    this.activity.answerField11.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bgred));
                }
                if (jsonObject2.has("text12")) {
                    this.activity.answerField12.setText(jsonObject2.getString("text12").trim());
                }
                if (jsonObject2.has("text12_ans") && jsonObject2.getString("text12_ans").equals("0")) {
                    this.activity.answerField12.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bg));
                }
                if (jsonObject2.has("text12_ans") && jsonObject2.getString("text12_ans").equals("1")) {
                    this.activity.answerField12.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bggreen));
                }
                if (jsonObject2.has("text12_ans") && jsonObject2.getString("text12_ans").equals("2")) {
                    this.activity.answerField12.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bgred));
                }
                if (jsonObject2.has("text13")) {
                    this.activity.answerField13.setText(jsonObject2.getString("text13").trim());
                }
                if (jsonObject2.has("text13_ans") && jsonObject2.getString("text13_ans").equals("0")) {
                    this.activity.answerField13.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bg));
                }
                if (jsonObject2.has("text13_ans") && jsonObject2.getString("text13_ans").equals("1")) {
                    this.activity.answerField13.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bggreen));
                }
                if (jsonObject2.has("text13_ans") && jsonObject2.getString("text13_ans").equals("2")) {
                    this.activity.answerField13.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bgred));
                }
                if (jsonObject2.has("text14")) {
                    this.activity.answerField14.setText(jsonObject2.getString("text14").trim());
                }
                if (jsonObject2.has("text14_ans") && jsonObject2.getString("text14_ans").equals("0")) {
                    this.activity.answerField14.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bg));
                }
                if (jsonObject2.has("text14_ans") && jsonObject2.getString("text14_ans").equals("1")) {
                    this.activity.answerField14.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bggreen));
                }
                if (jsonObject2.has("text14_ans") && jsonObject2.getString("text14_ans").equals("2")) {
                    this.activity.answerField14.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bgred));
                }
                if (jsonObject2.has("text15")) {
                    this.activity.answerField15.setText(jsonObject2.getString("text15").trim());
                }
                if (jsonObject2.has("text15_ans") && jsonObject2.getString("text15_ans").equals("0")) {
                    this.activity.answerField15.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bg));
                }
                if (jsonObject2.has("text15_ans") && jsonObject2.getString("text15_ans").equals("1")) {
                    this.activity.answerField15.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bggreen));
                }
                if (jsonObject2.has("text15_ans") && jsonObject2.getString("text15_ans").equals("2")) {
                    this.activity.answerField15.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bgred));
                }
                if (jsonObject2.has("text16")) {
                    this.activity.answerField16.setText(jsonObject2.getString("text16").trim());
                }
                if (jsonObject2.has("text16_ans") && jsonObject2.getString("text16_ans").equals("0")) {
                    this.activity.answerField16.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bg));
                }
                if (jsonObject2.has("text16_ans") && jsonObject2.getString("text16_ans").equals("1")) {
                    this.activity.answerField16.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bggreen));
                }
                if (jsonObject2.has("text16_ans") && jsonObject2.getString("text16_ans").equals("2")) {
                    this.activity.answerField16.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bgred));
                }
                if (jsonObject2.has("text17")) {
                    this.activity.answerField17.setText(jsonObject2.getString("text17").trim());
                }
                if (jsonObject2.has("text17_ans") && jsonObject2.getString("text17_ans").equals("0")) {
                    this.activity.answerField17.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bg));
                }
                if (jsonObject2.has("text17_ans") && jsonObject2.getString("text17_ans").equals("1")) {
                    this.activity.answerField17.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bggreen));
                }
                if (jsonObject2.has("text17_ans") && jsonObject2.getString("text17_ans").equals("2")) {
                    this.activity.answerField17.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bgred));
                }
                if (jsonObject2.has("text18")) {
                    this.activity.answerField18.setText(jsonObject2.getString("text18").trim());
                }
                if (jsonObject2.has("text18_ans") && jsonObject2.getString("text18_ans").equals("0")) {
                    this.activity.answerField18.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bg));
                }
                if (jsonObject2.has("text18_ans") && jsonObject2.getString("text18_ans").equals("1")) {
                    this.activity.answerField18.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bggreen));
                }
                if (jsonObject2.has("text18_ans") && jsonObject2.getString("text18_ans").equals("2")) {
                    this.activity.answerField18.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bgred));
                }
                if (jsonObject2.has("text19")) {
                    this.activity.answerField19.setText(jsonObject2.getString("text19").trim());
                }
                if (jsonObject2.has("text19_ans") && jsonObject2.getString("text19_ans").equals("0")) {
                    this.activity.answerField19.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bg));
                }
                if (jsonObject2.has("text19_ans") && jsonObject2.getString("text19_ans").equals("1")) {
                    this.activity.answerField19.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bggreen));
                }
                if (jsonObject2.has("text19_ans") && jsonObject2.getString("text19_ans").equals("2")) {
                    this.activity.answerField19.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bgred));
                }
                if (jsonObject2.has("text20")) {
                    this.activity.answerField20.setText(jsonObject2.getString("text20").trim());
                }
                if (jsonObject2.has("text20_ans") && jsonObject2.getString("text20_ans").equals("0")) {
                    this.activity.answerField20.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bg));
                }
                if (jsonObject2.has("text20_ans") && jsonObject2.getString("text20_ans").equals("1")) {
                    this.activity.answerField20.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bggreen));
                }
                if (jsonObject2.has("text20_ans") && jsonObject2.getString("text20_ans").equals("2")) {
                    this.activity.answerField20.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bgred));
                }
                if (jsonObject2.has("text21")) {
                    this.activity.answerField21.setText(jsonObject2.getString("text21").trim());
                }
                if (jsonObject2.has("text21_ans") && jsonObject2.getString("text21_ans").equals("0")) {
                    this.activity.answerField21.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bg));
                }
                if (jsonObject2.has("text21_ans") && jsonObject2.getString("text21_ans").equals("1")) {
                    this.activity.answerField21.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bggreen));
                }
                if (jsonObject2.has("text21_ans") && jsonObject2.getString("text21_ans").equals("2")) {
                    this.activity.answerField21.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bgred));
                }
                if (jsonObject2.has("text22")) {
                    this.activity.answerField22.setText(jsonObject2.getString("text22").trim());
                }
                if (jsonObject2.has("text22_ans") && jsonObject2.getString("text22_ans").equals("0")) {
                    this.activity.answerField22.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bg));
                }
                if (jsonObject2.has("text22_ans") && jsonObject2.getString("text22_ans").equals("1")) {
                    this.activity.answerField22.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bggreen));
                }
                if (jsonObject2.has("text22_ans") && jsonObject2.getString("text22_ans").equals("2")) {
                    this.activity.answerField22.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bgred));
                }
                if (jsonObject2.has("text23")) {
                    this.activity.answerField23.setText(jsonObject2.getString("text23").trim());
                }
                if (jsonObject2.has("text23_ans") && jsonObject2.getString("text23_ans").equals("0")) {
                    this.activity.answerField23.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bg));
                }
                if (jsonObject2.has("text23_ans") && jsonObject2.getString("text23_ans").equals("1")) {
                    this.activity.answerField23.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bggreen));
                }
                if (jsonObject2.has("text23_ans") && jsonObject2.getString("text23_ans").equals("2")) {
                    this.activity.answerField23.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bgred));
                }
                // Last pair. The keys read here run from 1 to 24, matching the 24 fields; a 25th
                // answer in the response would not be shown.
                if (jsonObject2.has("text24")) {
                    this.activity.answerField24.setText(jsonObject2.getString("text24").trim());
                }
                if (jsonObject2.has("text24_ans") && jsonObject2.getString("text24_ans").equals("0")) {
                    this.activity.answerField24.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bg));
                }
                if (jsonObject2.has("text24_ans") && jsonObject2.getString("text24_ans").equals("1")) {
                    this.activity.answerField24.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bggreen));
                }
                if (jsonObject2.has("text24_ans") && jsonObject2.getString("text24_ans").equals("2")) {
                    this.activity.answerField24.setBackground(this.activity.getResources().getDrawable(R.drawable.edittext_bgred));
                }
            }
        } catch (JSONException e) {
            // A parse error prints the stack trace and shows a toast.
            e.printStackTrace();
            Toast.makeText(this.activity, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Hides the loader shown in onStart.
     */
    @Override
    public void onStop() {
        this.activity.progressView.setVisibility(View.GONE);
    }
}
