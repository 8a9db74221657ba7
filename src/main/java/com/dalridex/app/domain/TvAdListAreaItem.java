/*
 * Holds one area of an ad template as a name and a type text, with plain accessors and no
 * checking.
 */
package com.dalridex.app.domain;

//广告模板区域
public class TvAdListAreaItem {

    private String name;                // field_name
    private String type;                // field_type

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
