/*
 * Holds one article or activity entry as a serializable set of fields, read and written only
 * through plain getters and setters with no validation, defaulting or derived values. Lists of it
 * travel inside SearchDateBean. Several values exist twice, under snake_case and camelCase names
 * (ori_url/oriUrl, article_url/articleUrl, category_id/categoryId). Each pair is two independent
 * fields, so a reader must check which one the data source filled. toString prints every field for
 * logging.
 */
package com.galravik.qingyuedu.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class shape; adding,
 * removing or retyping a field changes it, and previously serialized instances can then no longer
 * be read back.
 */
public class InformationBean implements Serializable {
    private String channelIcon;
    private int is_show;//是否显示活动，1显示，0不显示
    private boolean isCollection;//是否收藏，true收藏
    private String subtitle;//副标题
    /**
     * An int here, while InformationDetailBean keeps its template as a String, so comparing the
     * two needs an explicit conversion.
     */
    private int template;//app 模板值
    private String title;    //文章标题
    private int art_type;//活动类型
    /**
     * Independent of oriUrl below: setting one leaves the other untouched, so code that reads only
     * one of them sees null if the payload supplied the other.
     */
    private String ori_url;
    /**
     * Kept as a String rather than a number, so sorting or arithmetic on this value needs an
     * explicit parse that copes with null or non-numeric text.
     */
    private String pv; // 阅读量
    /**
     * Primitive int, so a missing id reads as 0 rather than null.
     */
    private int id;
    private String time; // 时间
    private int like_num;//喜欢人数
    /**
     * Paired with article_url in the same way: two separate fields, and nothing here copies one
     * into the other.
     */
    private String articleUrl;
    private String list_pic_url; // 图片url
    private String description;//描述
    private int is_end;//是否有结束时间，1：有  ，0：没有
    private String source_id;
    /**
     * Start and end times are stored as raw strings in whatever format arrived; nothing here
     * parses or compares them, so any check that the start precedes the end belongs to the caller.
     */
    private String contest_time; // 开始时间
    private String oriUrl;
    private String publishTime;
    private String create_time;
    private String departure_time; // 结束时间
    private String sourceName;
    /**
     * Nested object that stays null until setSource is called; toString then prints source=null.
     */
    private SourceBean source;
    private String departure_place; // 目的地
    private String sourceLogo;
    /**
     * A picture URL kept apart from list_pic_url; the two are stored and printed separately and
     * never fall back to each other.
     */
    private String titlePicUrl;
    /**
     * Starts false on a fresh instance and is read through isRead() and written through setRead().
     */
    private boolean isRead;
    private String article_url;
    private String contest_city; // 举办城市
    private String mainText;
    private String channelName;
    /**
     * category_id and categoryId are two separate ints that both default to 0, so a 0 cannot tell
     * an absent category from a real category 0.
     */
    private int category_id;
    private int categoryId;
    private String contentKeyword;

    public String getTitlePicUrl() {
        return titlePicUrl;
    }

    public void setTitlePicUrl(String titlePicUrl) {
        this.titlePicUrl = titlePicUrl;
    }



    public int getLike_num() {
        return like_num;
    }

    public void setLike_num(int like_num) {
        this.like_num = like_num;
    }

    public int getIs_show() {
        return is_show;
    }

    public void setIs_show(int is_show) {
        this.is_show = is_show;
    }

    public String getOriUrl() {
        return oriUrl;
    }

    public void setOriUrl(String oriUrl) {
        this.oriUrl = oriUrl;
    }

    public String getArticleUrl() {
        return articleUrl;
    }

    public void setArticleUrl(String articleUrl) {
        this.articleUrl = articleUrl;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public int is_end() {
        return is_end;
    }

    public void setIs_end(int is_end) {
        this.is_end = is_end;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getChannelIcon() {
        return channelIcon;
    }

    public void setChannelIcon(String channelIcon) {
        this.channelIcon = channelIcon;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getContentKeyword() {
        return contentKeyword;
    }

    public void setContentKeyword(String contentKeyword) {
        this.contentKeyword = contentKeyword;
    }

    public String getMainText() {
        return mainText;
    }

    public void setMainText(String mainText) {
        this.mainText = mainText;
    }

    public String getSourceLogo() {
        return sourceLogo;
    }

    public void setSourceLogo(String sourceLogo) {
        this.sourceLogo = sourceLogo;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public int getTemplate() {
        return template;
    }

    public void setTemplate(int template) {
        this.template = template;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public int getArt_type() {
        return art_type;
    }

    public void setArt_type(int art_type) {
        this.art_type = art_type;
    }

    public String getArticle_url() {
        return article_url;
    }

    public void setArticle_url(String article_url) {
        this.article_url = article_url;
    }

    public int getCategory_id() {
        return category_id;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public String getContest_city() {
        return contest_city;
    }

    public void setContest_city(String contest_city) {
        this.contest_city = contest_city;
    }

    public String getContest_time() {
        return contest_time;
    }

    public void setContest_time(String contest_time) {
        this.contest_time = contest_time;
    }

    public String getDeparture_place() {
        return departure_place;
    }

    public void setDeparture_place(String departure_place) {
        this.departure_place = departure_place;
    }

    public String getDeparture_time() {
        return departure_time;
    }

    public void setDeparture_time(String departure_time) {
        this.departure_time = departure_time;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isCollection() {
        return isCollection;
    }

    public void setCollection(boolean collection) {
        isCollection = collection;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public String getList_pic_url() {
        return list_pic_url;
    }

    public void setList_pic_url(String list_pic_url) {
        this.list_pic_url = list_pic_url;
    }

    public String getOri_url() {
        return ori_url;
    }

    public void setOri_url(String ori_url) {
        this.ori_url = ori_url;
    }

    public String getPv() {
        return pv;
    }

    public void setPv(String pv) {
        this.pv = pv;
    }

    public SourceBean getSource() {
        return source;
    }

    public void setSource(SourceBean source) {
        this.source = source;
    }

    public String getSource_id() {
        return source_id;
    }

    public void setSource_id(String source_id) {
        this.source_id = source_id;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    @Override
    public String toString() {
        // Concatenates every field, in an order different from the declarations. Null strings
        // print inside quotes as the text null, for example title='null', and source is rendered
        // by SourceBean's own toString.
        return "InformationBean{" +
                "source_id='" + source_id + '\'' +
                ", source=" + source +
                ", time='" + time + '\'' +
                ", list_pic_url='" + list_pic_url + '\'' +
                ", title='" + title + '\'' +
                ", subtitle='" + subtitle + '\'' +
                ", departure_time='" + departure_time + '\'' +
                ", departure_place='" + departure_place + '\'' +
                ", art_type=" + art_type +
                ", category_id=" + category_id +
                ", contest_city='" + contest_city + '\'' +
                ", contest_time='" + contest_time + '\'' +
                ", id=" + id +
                ", ori_url='" + ori_url + '\'' +
                ", article_url='" + article_url + '\'' +
                ", pv='" + pv + '\'' +
                ", isRead=" + isRead +
                ", isCollection=" + isCollection +
                ", publishTime='" + publishTime + '\'' +
                ", template=" + template +
                ", create_time='" + create_time + '\'' +
                ", is_end=" + is_end +
                ", description='" + description + '\'' +
                ", is_show=" + is_show +
                ", like_num=" + like_num +
                ", contentKeyword='" + contentKeyword + '\'' +
                ", mainText='" + mainText + '\'' +
                ", sourceName='" + sourceName + '\'' +
                ", sourceLogo='" + sourceLogo + '\'' +
                ", channelName='" + channelName + '\'' +
                ", channelIcon='" + channelIcon + '\'' +
                ", categoryId=" + categoryId +
                ", articleUrl='" + articleUrl + '\'' +
                ", oriUrl='" + oriUrl + '\'' +
                ", titlePicUrl='" + titlePicUrl + '\'' +
                '}';
    }
}
