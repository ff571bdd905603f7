/*
 * Holds one city's id, short name, pinyin spelling and pinyin initial. Cities sort by the first
 * character of that initial.
 */
package com.galravik.qingyuedu.bean;

public class City implements Comparable<City> {
    private String id;//城市id
    private String short_name;//城市名
    private String name_en;//城市名拼音
    private String first_char;//城市拼音首字母


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return short_name;
    }

    public void setName(String name) {
        this.short_name = name;
    }

    public String getSpell() {
        return name_en;
    }

    public void setSpell(String spell) {
        this.name_en = spell;
    }

    public String getFirstSpell() {
        return first_char;
    }

    public void setFirstSpell(String firstSpell) {
        this.first_char = firstSpell;
    }

    @Override
    public String toString() {
        return "City{" +
                "Id='" + id + '\'' +
                ", name='" + short_name + '\'' +
                ", spell='" + name_en + '\'' +
                ", firstSpell='" + first_char + '\'' +
                '}';
    }

    //按拼音首字母排序
    @Override
    public int compareTo(City city) {
        // Subtracts the two first characters: 'B' - 'A' gives 1, so this city sorts after the
        // other. Cities that share a first letter compare as 0 whatever follows. Both initials
        // must be non-null and non-empty, or this throws.
        char[] array = city.getFirstSpell().toCharArray();
        char compareChar = array[0];
        return this.getFirstSpell().toCharArray()[0] - compareChar;

    }
}
