/*
 * Holds one listening test: id, name, price, product id and a paid flag. For each of its two parts
 * it also keeps an audio id, an audio URL and a video URL, and the _1 and _2 suffixes pair the
 * fields of the same part. ListeningPartAAdapter reads test_name, payment and price to draw each
 * row. Booleans read false and strings null until set.
 */
package com.belsanix.model;

/**
 * One sample listening test with its two audio parts. Fields are named as the JSON keys.
 */
public class ListeningPartModel {

    private String id;
    /**
     * When true, ListeningPartAAdapter hides the price for this test.
     */
    private boolean payment;
    private String test_name;
    /**
     * ListeningPartAAdapter puts a pound sign in front, e.g. "5" shows as "£5".
     */
    private String price;
    private String product_id;
    /**
     * audio_id_1, audio_url_1 and video_url_1 describe the first part; the fields ending in _2
     * describe the second.
     */
    private String audio_id_1;
    private String audio_id_2;
    private String audio_url_1;
    private String audio_url_2;
    private String video_url_1;
    private String video_url_2;
    /**
     * Primitive flag, read through is_already_set(), and false until setIs_already_set is called.
     */
    private boolean is_already_set;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isPayment() {
        return payment;
    }

    public void setPayment(boolean payment) {
        this.payment = payment;
    }

    public String getTest_name() {
        return test_name;
    }

    public void setTest_name(String test_name) {
        this.test_name = test_name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getAudio_id_1() {
        return audio_id_1;
    }

    public void setAudio_id_1(String audio_id_1) {
        this.audio_id_1 = audio_id_1;
    }

    public String getAudio_id_2() {
        return audio_id_2;
    }

    public void setAudio_id_2(String audio_id_2) {
        this.audio_id_2 = audio_id_2;
    }

    public String getAudio_url_1() {
        return audio_url_1;
    }

    public void setAudio_url_1(String audio_url_1) {
        this.audio_url_1 = audio_url_1;
    }

    public String getAudio_url_2() {
        return audio_url_2;
    }

    public void setAudio_url_2(String audio_url_2) {
        this.audio_url_2 = audio_url_2;
    }

    public String getVideo_url_1() {
        return video_url_1;
    }

    public void setVideo_url_1(String video_url_1) {
        this.video_url_1 = video_url_1;
    }

    public String getVideo_url_2() {
        return video_url_2;
    }

    public void setVideo_url_2(String video_url_2) {
        this.video_url_2 = video_url_2;
    }

    public boolean is_already_set() {
        return is_already_set;
    }

    public void setIs_already_set(boolean is_already_set) {
        this.is_already_set = is_already_set;
    }
}
