package com.brivira.chengmao.besall.allbase.view.activity.tools.SettingActivity;

/**
 * One listed file. The first constructor argument (the name) is shown as the path text, the fourth
 * (the full path) is used as the file to delete.
 */
public class SettingBean {

    private String name;
    private String size;
    private int tag;
    private String path;

    /**
     * tag is 100 + list index, decoded back in the activity's onClick.
     */
    public SettingBean(String name, String size, int tag, String path) {
        this.name = name;
        this.size = size;
        this.tag = tag;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getSize() {
        return size;
    }

    public int getTag() {
        return tag;
    }

    public String getPath() {
        return path;
    }
}
