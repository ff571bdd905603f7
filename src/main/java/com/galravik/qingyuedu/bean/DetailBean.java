/*
 * Carries one article's detail record as plain String fields with getter and setter pairs, plus a
 * toString that prints every field. Nothing here validates, converts or links the fields, so
 * times, ids and flags reach callers exactly as they were set. Several fields come in raw and _str
 * pairs or in id and name pairs, and each half is set on its own.
 */
package com.galravik.qingyuedu.bean;

import java.io.Serializable;

/**
 * 文章详情返回数据
 */
public class DetailBean implements Serializable {

    /**
     * Builds one line naming each of the 49 fields in declaration order, with each value in single
     * quotes. A null field prints as title='null', which looks the same as the text null, so this
     * output suits logging rather than parsing back.
     */
    @Override
    public String toString() {
        return "DetailBean{" +
                "id='" + id + '\'' +
                ", source_id='" + source_id + '\'' +
                ", source_name='" + source_name + '\'' +
                ", category_id='" + category_id + '\'' +
                ", pushed_category_id='" + pushed_category_id + '\'' +
                ", crawl_content_id='" + crawl_content_id + '\'' +
                ", title='" + title + '\'' +
                ", subtitle='" + subtitle + '\'' +
                ", author='" + author + '\'' +
                ", list_pic_url='" + list_pic_url + '\'' +
                ", art_type='" + art_type + '\'' +
                ", content_keyword='" + content_keyword + '\'' +
                ", description='" + description + '\'' +
                ", publish_status='" + publish_status + '\'' +
                ", article_related='" + article_related + '\'' +
                ", article_url='" + article_url + '\'' +
                ", ori_url='" + ori_url + '\'' +
                ", publish_time='" + publish_time + '\'' +
                ", publish_time_str='" + publish_time_str + '\'' +
                ", travel_map='" + travel_map + '\'' +
                ", travel_description='" + travel_description + '\'' +
                ", foodie_city_id='" + foodie_city_id + '\'' +
                ", foodie_city_priority='" + foodie_city_priority + '\'' +
                ", foodie_vocabulary='" + foodie_vocabulary + '\'' +
                ", departure_time='" + departure_time + '\'' +
                ", departure_time_str='" + departure_time_str + '\'' +
                ", departure_place_id='" + departure_place_id + '\'' +
                ", departure_place='" + departure_place + '\'' +
                ", contest_time='" + contest_time + '\'' +
                ", contest_time_str='" + contest_time_str + '\'' +
                ", dead_time='" + dead_time + '\'' +
                ", dead_time_str='" + dead_time_str + '\'' +
                ", contest_city_id='" + contest_city_id + '\'' +
                ", contest_city='" + contest_city + '\'' +
                ", registration_fee='" + registration_fee + '\'' +
                ", registration_url='" + registration_url + '\'' +
                ", main_text='" + main_text + '\'' +
                ", title_pic_url='" + title_pic_url + '\'' +
                ", category_priority='" + category_priority + '\'' +
                ", extra3='" + extra3 + '\'' +
                ", extra4='" + extra4 + '\'' +
                ", roadbook_travel_pic='" + roadbook_travel_pic + '\'' +
                ", create_time='" + create_time + '\'' +
                ", update_time='" + update_time + '\'' +
                ", draft_create_time='" + draft_create_time + '\'' +
                ", art_source_type='" + art_source_type + '\'' +
                ", is_show='" + is_show + '\'' +
                ", publisher_uid='" + publisher_uid + '\'' +
                ", publisher_name='" + publisher_name + '\'' +
                '}';
    }

    /**
     * Every field is a String, and String is serializable, so an instance serializes with all of
     * its values. Any field stays null until its setter runs, because only the implicit
     * constructor exists and no field has a default.
     */
    private String id;
    private String source_id;
    private String source_name;
    private String category_id;
    private String pushed_category_id;
    private String crawl_content_id;
    private String title;
    private String subtitle;
    private String author;
    private String list_pic_url;
    private String art_type;
    private String content_keyword;
    private String description;
    /**
     * Status and flag fields such as this one and is_show are text, so checks must use equals. ==
     * compares references and can be false for equal text.
     */
    private String publish_status;
    private String article_related;
    /**
     * article_url and ori_url are separate fields. Setting one leaves the other as it was, and
     * neither is checked for form.
     */
    private String article_url;
    private String ori_url;
    /**
     * publish_time and publish_time_str are stored independently, and setting one never updates
     * the other. Code that changes a time must set both, or readers of the two will disagree. The
     * same holds for the departure, contest and dead time pairs.
     */
    private String publish_time;
    private String publish_time_str;
    private String travel_map;
    private String travel_description;
    /**
     * Held as text like every other id here. Ids must be compared with equals, and ordering them
     * as strings puts "10" before "9".
     */
    private String foodie_city_id;
    private String foodie_city_priority;
    private String foodie_vocabulary;
    private String departure_time;
    private String departure_time_str;
    /**
     * departure_place_id and departure_place are unlinked. A new id stored with the old place name
     * leaves the two out of step.
     */
    private String departure_place_id;
    private String departure_place;
    private String contest_time;
    private String contest_time_str;
    private String dead_time;
    private String dead_time_str;
    /**
     * contest_city_id and contest_city follow the same rule: each setter changes only its own
     * field.
     */
    private String contest_city_id;
    private String contest_city;
    /**
     * The fee is kept as text, so any sum or comparison needs it parsed first. The parse must
     * handle a null or non-numeric value.
     */
    private String registration_fee;
    private String registration_url;
    private String main_text;
    private String title_pic_url;
    private String category_priority;
    /**
     * extra3 and extra4 carry no meaning inside this class; they are stored and printed like every
     * other field.
     */
    private String extra3;
    private String extra4;
    private String roadbook_travel_pic;
    /**
     * Three separate timestamps held as text with no _str companion. Nothing here orders them, and
     * comparing them as strings follows time order only if they share one fixed-width format.
     */
    private String create_time;
    private String update_time;
    private String draft_create_time;
    private String art_source_type;
    private String is_show;
    /**
     * publisher_uid and publisher_name are set independently, like the other id and name pairs.
     */
    private String publisher_uid;
    private String publisher_name;

    /**
     * Each getter returns the stored reference as is, with no default for null, so callers must
     * check for null before use.
     */
    public String getId() {
        return id;
    }

    /**
     * Each setter stores its argument as given, null included, with no trimming or checks. A later
     * toString shows exactly what was set.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getSource_id() {
        return source_id;
    }

    public void setSource_id(String source_id) {
        this.source_id = source_id;
    }

    public String getSource_name() {
        return source_name;
    }

    public void setSource_name(String source_name) {
        this.source_name = source_name;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getPushed_category_id() {
        return pushed_category_id;
    }

    public void setPushed_category_id(String pushed_category_id) {
        this.pushed_category_id = pushed_category_id;
    }

    public String getCrawl_content_id() {
        return crawl_content_id;
    }

    public void setCrawl_content_id(String crawl_content_id) {
        this.crawl_content_id = crawl_content_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getList_pic_url() {
        return list_pic_url;
    }

    public void setList_pic_url(String list_pic_url) {
        this.list_pic_url = list_pic_url;
    }

    public String getArt_type() {
        return art_type;
    }

    public void setArt_type(String art_type) {
        this.art_type = art_type;
    }

    public String getContent_keyword() {
        return content_keyword;
    }

    public void setContent_keyword(String content_keyword) {
        this.content_keyword = content_keyword;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPublish_status() {
        return publish_status;
    }

    public void setPublish_status(String publish_status) {
        this.publish_status = publish_status;
    }

    public String getArticle_related() {
        return article_related;
    }

    public void setArticle_related(String article_related) {
        this.article_related = article_related;
    }

    public String getArticle_url() {
        return article_url;
    }

    public void setArticle_url(String article_url) {
        this.article_url = article_url;
    }

    public String getOri_url() {
        return ori_url;
    }

    public void setOri_url(String ori_url) {
        this.ori_url = ori_url;
    }

    /**
     * Returns the raw time text, not the _str form. Pick the getter that matches what the caller
     * needs, since no conversion between them exists here.
     */
    public String getPublish_time() {
        return publish_time;
    }

    public void setPublish_time(String publish_time) {
        this.publish_time = publish_time;
    }

    public String getPublish_time_str() {
        return publish_time_str;
    }

    public void setPublish_time_str(String publish_time_str) {
        this.publish_time_str = publish_time_str;
    }

    public String getTravel_map() {
        return travel_map;
    }

    public void setTravel_map(String travel_map) {
        this.travel_map = travel_map;
    }

    public String getTravel_description() {
        return travel_description;
    }

    public void setTravel_description(String travel_description) {
        this.travel_description = travel_description;
    }

    public String getFoodie_city_id() {
        return foodie_city_id;
    }

    public void setFoodie_city_id(String foodie_city_id) {
        this.foodie_city_id = foodie_city_id;
    }

    public String getFoodie_city_priority() {
        return foodie_city_priority;
    }

    public void setFoodie_city_priority(String foodie_city_priority) {
        this.foodie_city_priority = foodie_city_priority;
    }

    public String getFoodie_vocabulary() {
        return foodie_vocabulary;
    }

    public void setFoodie_vocabulary(String foodie_vocabulary) {
        this.foodie_vocabulary = foodie_vocabulary;
    }

    public String getDeparture_time() {
        return departure_time;
    }

    public void setDeparture_time(String departure_time) {
        this.departure_time = departure_time;
    }

    public String getDeparture_time_str() {
        return departure_time_str;
    }

    public void setDeparture_time_str(String departure_time_str) {
        this.departure_time_str = departure_time_str;
    }

    public String getDeparture_place_id() {
        return departure_place_id;
    }

    public void setDeparture_place_id(String departure_place_id) {
        this.departure_place_id = departure_place_id;
    }

    public String getDeparture_place() {
        return departure_place;
    }

    public void setDeparture_place(String departure_place) {
        this.departure_place = departure_place;
    }

    public String getContest_time() {
        return contest_time;
    }

    public void setContest_time(String contest_time) {
        this.contest_time = contest_time;
    }

    public String getContest_time_str() {
        return contest_time_str;
    }

    public void setContest_time_str(String contest_time_str) {
        this.contest_time_str = contest_time_str;
    }

    public String getDead_time() {
        return dead_time;
    }

    public void setDead_time(String dead_time) {
        this.dead_time = dead_time;
    }

    public String getDead_time_str() {
        return dead_time_str;
    }

    public void setDead_time_str(String dead_time_str) {
        this.dead_time_str = dead_time_str;
    }

    public String getContest_city_id() {
        return contest_city_id;
    }

    public void setContest_city_id(String contest_city_id) {
        this.contest_city_id = contest_city_id;
    }

    public String getContest_city() {
        return contest_city;
    }

    public void setContest_city(String contest_city) {
        this.contest_city = contest_city;
    }

    public String getRegistration_fee() {
        return registration_fee;
    }

    public void setRegistration_fee(String registration_fee) {
        this.registration_fee = registration_fee;
    }

    public String getRegistration_url() {
        return registration_url;
    }

    public void setRegistration_url(String registration_url) {
        this.registration_url = registration_url;
    }

    public String getMain_text() {
        return main_text;
    }

    public void setMain_text(String main_text) {
        this.main_text = main_text;
    }

    /**
     * title_pic_url and list_pic_url are two separate picture fields, and either may be set
     * without the other.
     */
    public String getTitle_pic_url() {
        return title_pic_url;
    }

    public void setTitle_pic_url(String title_pic_url) {
        this.title_pic_url = title_pic_url;
    }

    public String getCategory_priority() {
        return category_priority;
    }

    public void setCategory_priority(String category_priority) {
        this.category_priority = category_priority;
    }

    public String getExtra3() {
        return extra3;
    }

    public void setExtra3(String extra3) {
        this.extra3 = extra3;
    }

    public String getExtra4() {
        return extra4;
    }

    public void setExtra4(String extra4) {
        this.extra4 = extra4;
    }

    /**
     * A single String here, while DetailrRoadbookBean keeps its travel pictures as a list. Neither
     * form is converted into the other in this class.
     */
    public String getRoadbook_travel_pic() {
        return roadbook_travel_pic;
    }

    public void setRoadbook_travel_pic(String roadbook_travel_pic) {
        this.roadbook_travel_pic = roadbook_travel_pic;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public String getDraft_create_time() {
        return draft_create_time;
    }

    public void setDraft_create_time(String draft_create_time) {
        this.draft_create_time = draft_create_time;
    }

    public String getArt_source_type() {
        return art_source_type;
    }

    public void setArt_source_type(String art_source_type) {
        this.art_source_type = art_source_type;
    }

    /**
     * Returns the flag text as set. Calling equals on the returned value throws when it is null,
     * so compare with the constant on the left.
     */
    public String getIs_show() {
        return is_show;
    }

    public void setIs_show(String is_show) {
        this.is_show = is_show;
    }

    public String getPublisher_uid() {
        return publisher_uid;
    }

    public void setPublisher_uid(String publisher_uid) {
        this.publisher_uid = publisher_uid;
    }

    public String getPublisher_name() {
        return publisher_name;
    }

    public void setPublisher_name(String publisher_name) {
        this.publisher_name = publisher_name;
    }
}
