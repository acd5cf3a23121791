/*
 * Holds one leaderboard entry as strings: the player name, test title and time, and the correct
 * and total counts that LeaderboardAdapter joins into a correct/total score.
 */
package com.belsanix.model;

/**
 * One leaderboard row. Fields are named as the JSON keys.
 */
public class LeaderBoardModel {

    private String name;
    /**
     * Kept as strings, so the adapter shows them as sent, without parsing, and a non-numeric value
     * appears unchanged.
     */
    private String total_question;
    private String currect_ans;
    private String title;
    private String time;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTotal_question() {
        return total_question;
    }

    public void setTotal_question(String total_question) {
        this.total_question = total_question;
    }

    public String getCurrect_ans() {
        return currect_ans;
    }

    public void setCurrect_ans(String currect_ans) {
        this.currect_ans = currect_ans;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
