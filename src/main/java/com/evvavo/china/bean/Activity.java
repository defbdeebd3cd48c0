/*
 * Serializable data holder for one activity record, made of plain getters and setters over text
 * fields, int fields and two nested lists. No method does more than read or write its own field,
 * so every default is the Java one: null for each String and list, 0 for each int. Amounts such as
 * apply_money and apply_ycoins, and all times, are kept as Strings, so any parsing or arithmetic
 * happens in the caller. Serializing an instance also requires the Comment and Place elements in
 * its lists to be serializable.
 */
package com.evvavo.china.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class Activity implements Serializable {
    /**
     * A fixed serialVersionUID keeps earlier serialized instances readable after compatible field
     * changes. Changing the value makes that older data fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 9005793027511191413L;
    /**
     * These Strings stay null until set. If a caller concatenates one onto a URL prefix, a missing
     * value becomes the text "null".
     */
    private String title, city, cover_img, cutoff_date, contact_person, content, cover_img_url, commercial_name, make_no, address;
    private String head_img, PATH, contact_tell, recommend_img, apply_ycoins, qrcode_path;
    private String release_date, end_time, start_time, apply_money, top_time, logo_img_url, order_no, cname, head_img_url;
    /**
     * An int that was never set reads back as 0, so a missing value cannot be told apart from an
     * explicit 0.
     */
    private int is_show, apply_id, state, activity_state, apply_type, apply_limit, star, is_collect, is_collected, is_entry_fee, apply_number;
    private int aid, top, recommend, user_type, label_id, is_apply, is_comment;
    /**
     * Both lists start as null rather than empty, so callers must null-check them before
     * iterating.
     */
    private ArrayList<Comment> commentList;
    private ArrayList<Place> price;

    /**
     * Returns the stored list itself, so any change a caller makes to it is visible through this
     * object.
     */
    public ArrayList<Place> getPrice() {
        return price;
    }

    public void setPrice(ArrayList<Place> price) {
        this.price = price;
    }

    public String getMake_no() {
        return make_no;
    }

    public void setMake_no(String make_no) {
        this.make_no = make_no;
    }

    public String getQrcode_path() {
        return qrcode_path;
    }

    public void setQrcode_path(String qrcode_path) {
        this.qrcode_path = qrcode_path;
    }

    /**
     * Static accessor for the serialization constant; it reads no instance state.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public int getActivity_state() {
        return activity_state;
    }

    public void setActivity_state(int activity_state) {
        this.activity_state = activity_state;
    }

    public String getRecommend_img() {
        return recommend_img;
    }

    public void setRecommend_img(String recommend_img) {
        this.recommend_img = recommend_img;
    }

    /**
     * Like getPrice, this returns the live list rather than a copy.
     */
    public ArrayList<Comment> getCommentList() {
        return commentList;
    }

    public void setCommentList(ArrayList<Comment> commentList) {
        this.commentList = commentList;
    }

    /**
     * head_img and head_img_url are separate fields, and setting one leaves the other unchanged.
     */
    public String getHead_img() {
        return head_img;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public String getPATH() {
        return PATH;
    }

    public void setPATH(String PATH) {
        this.PATH = PATH;
    }

    public void setApply_number(int apply_number) {
        this.apply_number = apply_number;
    }

    public int getApply_number() {
        return this.apply_number;
    }

    public void setLabel_id(int label_id) {
        this.label_id = label_id;
    }

    public int getLabel_id() {
        return this.label_id;
    }

    public void setContact_person(String contact_person) {
        this.contact_person = contact_person;
    }

    public String getContact_person() {
        return this.contact_person;
    }

    public void setApply_type(int apply_type) {
        this.apply_type = apply_type;
    }

    public int getApply_type() {
        return this.apply_type;
    }

    public void setAid(int aid) {
        this.aid = aid;
    }

    public int getAid() {
        return this.aid;
    }

    public void setIs_entry_fee(int is_entry_fee) {
        this.is_entry_fee = is_entry_fee;
    }

    public int getIs_entry_fee() {
        return this.is_entry_fee;
    }

    public void setTop_time(String top_time) {
        this.top_time = top_time;
    }

    public String getTop_time() {
        return this.top_time;
    }

    public void setRecommend(int recommend) {
        this.recommend = recommend;
    }

    public int getRecommend() {
        return this.recommend;
    }

    /**
     * cover_img is stored apart from cover_img_url, and each setter touches only its own field.
     */
    public void setCover_img(String cover_img) {
        this.cover_img = cover_img;
    }

    public String getCover_img() {
        return this.cover_img;
    }

    public void setCutoff_date(String cutoff_date) {
        this.cutoff_date = cutoff_date;
    }

    public String getCutoff_date() {
        return this.cutoff_date;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCity() {
        return this.city;
    }

    public void setContact_tell(String contact_tell) {
        this.contact_tell = contact_tell;
    }

    public String getContact_tell() {
        return this.contact_tell;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return this.content;
    }

    public void setIs_show(int is_show) {
        this.is_show = is_show;
    }

    public int getIs_show() {
        return this.is_show;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return this.title;
    }

    /**
     * The fee is held as a String, so a value like "99.00" keeps its formatting and must be parsed
     * before any arithmetic.
     */
    public void setApply_money(String apply_money) {
        this.apply_money = apply_money;
    }

    public String getApply_money() {
        return this.apply_money;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getEnd_time() {
        return this.end_time;
    }

    /**
     * Nothing here checks apply_number against apply_limit, so any cap on applications has to be
     * enforced by the caller.
     */
    public void setApply_limit(int apply_limit) {
        this.apply_limit = apply_limit;
    }

    public int getApply_limit() {
        return this.apply_limit;
    }

    public void setRelease_date(String release_date) {
        this.release_date = release_date;
    }

    public String getRelease_date() {
        return this.release_date;
    }

    /**
     * start_time, end_time, release_date and cutoff_date are unparsed Strings with no ordering
     * check between them, so an end before the start is stored as given.
     */
    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getStart_time() {
        return this.start_time;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getTop() {
        return this.top;
    }

    public String getCover_img_url() {
        return cover_img_url;
    }

    public void setCover_img_url(String cover_img_url) {
        this.cover_img_url = cover_img_url;
    }

    public int getUser_type() {
        return user_type;
    }

    public void setUser_type(int user_type) {
        this.user_type = user_type;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLogo_img_url() {
        return logo_img_url;
    }

    public void setLogo_img_url(String logo_img_url) {
        this.logo_img_url = logo_img_url;
    }

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    /**
     * is_collected and is_collect are two unlinked ints, and each holds only what its own setter
     * was given.
     */
    public int getIs_collected() {
        return is_collected;
    }

    public void setIs_collected(int is_collected) {
        this.is_collected = is_collected;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * apply_id is a field distinct from aid, so setting one never fills the other.
     */
    public int getApply_id() {
        return apply_id;
    }

    public void setApply_id(int apply_id) {
        this.apply_id = apply_id;
    }

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    /**
     * Like apply_money, this amount is a String that callers parse themselves.
     */
    public String getApply_ycoins() {
        return apply_ycoins;
    }

    public void setApply_ycoins(String apply_ycoins) {
        this.apply_ycoins = apply_ycoins;
    }

    public String getCommercial_name() {
        return commercial_name;
    }

    public void setCommercial_name(String commercial_name) {
        this.commercial_name = commercial_name;
    }

    public String getHead_img_url() {
        return head_img_url;
    }

    public void setHead_img_url(String head_img_url) {
        this.head_img_url = head_img_url;
    }

    public int getIs_collect() {
        return is_collect;
    }

    public void setIs_collect(int is_collect) {
        this.is_collect = is_collect;
    }

    public int getIs_comment() {
        return is_comment;
    }

    public void setIs_comment(int is_comment) {
        this.is_comment = is_comment;
    }

    public int getIs_apply() {
        return is_apply;
    }

    public void setIs_apply(int is_apply) {
        this.is_apply = is_apply;
    }
}
