/*
 * Holds one ad template: its id, type, preview image, selection state and the list of areas it
 * contains, each set and read directly.
 */
package com.dalridex.app.domain;

import java.util.List;

//广告模板
public class TvAdListItem {

    private String id;
    private String templateType;        // tpl_type
    private String img;                 // img_des
    /**
     * Kept as text, so test with "true".equals(select); null and any other value then count as not
     * selected.
     */
    private String select;              // "true"/"false"
    private List<TvAdListAreaItem> areaItems; // 模板区域

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTemplateType() {
        return templateType;
    }

    public void setTemplateType(String templateType) {
        this.templateType = templateType;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getSelect() {
        return select;
    }

    public void setSelect(String select) {
        this.select = select;
    }

    public List<TvAdListAreaItem> getAreaItems() {
        return areaItems;
    }

    public void setAreaItems(List<TvAdListAreaItem> areaItems) {
        this.areaItems = areaItems;
    }
}
