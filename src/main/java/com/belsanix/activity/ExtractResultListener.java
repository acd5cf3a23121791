/*
 * Turns the server's answer for a saved test into a read-only view on Test2ExtractResultActivity:
 * onStart shows the activity's progress loader, onStop hides it, and onResult parses the JSON
 * reply between them. onResult reads the first object of the "result" array and, for each index
 * from 1 to 24, copies the trimmed "textN" string into textFieldN and colours that field by
 * "textN_ans". The listener keeps no state of its own beyond the activity reference and writes
 * straight to the activity's public view fields, so those must be bound before any reply arrives.
 */
package com.belsanix.activity;

import android.view.View;
import android.widget.Toast;

import com.belsanix.R;
import com.belsanix.model.ExtractResultModel;
import com.belsanix.utils.OnAsyncLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each callback touches views, which Android allows only on the thread that created them, so
 * whatever invokes this listener must call it on the UI thread.
 */
public class ExtractResultListener implements OnAsyncLoader {

    /**
     * Every write goes through this reference; its progressView and textField1 to textField24 are
     * bound by the activity in Initialization before the request that uses this listener is sent.
     */
    public final Test2ExtractResultActivity activity;

    public ExtractResultListener(Test2ExtractResultActivity activity) {
        this.activity = activity;
    }

    /**
     * Shows the activity's loader while the request is running.
     */
    @Override
    public void onStart() {
        activity.progressView.setVisibility(View.VISIBLE);
    }

    /**
     * Uses GONE rather than INVISIBLE, so the loader takes no layout space after the reply.
     */
    @Override
    public void onStop() {
        activity.progressView.setVisibility(View.GONE);
    }

    /**
     * Expects an object with a true "status" and a "result" array. A false or missing status, or
     * no result key, leaves every field untouched and shows no message. Text that isn't JSON, a
     * status that isn't a boolean, or an unreadable value throws JSONException, which is caught
     * below and shows a toast. Slots filled before the failing key keep their new text and colour, and all later
     * slots are skipped.
     */
    @Override
    public void onResult(String result) {
        // Filled only after status and result both pass; each setter below runs just when its key
        // exists.
        ExtractResultModel extractResultModel;
        try {

            // Parsing comes first, so a reply that is not a JSON object, such as an HTML page or a
            // bare array, goes straight to the catch block.
            JSONObject jObj = new JSONObject(result);
            // The && short-circuits, so getBoolean runs only when the key exists; without has() a
            // missing status would throw and show the toast instead of doing nothing.
            if (jObj.has("status") && jObj.getBoolean("status")) {
                if (jObj.has("result")) {
                    extractResultModel = new ExtractResultModel();
                    if (jObj.has("test_id")) {
                        // getString turns a numeric value into its string form, so a test_id of 42
                        // is stored as "42".
                        extractResultModel.setTest_id(jObj.getString("test_id"));
                    }
                    if (jObj.has("user_id")) {
                        extractResultModel.setUser_id(jObj.getString("user_id"));
                    }
                    if (jObj.has("part_a")) {
                        extractResultModel.setPart_a(jObj.getString("part_a"));
                    }
                    if (jObj.has("part_b")) {
                        extractResultModel.setPart_b(jObj.getString("part_b"));
                    }
                    if (jObj.has("created_date")) {
                        extractResultModel.setCreated_date(jObj.getString("created_date"));
                    }


                    // Only the first entry of the result array is shown
                    JSONArray jarray = jObj.getJSONArray("result");
                    // An empty result array makes this call throw, so an empty answer list shows
                    // a toast instead of crashing. Only index 0 is ever read.
                    JSONObject object = jarray.getJSONObject(0);

                    // text1 goes to textField1; trim drops outer spaces and line breaks, so "  42
                    // " shows as "42". A missing key leaves the field's current text.
                    if (object.has("text1")) {

                        String textstr = object.getString("text1").trim();
                        activity.textField1.setText(textstr);

                    }
                    // The three text1_ans checks test distinct values, so at most one matches: "0"
                    // gives the plain edittext_bg, "1" edittext_bggreen and "2" edittext_bgred.
                    // Any other value, such as "3" or an empty string, leaves the background
                    // unchanged.
                    if (object.has("text1_ans") && object.getString("text1_ans").equals("0")) {
                        activity.textField1.setBackground(activity.getResources().getDrawable(R.drawable.edittext_bg));
                    }
                    // These are separate ifs, not else-ifs, so the key is read and compared again;
                    // since the value cannot change between reads, the outcome equals a single
                    // switch.
                    if (object.has("text1_ans") && object.getString("text1_ans").equals("1")) {
                        activity.textField1.setBackground(activity.getResources().getDrawable(R.drawable.edittext_bggreen));
                    }
                    if (object.has("text1_ans") && object.getString("text1_ans").equals("2")) {
                        activity.textField1.setBackground(activity.getResources().getDrawable(R.drawable.edittext_bgred));
                    }

                    // Index 2 follows the same pattern, so a reply without text2 keeps whatever
                    // textField2 already shows.
                    if (object.has("text2")) {

                        String str2 = object.getString("text2").trim();
                        activity.textField2.setText(str2);

                    }
                    // text2_ans is checked whether or not text2 was present, so a reply can colour
                    // textField2 without giving it any text.
                    if (object.has("text2_ans") && object.getString("text2_ans").equals("0")) {
                        activity.textField2.setBackground(activity.getResources().getDrawable(R.drawable.edittext_bg));
                    }
                    if (object.has("text2_ans") && object.getString("text2_ans").equals("1")) {
                        activity.textField2.setBackground(activity.getResources().getDrawable(R.drawable.edittext_bggreen));
                    }
                    if (object.has("text2_ans") && object.getString("text2_ans").equals("2")) {
                        activity.textField2.setBackground(activity.getResources().getDrawable(R.drawable.edittext_bgred));
                    }

                    // text3 is trimmed before display; a value made only of spaces becomes an
                    // empty textField3.
                    if (object.has("text3")) {

                        String str3 = object.getString("text3").trim();
                        activity.textField3.setText(str3);

                    }
                    // equals compares the whole string, so a text3_ans of " 1" with a leading
                    // space matches none of the cases and textField3 keeps its colour.
                    if (object.has("text3_ans") && object.getString("text3_ans").equals("0")) {
                        activity.textField3.setBackground(activity.getResources().getDrawable(R.drawable.edittext_bg));
                    }
                    if (object.has("text3_ans") && object.getString("text3_ans").equals("1")) {
                        activity.textField3.setBackground(activity.getResources().getDrawable(R.drawable.edittext_bggreen));
                    }
                    if (object.has("text3_ans") && object.getString("text3_ans").equals("2")) {
                        activity.textField3.setBackground(activity.getResources().getDrawable(R.drawable.edittext_bgred));
                    }

                    // Keys are matched by exact name, so "Text4" or "text04" would not fill
                    // textField4.
                    if (object.has("text4")) {

                        String str4 = object.getString("text4").trim();
                        activity.textField4.setText(str4);

                    }
                    // A JSON number 2 under text4_ans is read as "2" by getString and still
                    // selects edittext_bgred for textField4.
                    if (object.has("text4_ans") && object.getString("text4_ans").equals("0")) {
                        activity.textField4.setBackground(activity.getResources().getDrawable(R.drawable.edittext_bg));
                    }
                    if (object.has("text4_ans") && object.getString("text4_ans").equals("1")) {
                        activity.textField4.setBackground(activity.getResources().getDrawable(R.drawable.edittext_bggreen));
                    }
                    if (object.has("text4_ans") && object.getString("text4_ans").equals("2")) {
                        activity.textField4.setBackground(activity.getResources().getDrawable(R.drawable.edittext_bgred));
                    }

                    // If a read fails here, fields 1 to 4 keep what this call gave them and fields
                    // 5 to 24 are not touched.
                    if (object.has("text5")) {

                        String str5 = object.getString("text5").trim();
                        activity.textField5.setText(str5);

                    }
                    // For textField5, "0" sets edittext_bg explicitly rather than skipping, so the
                    // field shows that drawable even if the layout gave it another background.
                    if (object.has("text5_ans") && object.getString("text5_ans").equals("0")) {
                        activity.textField5.setBackground(activity.getResources().getDrawable(R.drawable.edittext_bg));
                    }
                    if (object.has("text5_ans") && object.getString("text5_ans").equals("1")) {
                        activity.textField5.setBackground(activity.getResources().getDrawable(R.drawable.edittext_bggreen));
                    }
                    if (object.has("text5_ans") && object.getString("text5_ans").equals("2")) {
                        activity.textField5.setBackground(activity.getResources().getDrawable(R.drawable.edittext_bgred));
                    }

                    // Key order in the JSON object does not matter; text6 is found by name
                    // wherever it appears in the entry.
                    if (object.has("text6")) {

                        String str6 = object.getString("text6").trim();
                        activity.textField6.setText(str6);

                    }
                    // For textField6, a text6_ans of "1" fails this check, passes the next one and
                    // fails the last, so only edittext_bggreen is set.
                    if (object.has("text6_ans") && object.getString("text6_ans").equals("0")) {
                        activity.textField6.setBackground(activity.getResources().getDrawable(R.drawable.edittext_bg));
                    }
                    if (object.has("text6_ans") && object.getString("text6_ans").equals("1")) {
                        activity.textField6.setBackground(activity.getResources().getDrawable(R.drawable.edittext_bggreen));
                    }
                    if (object.has("text6_ans") && object.getString("text6_ans").equals("2")) {
                        activity.textField6.setBackground(activity.getResources().getDrawable(R.drawable.edittext_bgred));
                    }

                    // has() guards the read, so an absent text7 is skipped rather than clearing
                    // textField7.
                    if (object.has("text7")) {

                        String str7 = object.getString("text7").trim();
                        activity.textField7.setText(str7);

                    }
                    // The text7_ans comparison is case and whitespace sensitive; only the exact
                    // strings "0", "1" and "2" change textField7.
                    if (object.has("text7_ans") && object.getString("text7_ans").equals("0")) {
                        activity.textField7.setBackground(activity.getResources().getDrawable(R.drawable.edittext_bg));
                    }
                    if (object.has("text7_ans") && object.getString("text7_ans").equals("1")) {
                        activity.textField7.setBackground(activity.getResources().getDrawable(R.drawable.edittext_bggreen));
                    }
                    if (object.has("text7_ans") && object.getString("text7_ans").equals("2")) {
                        activity.textField7.setBackground(activity.getResources().getDrawable(R.drawable.edittext_bgred));
                    }

                    // text8 fills textField8 after the same trim, so a tab before the text is
                    // removed too.
                    if (object.has("text8")) {

                        String str8 = object.getString("text8").trim();
                        activity.textField8.setText(str8);

                    }
                    // textField8's background comes from text8_ans alone; the text in text8 has no
                    // part in choosing the colour.
                    if (object.has("text8_ans") && object.getString("text8_ans").equals("0")) {
                        activity.textField8.setBackground(activity.getResources().getDrawable(R.drawable.edittext_bg));
                    }
                    if (object.has("text8_ans") && object.getString("text8_ans").equals("1")) {
                        activity.textField8.setBackground(activity.getResources().getDrawable(R.drawable.edittext_bggreen));
                    }
                    if (object.has("text8_ans") && object.getString("text8_ans").equals("2")) {
                        activity.textField8.setBackground(activity.getResources().getDrawable(R.drawable.edittext_bgred));
                    }

                    // Each index is written out as its own block rather than a loop, so adding a
                    // field means a new block here and a matching textField in the activity.
                    if (object.has("text9")) {

                        String str9 = object.getString("text9").trim();
                        activity.textField9.setText(str9);

                    }
                    // text9_ans picks textField9's background with the same rule used for every
                    // index: "0" plain, "1" green, "2" red.
                    if (object.has("text9_ans") && object.getString("text9_ans").equals("0")) {
                        activity.textField9.setBackground(activity.getResources().getDrawable(R.drawable.edittext_bg));
                    }
                    if (object.has("text9_ans") && object.getString("text9_ans").equals("1")) {
                        activity.textField9.setBackground(activity.getResources().getDrawable(R.drawable.edittext_bggreen));
                    }
                    if (object.has("text9_ans") && object.getString("text9_ans").equals("2")) {
                        activity.textField9.setBackground(activity.getResources().getDrawable(R.drawable.edittext_bgred));
                    }

                    // setText replaces textField10's content; it does not append to text already
                    // in the field.
                    if (object.has("text10")) {

                        String str10 = object.getString("text10").trim();
                        activity.textField10.setText(str10);

                    }
                    // A text10_ans of "2" fails this and the next check and sets edittext_bgred on
                    // textField10 in the third.
                    if (object.has("text10_ans") && object.getString("text10_ans").equals("0")) {
                        activity.textField10.setBackground(activity.getResources().getDrawable(R.drawable.edittext_bg));
                    }
                    if (object.has("text10_ans") && object.getString("text10_ans").equals("1")) {
                        activity.textField10.setBackground(activity.getResources().getDrawable(R.drawable.edittext_bggreen));
                    }
                    if (object.has("text10_ans") && object.getString("text10_ans").equals("2")) {
                        activity.textField10.setBackground(activity.getResources().getDrawable(R.drawable.edittext_bgred));
                    }

                    // trim only removes outer whitespace; inner spaces, as in "a b", are kept for
                    // textField11.
                    if (object.has("text11")) {

                        String str11 = object.getString("text11").trim();
                        activity.textField11.setText(str11);

                    }
                    // text11_ans is compared as a string, so "00" is not "0" and leaves
                    // textField11 unchanged.
                    if (object.has("text11_ans") && object.getString("text11_ans").equals("0")) {
                        activity.textField11.setBackground(activity.getResources().getDrawable(R.drawable.edittext_bg));
                    }
                    if (object.has("text11_ans") && object.getString("text11_ans").equals("1")) {
                        activity.textField11.setBackground(activity.getResources().getDrawable(R.drawable.edittext_bggreen));
                    }
                    if (object.has("text11_ans") && object.getString("text11_ans").equals("2")) {
                        activity.textField11.setBackground(activity.getResources().getDrawable(R.drawable.edittext_bgred));
                    }

                    // Blocks for indices 12 to 24 repeat the same steps; any change to the colour
                    // rule must be made in every block to keep the fields consistent.
                    if (object.has("text12")) {

                        String str12 = object.getString("text12").trim();
                        activity.textField12.setText(str12);

                    }
                    // text12_ans sets textField12's background; a missing key, like any unmatched
                    // value, keeps the current one.
                    if (object.has("text12_ans") && object.getString("text12_ans").equals("0")) {
                        activity.textField12.setBackground(activity.getResources().getDrawable(R.drawable.edittext_bg));
                    }
                    if (object.has("text12_ans") && object.getString("text12_ans").equals("1")) {
                        activity.textField12.setBackground(activity.getResources().getDrawable(R.drawable.edittext_bggreen));
                    }
                    if (object.has("text12_ans") && object.getString("text12_ans").equals("2")) {
                        activity.textField12.setBackground(activity.getResources().getDrawable(R.drawable.edittext_bgred));
                    }

                    // An entry with fewer than 13 text keys is fine: this block and later ones
                    // simply skip their missing keys.
                    if (object.has("text13")) {

                        String str13 = object.getString("text13").trim();
                        activity.textField13.setText(str13);

                    }
                    // text13_ans colours textField13; a value of "2" passes only the third check
                    // below.
                    if (object.has("text13_ans") && object.getString("text13_ans").equals("0")) {
                        activity.textField13.setBackground(activity.getResources().getDrawable(R.drawable.edittext_bg));
                    }
                    if (object.has("text13_ans") && object.getString("text13_ans").equals("1")) {
                        activity.textField13.setBackground(activity.getResources().getDrawable(R.drawable.edittext_bggreen));
                    }
                    if (object.has("text13_ans") && object.getString("text13_ans").equals("2")) {
                        activity.textField13.setBackground(activity.getResources().getDrawable(R.drawable.edittext_bgred));
                    }

                    // text14 fills textField14; values are shown as received apart from trimming,
                    // with no further formatting.
                    if (object.has("text14")) {

                        String str14 = object.getString("text14").trim();
                        activity.textField14.setText(str14);

                    }
                    // textField14's colour follows the same three values; a JSON boolean true here
                    // reads as "true" and matches none.
                    if (object.has("text14_ans") && object.getString("text14_ans").equals("0")) {
                        activity.textField14.setBackground(activity.getResources().getDrawable(R.drawable.edittext_bg));
                    }
                    if (object.has("text14_ans") && object.getString("text14_ans").equals("1")) {
                        activity.textField14.setBackground(activity.getResources().getDrawable(R.drawable.edittext_bggreen));
                    }
                    if (object.has("text14_ans") && object.getString("text14_ans").equals("2")) {
                        activity.textField14.setBackground(activity.getResources().getDrawable(R.drawable.edittext_bgred));
                    }

                    // text15 goes to textField15; a number under text15 is shown in its string
                    // form, so 7 shows as "7".
                    if (object.has("text15")) {

                        String str15 = object.getString("text15").trim();
                        activity.textField15.setText(str15);

                    }
                    if (object.has("text15_ans") && object.getString("text15_ans").equals("0")) {
                        activity.textField15.setBackground(activity.getResources().getDrawable(R.drawable.edittext_bg));
                    }
                    if (object.has("text15_ans") && object.getString("text15_ans").equals("1")) {
                        activity.textField15.setBackground(activity.getResources().getDrawable(R.drawable.edittext_bggreen));
                    }
                    if (object.has("text15_ans") && object.getString("text15_ans").equals("2")) {
                        activity.textField15.setBackground(activity.getResources().getDrawable(R.drawable.edittext_bgred));
                    }

                    // A reply with text16 but no text16_ans sets textField16's text and leaves its
                    // colour as before.
                    if (object.has("text16")) {

                        String str16 = object.getString("text16").trim();
                        activity.textField16.setText(str16);

                    }
                    if (object.has("text16_ans") && object.getString("text16_ans").equals("0")) {
                        activity.textField16.setBackground(activity.getResources().getDrawable(R.drawable.edittext_bg));
                    }
                    if (object.has("text16_ans") && object.getString("text16_ans").equals("1")) {
                        activity.textField16.setBackground(activity.getResources().getDrawable(R.drawable.edittext_bggreen));
                    }
                    if (object.has("text16_ans") && object.getString("text16_ans").equals("2")) {
                        activity.textField16.setBackground(activity.getResources().getDrawable(R.drawable.edittext_bgred));
                    }

                    // text17 maps to textField17; the digits in the key and in the field name must
                    // match, since nothing else links them.
                    if (object.has("text17")) {

                        String str17 = object.getString("text17").trim();
                        activity.textField17.setText(str17);

                    }
                    if (object.has("text17_ans") && object.getString("text17_ans").equals("0")) {
                        activity.textField17.setBackground(activity.getResources().getDrawable(R.drawable.edittext_bg));
                    }
                    if (object.has("text17_ans") && object.getString("text17_ans").equals("1")) {
                        activity.textField17.setBackground(activity.getResources().getDrawable(R.drawable.edittext_bggreen));
                    }
                    if (object.has("text17_ans") && object.getString("text17_ans").equals("2")) {
                        activity.textField17.setBackground(activity.getResources().getDrawable(R.drawable.edittext_bgred));
                    }

                    // text18 goes to textField18 after trimming; an empty string still counts as
                    // present, so it clears the field's text.
                    if (object.has("text18")) {

                        String str18 = object.getString("text18").trim();
                        activity.textField18.setText(str18);

                    }
                    if (object.has("text18_ans") && object.getString("text18_ans").equals("0")) {
                        activity.textField18.setBackground(activity.getResources().getDrawable(R.drawable.edittext_bg));
                    }
                    if (object.has("text18_ans") && object.getString("text18_ans").equals("1")) {
                        activity.textField18.setBackground(activity.getResources().getDrawable(R.drawable.edittext_bggreen));
                    }
                    if (object.has("text18_ans") && object.getString("text18_ans").equals("2")) {
                        activity.textField18.setBackground(activity.getResources().getDrawable(R.drawable.edittext_bgred));
                    }

                    if (object.has("text19")) {

                        String str19 = object.getString("text19").trim();
                        activity.textField19.setText(str19);

                    }
                    // A text19_ans of "1" passes only the next check, so textField19 gets
                    // edittext_bggreen.
                    if (object.has("text19_ans") && object.getString("text19_ans").equals("0")) {
                        activity.textField19.setBackground(activity.getResources().getDrawable(R.drawable.edittext_bg));
                    }
                    if (object.has("text19_ans") && object.getString("text19_ans").equals("1")) {
                        activity.textField19.setBackground(activity.getResources().getDrawable(R.drawable.edittext_bggreen));
                    }
                    if (object.has("text19_ans") && object.getString("text19_ans").equals("2")) {
                        activity.textField19.setBackground(activity.getResources().getDrawable(R.drawable.edittext_bgred));
                    }

                    if (object.has("text20")) {

                        String str20 = object.getString("text20").trim();
                        activity.textField20.setText(str20);

                    }
                    // textField20's colour follows the same rule; with no match the field keeps
                    // the drawable it already had.
                    if (object.has("text20_ans") && object.getString("text20_ans").equals("0")) {
                        activity.textField20.setBackground(activity.getResources().getDrawable(R.drawable.edittext_bg));
                    }
                    if (object.has("text20_ans") && object.getString("text20_ans").equals("1")) {
                        activity.textField20.setBackground(activity.getResources().getDrawable(R.drawable.edittext_bggreen));
                    }
                    if (object.has("text20_ans") && object.getString("text20_ans").equals("2")) {
                        activity.textField20.setBackground(activity.getResources().getDrawable(R.drawable.edittext_bgred));
                    }

                    if (object.has("text21")) {

                        String str21 = object.getString("text21").trim();
                        activity.textField21.setText(str21);

                    }
                    if (object.has("text21_ans") && object.getString("text21_ans").equals("0")) {
                        activity.textField21.setBackground(activity.getResources().getDrawable(R.drawable.edittext_bg));
                    }
                    if (object.has("text21_ans") && object.getString("text21_ans").equals("1")) {
                        activity.textField21.setBackground(activity.getResources().getDrawable(R.drawable.edittext_bggreen));
                    }
                    if (object.has("text21_ans") && object.getString("text21_ans").equals("2")) {
                        activity.textField21.setBackground(activity.getResources().getDrawable(R.drawable.edittext_bgred));
                    }

                    // Trimming applies to the reply's text22 value before setText, never to text
                    // already in textField22.
                    if (object.has("text22")) {

                        String str22 = object.getString("text22").trim();
                        activity.textField22.setText(str22);

                    }
                    if (object.has("text22_ans") && object.getString("text22_ans").equals("0")) {
                        activity.textField22.setBackground(activity.getResources().getDrawable(R.drawable.edittext_bg));
                    }
                    if (object.has("text22_ans") && object.getString("text22_ans").equals("1")) {
                        activity.textField22.setBackground(activity.getResources().getDrawable(R.drawable.edittext_bggreen));
                    }
                    if (object.has("text22_ans") && object.getString("text22_ans").equals("2")) {
                        activity.textField22.setBackground(activity.getResources().getDrawable(R.drawable.edittext_bgred));
                    }

                    if (object.has("text23")) {

                        String str23 = object.getString("text23").trim();
                        activity.textField23.setText(str23);

                    }
                    // text23_ans sets textField23's background; values such as "true" or "yes" are
                    // not recognised and change nothing.
                    if (object.has("text23_ans") && object.getString("text23_ans").equals("0")) {
                        activity.textField23.setBackground(activity.getResources().getDrawable(R.drawable.edittext_bg));
                    }
                    if (object.has("text23_ans") && object.getString("text23_ans").equals("1")) {
                        activity.textField23.setBackground(activity.getResources().getDrawable(R.drawable.edittext_bggreen));
                    }
                    if (object.has("text23_ans") && object.getString("text23_ans").equals("2")) {
                        activity.textField23.setBackground(activity.getResources().getDrawable(R.drawable.edittext_bgred));
                    }

                    // text24 is the last key read; a text25 or later key in the entry is ignored
                    // because no block reads it.
                    if (object.has("text24")) {

                        String str24 = object.getString("text24").trim();
                        activity.textField24.setText(str24);

                    }
                    // text24_ans colours the last field with the same rule, after which onResult
                    // ends with no further action.
                    if (object.has("text24_ans") && object.getString("text24_ans").equals("0")) {
                        activity.textField24.setBackground(activity.getResources().getDrawable(R.drawable.edittext_bg));
                    }
                    if (object.has("text24_ans") && object.getString("text24_ans").equals("1")) {
                        activity.textField24.setBackground(activity.getResources().getDrawable(R.drawable.edittext_bggreen));
                    }
                    if (object.has("text24_ans") && object.getString("text24_ans").equals("2")) {
                        activity.textField24.setBackground(activity.getResources().getDrawable(R.drawable.edittext_bgred));
                    }

                }



            }
        } catch (JSONException e) {
            // Any JSONException ends parsing here; the stack trace goes to the log and the user
            // sees the same No Internet Connection toast that the activity shows when offline.
            e.printStackTrace();
            Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }
}
