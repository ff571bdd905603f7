/*
 * Holds one roadbook entry, keyed by id and content_id and numbered by day_no. It carries text
 * fields for the route, distance, cost, times and user ids, a list of picture strings, and a list
 * of NaviBean navigation items. Like DetailBean, it only stores what its setters receive. toString
 * prints every field, and the two lists appear through their own toString.
 */
package com.galravik.qingyuedu.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 旅游攻略
 */
public class DetailrRoadbookBean implements Serializable {

    /**
     * The two list fields are printed without quotes. A null list shows as travel_pics=null, while
     * an empty one shows as travel_pics=[]. Text fields appear in single quotes.
     */
    @Override
    public String toString() {
        return "DetailrRoadbookBean{" +
                "id='" + id + '\'' +
                ", content_id='" + content_id + '\'' +
                ", day_no='" + day_no + '\'' +
                ", road_map='" + road_map + '\'' +
                ", travel_pics=" + travel_pics +
                ", travel_from='" + travel_from + '\'' +
                ", travel_in_way='" + travel_in_way + '\'' +
                ", travel_destination='" + travel_destination + '\'' +
                ", travel_method='" + travel_method + '\'' +
                ", travel_distance='" + travel_distance + '\'' +
                ", travel_expend='" + travel_expend + '\'' +
                ", travel_content='" + travel_content + '\'' +
                ", create_time='" + create_time + '\'' +
                ", create_uid='" + create_uid + '\'' +
                ", update_time='" + update_time + '\'' +
                ", update_uid='" + update_uid + '\'' +
                ", is_delete='" + is_delete + '\'' +
                ", nav_detail=" + nav_detail +
                '}';
    }

    private String id;
    private String content_id;
    /**
     * Kept as text, so ordering entries by day needs parsing: as strings, "10" sorts before "2".
     */
    private String day_no;
    private String road_map;
    /**
     * The getter returns this same list rather than a copy, and the setter keeps the caller's
     * list. Changes made on either side therefore show up here.
     */
    private ArrayList<String> travel_pics;
    private String travel_from;
    private String travel_in_way;
    private String travel_destination;
    private String travel_method;
    private String travel_distance;
    /**
     * Distance and expense are text, so any totals across entries need each value parsed first.
     */
    private String travel_expend;
    private String travel_content;
    /**
     * The create and update times and uids are four independent fields. Setting update_time leaves
     * update_uid unchanged.
     */
    private String create_time;
    private String create_uid;
    private String update_time;
    private String update_uid;
    /**
     * is_delete is text like every other flag here. This class does not act on it, so callers must
     * do any filtering by it themselves.
     */
    private String is_delete;
    /**
     * Null until set. Iterating it without a null check throws, while an empty list simply yields
     * no items.
     */
    private ArrayList<NaviBean> nav_detail;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent_id() {
        return content_id;
    }

    public void setContent_id(String content_id) {
        this.content_id = content_id;
    }

    public String getDay_no() {
        return day_no;
    }

    public void setDay_no(String day_no) {
        this.day_no = day_no;
    }

    public String getRoad_map() {
        return road_map;
    }

    public void setRoad_map(String road_map) {
        this.road_map = road_map;
    }

    public ArrayList<String> getTravel_pics() {
        return travel_pics;
    }

    public void setTravel_pics(ArrayList<String> travel_pics) {
        this.travel_pics = travel_pics;
    }

    public String getTravel_from() {
        return travel_from;
    }

    public void setTravel_from(String travel_from) {
        this.travel_from = travel_from;
    }

    public String getTravel_in_way() {
        return travel_in_way;
    }

    public void setTravel_in_way(String travel_in_way) {
        this.travel_in_way = travel_in_way;
    }

    public String getTravel_destination() {
        return travel_destination;
    }

    public void setTravel_destination(String travel_destination) {
        this.travel_destination = travel_destination;
    }

    public String getTravel_method() {
        return travel_method;
    }

    public void setTravel_method(String travel_method) {
        this.travel_method = travel_method;
    }

    public String getTravel_distance() {
        return travel_distance;
    }

    public void setTravel_distance(String travel_distance) {
        this.travel_distance = travel_distance;
    }

    public String getTravel_expend() {
        return travel_expend;
    }

    public void setTravel_expend(String travel_expend) {
        this.travel_expend = travel_expend;
    }

    public String getTravel_content() {
        return travel_content;
    }

    public void setTravel_content(String travel_content) {
        this.travel_content = travel_content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getCreate_uid() {
        return create_uid;
    }

    public void setCreate_uid(String create_uid) {
        this.create_uid = create_uid;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public String getUpdate_uid() {
        return update_uid;
    }

    public void setUpdate_uid(String update_uid) {
        this.update_uid = update_uid;
    }

    public String getIs_delete() {
        return is_delete;
    }

    public void setIs_delete(String is_delete) {
        this.is_delete = is_delete;
    }

    /**
     * Returns the stored list itself, so adding items to it alters this bean.
     */
    public ArrayList<NaviBean> getNav_detail() {
        return nav_detail;
    }

    public void setNav_detail(ArrayList<NaviBean> nav_detail) {
        this.nav_detail = nav_detail;
    }
}
