/*
 * Holds one entry of the video list: id, title, image, the video id, price, description, product
 * id and a paid flag. image has only a setter, so it can be stored but not read back through this
 * class. payment reads false until set.
 */
package com.belsanix.model;

/**
 * One video of the video list. Fields are named as the JSON keys, except video, which holds video_id.
 */
public class VideoListModel {

    private String id;
    private String title;
    private String image;
    private String video;
    private String price;
    private String description;
    /**
     * Primitive, so an item built without setPayment counts as unpaid.
     */
    private boolean payment;
    private String product_id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isPayment() {
        return payment;
    }

    public void setPayment(boolean payment) {
        this.payment = payment;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }
}
