/*
 * Pairs a top-level record (user id, test id, created date, two part strings and a Boolean status)
 * with a list of Result rows. Each row holds 24 numbered text values and 24 matching answer
 * values. Accessors on both levels read and write the public fields directly, so code may use
 * either route. Nothing here links a text to its answer beyond the shared number in the names, so
 * any comparison happens in callers. Every field starts as null, including the status and the
 * list.
 */
package com.belsanix.model;

import java.util.ArrayList;

public class ExtractResultModel {
    /**
     * Public, so callers can set these strings directly as well as through the setters below; none
     * is checked or trimmed.
     */
    public String created_date;
    public String part_a;
    public String part_b;
    public String test_id;
    public String user_id;

    public String getCreated_date() {
        return created_date;
    }

    public String getPart_a() {
        return part_a;
    }

    public String getPart_b() {
        return part_b;
    }

    /**
     * Returns the stored list itself, not a copy, so adding to it changes this model; it is null
     * until setResults is called or the field is assigned.
     */
    public ArrayList<Result> getResults() {
        return results;
    }

    /**
     * Returns the boxed Boolean, which is null until set; assigning it to a boolean in a caller
     * unboxes it and throws NullPointerException in that case.
     */
    public Boolean getStatus() {
        return status;
    }

    public String getTest_id() {
        return test_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setCreated_date(String created_date) {
        this.created_date = created_date;
    }

    public void setPart_a(String part_a) {
        this.part_a = part_a;
    }

    public void setPart_b(String part_b) {
        this.part_b = part_b;
    }

    /**
     * Stores the caller's list reference as is, so later edits by the caller remain visible
     * through getResults.
     */
    public void setResults(ArrayList<Result> results) {
        this.results = results;
    }

    /**
     * Accepts null as a third state besides true and false.
     */
    public void setStatus(Boolean status) {
        this.status = status;
    }

    public void setTest_id(String test_id) {
        this.test_id = test_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    /**
     * Declared after the accessors that use it, which Java allows because fields are visible
     * throughout the class body.
     */
    public ArrayList<ExtractResultModel.Result> results;
    /**
     * Boxed Boolean rather than boolean, so the default is null, not false.
     */
    public Boolean status;


    /**
     * Static nested class, so rows can be created with new ExtractResultModel.Result() and no
     * outer instance, unlike the inner classes in CourseListModel.
     */
    public static class Result {

        /**
         * Fields run in string-sorted order, so text1 is followed by text10 to text19 and only
         * then by text1_ans and text2; find a number's pair by name, not by position. Each of the
         * numbers 1 to 24 has a textN and a textN_ans field, 48 in all.
         */
        public String text1;
        public String text10;
        public String text10_ans;
        public String text11;
        public String text11_ans;
        public String text12;
        public String text12_ans;
        public String text13;
        public String text13_ans;
        public String text14;
        public String text14_ans;
        public String text15;
        public String text15_ans;
        public String text16;
        public String text16_ans;
        public String text17;
        public String text17_ans;
        public String text18;
        public String text18_ans;
        public String text19;
        public String text19_ans;
        /**
         * text1_ans sits here, after text19_ans, because of that string ordering; it pairs with
         * text1 at the top.
         */
        public String text1_ans;
        public String text2;
        public String text20;
        public String text20_ans;
        public String text21;
        public String text21_ans;
        public String text22;
        public String text22_ans;
        public String text23;
        public String text23_ans;
        public String text24;
        public String text24_ans;
        /**
         * Likewise text2_ans, which pairs with text2 above.
         */
        public String text2_ans;
        public String text3;
        public String text3_ans;
        public String text4;
        public String text4_ans;
        public String text5;
        public String text5_ans;
        public String text6;
        public String text6_ans;
        public String text7;
        public String text7_ans;
        public String text8;
        public String text8_ans;
        public String text9;
        public String text9_ans;

        /**
         * Getters follow the same sorted order as the fields and return each value untouched, or
         * null if it was never set; getText5 and getText5_ans, for example, read the pair numbered
         * 5.
         */
        public String getText1() {
            return text1;
        }

        public String getText10() {
            return text10;
        }

        public String getText10_ans() {
            return text10_ans;
        }

        public String getText11() {
            return text11;
        }

        public String getText11_ans() {
            return text11_ans;
        }

        public String getText12() {
            return text12;
        }

        public String getText12_ans() {
            return text12_ans;
        }

        public String getText13() {
            return text13;
        }

        public String getText13_ans() {
            return text13_ans;
        }

        public String getText14() {
            return text14;
        }

        public String getText14_ans() {
            return text14_ans;
        }

        public String getText15() {
            return text15;
        }

        public String getText15_ans() {
            return text15_ans;
        }

        public String getText16() {
            return text16;
        }

        public String getText16_ans() {
            return text16_ans;
        }

        public String getText17() {
            return text17;
        }

        public String getText17_ans() {
            return text17_ans;
        }

        public String getText18() {
            return text18;
        }

        public String getText18_ans() {
            return text18_ans;
        }

        public String getText19() {
            return text19;
        }

        public String getText19_ans() {
            return text19_ans;
        }

        /**
         * getText1_ans comes after the getters for 19, mirroring the field order, and reads the
         * answer paired with getText1.
         */
        public String getText1_ans() {
            return text1_ans;
        }

        public String getText2() {
            return text2;
        }

        public String getText20() {
            return text20;
        }

        public String getText20_ans() {
            return text20_ans;
        }

        public String getText21() {
            return text21;
        }

        public String getText21_ans() {
            return text21_ans;
        }

        public String getText22() {
            return text22;
        }

        public String getText22_ans() {
            return text22_ans;
        }

        public String getText23() {
            return text23;
        }

        public String getText23_ans() {
            return text23_ans;
        }

        /**
         * 24 is the highest number and no text25 field exists, so a caller looping over numbers
         * must stop at 24.
         */
        public String getText24() {
            return text24;
        }

        public String getText24_ans() {
            return text24_ans;
        }

        /**
         * getText2_ans pairs with getText2, even though it sits after the group for 20 to 24.
         */
        public String getText2_ans() {
            return text2_ans;
        }

        public String getText3() {
            return text3;
        }

        public String getText3_ans() {
            return text3_ans;
        }

        public String getText4() {
            return text4;
        }

        public String getText4_ans() {
            return text4_ans;
        }

        public String getText5() {
            return text5;
        }

        public String getText5_ans() {
            return text5_ans;
        }

        public String getText6() {
            return text6;
        }

        public String getText6_ans() {
            return text6_ans;
        }

        public String getText7() {
            return text7;
        }

        public String getText7_ans() {
            return text7_ans;
        }

        public String getText8() {
            return text8;
        }

        public String getText8_ans() {
            return text8_ans;
        }

        public String getText9() {
            return text9;
        }

        public String getText9_ans() {
            return text9_ans;
        }

        /**
         * Setters mirror the getters one for one and assign the argument directly, null included;
         * setting text7 leaves text7_ans unchanged, so a text and its answer are written
         * independently.
         */
        public void setText1(String text1) {
            this.text1 = text1;
        }

        public void setText10(String text10) {
            this.text10 = text10;
        }

        public void setText10_ans(String text10_ans) {
            this.text10_ans = text10_ans;
        }

        public void setText11(String text11) {
            this.text11 = text11;
        }

        public void setText11_ans(String text11_ans) {
            this.text11_ans = text11_ans;
        }

        public void setText12(String text12) {
            this.text12 = text12;
        }

        public void setText12_ans(String text12_ans) {
            this.text12_ans = text12_ans;
        }

        public void setText13(String text13) {
            this.text13 = text13;
        }

        public void setText13_ans(String text13_ans) {
            this.text13_ans = text13_ans;
        }

        public void setText14(String text14) {
            this.text14 = text14;
        }

        public void setText14_ans(String text14_ans) {
            this.text14_ans = text14_ans;
        }

        public void setText15(String text15) {
            this.text15 = text15;
        }

        public void setText15_ans(String text15_ans) {
            this.text15_ans = text15_ans;
        }

        public void setText16(String text16) {
            this.text16 = text16;
        }

        public void setText16_ans(String text16_ans) {
            this.text16_ans = text16_ans;
        }

        public void setText17(String text17) {
            this.text17 = text17;
        }

        public void setText17_ans(String text17_ans) {
            this.text17_ans = text17_ans;
        }

        public void setText18(String text18) {
            this.text18 = text18;
        }

        public void setText18_ans(String text18_ans) {
            this.text18_ans = text18_ans;
        }

        public void setText19(String text19) {
            this.text19 = text19;
        }

        public void setText19_ans(String text19_ans) {
            this.text19_ans = text19_ans;
        }

        /**
         * setText1_ans writes the answer paired with setText1; like the getter, its place follows
         * string order.
         */
        public void setText1_ans(String text1_ans) {
            this.text1_ans = text1_ans;
        }

        public void setText2(String text2) {
            this.text2 = text2;
        }

        public void setText20(String text20) {
            this.text20 = text20;
        }

        public void setText20_ans(String text20_ans) {
            this.text20_ans = text20_ans;
        }

        public void setText21(String text21) {
            this.text21 = text21;
        }

        public void setText21_ans(String text21_ans) {
            this.text21_ans = text21_ans;
        }

        public void setText22(String text22) {
            this.text22 = text22;
        }

        public void setText22_ans(String text22_ans) {
            this.text22_ans = text22_ans;
        }

        public void setText23(String text23) {
            this.text23 = text23;
        }

        public void setText23_ans(String text23_ans) {
            this.text23_ans = text23_ans;
        }

        /**
         * setText24 and setText24_ans close the range, and a value meant for a 25th pair has no
         * field to go to.
         */
        public void setText24(String text24) {
            this.text24 = text24;
        }

        public void setText24_ans(String text24_ans) {
            this.text24_ans = text24_ans;
        }

        /**
         * setText2_ans pairs with setText2, which sits after setText1_ans.
         */
        public void setText2_ans(String text2_ans) {
            this.text2_ans = text2_ans;
        }

        public void setText3(String text3) {
            this.text3 = text3;
        }

        public void setText3_ans(String text3_ans) {
            this.text3_ans = text3_ans;
        }

        public void setText4(String text4) {
            this.text4 = text4;
        }

        public void setText4_ans(String text4_ans) {
            this.text4_ans = text4_ans;
        }

        public void setText5(String text5) {
            this.text5 = text5;
        }

        public void setText5_ans(String text5_ans) {
            this.text5_ans = text5_ans;
        }

        public void setText6(String text6) {
            this.text6 = text6;
        }

        public void setText6_ans(String text6_ans) {
            this.text6_ans = text6_ans;
        }

        public void setText7(String text7) {
            this.text7 = text7;
        }

        public void setText7_ans(String text7_ans) {
            this.text7_ans = text7_ans;
        }

        public void setText8(String text8) {
            this.text8 = text8;
        }

        public void setText8_ans(String text8_ans) {
            this.text8_ans = text8_ans;
        }

        public void setText9(String text9) {
            this.text9 = text9;
        }

        /**
         * Last setter; together with setText9 it completes the 48 field writers, one for each
         * public field.
         */
        public void setText9_ans(String text9_ans) {
            this.text9_ans = text9_ans;
        }
    }
}
