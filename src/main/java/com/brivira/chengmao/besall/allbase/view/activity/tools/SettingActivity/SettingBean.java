package com.brivira.chengmao.besall.allbase.view.activity.tools.SettingActivity;

/**
 * One listed file. The first constructor argument is shown as the path text, the fourth is used as
 * the file to delete.
 */
public class SettingBean {

    private String path;
    private String size;
    private int tag;
    private String filename;

    /**
     * tag is 100 + list index, decoded back in the activity's onClick.
     */
    public SettingBean(String path, String size, int tag, String filename) {
        this.path = path;
        this.size = size;
        this.tag = tag;
        this.filename = filename;
    }

    public String getPath() {
        return path;
    }

    public String getSize() {
        return size;
    }

    public int getTag() {
        return tag;
    }

    public String getFileName() {
        return filename;
    }
}
