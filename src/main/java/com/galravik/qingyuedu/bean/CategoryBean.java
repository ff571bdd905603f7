/*
 * Mutable category record: an int id plus string fields for names, images, parent links, templates
 * and colours, each with a getter and setter. getRootId is the only derived value; it is computed
 * from parent_tree and id on every call rather than stored.
 */
package com.galravik.qingyuedu.bean;

import android.text.TextUtils;

import com.galravik.qingyuedu.util.StringUtils;

import java.io.Serializable;

public class CategoryBean implements Serializable {
    /**
     * Also serves as the root id in getRootId when parent_tree is empty, so a top-level category
     * is its own root; defaults to 0 when unset.
     */
    private int id;
    private String name;
    private String name_en;
    private String icon;
    private String banner;
    private String parent;
    /**
     * Read by getRootId, which uses "," as the separator; null and the empty string both count as
     * empty there, since TextUtils.isEmpty treats them alike.
     */
    private String parent_tree;
    private String list_template;
    private String detail_template;
    private String icon_unread;
    private String font_color;
    private String logo;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName_en() {
        return name_en;
    }

    public void setName_en(String name_en) {
        this.name_en = name_en;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getParent() {
        return parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public String getParent_tree() {
        return parent_tree;
    }

    /**
     * The root category: the first entry of parent_tree, or this category's own id when the tree
     * is empty (a top-level category). The entry must parse as an integer.
     */
    public int getRootId() {
        // Integer.valueOf throws NumberFormatException if the extracted text is not a whole
        // number, and its Integer result is unboxed to int. With an empty tree, parent_tree "" and
        // id 7 give 7 without calling StringUtils.
        return TextUtils.isEmpty(parent_tree) ? id : Integer.valueOf(StringUtils.getFirstCharExcluding(parent_tree, ","));
    }

    public void setParent_tree(String parent_tree) {
        this.parent_tree = parent_tree;
    }

    public String getList_template() {
        return list_template;
    }

    public void setList_template(String list_template) {
        this.list_template = list_template;
    }

    public String getDetail_template() {
        return detail_template;
    }

    public void setDetail_template(String detail_template) {
        this.detail_template = detail_template;
    }

    public String getIcon_unread() {
        return icon_unread;
    }

    public void setIcon_unread(String icon_unread) {
        this.icon_unread = icon_unread;
    }

    public String getFont_color() {
        return font_color;
    }

    public void setFont_color(String font_color) {
        this.font_color = font_color;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }
}
