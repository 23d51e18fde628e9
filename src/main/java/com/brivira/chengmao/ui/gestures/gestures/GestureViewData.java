package com.brivira.chengmao.ui.gestures.gestures;

/**
 * A gesture row: the gesture's name and a summary of what it is set to (null when nothing is).
 */
public class GestureViewData {

    private final String name;
    private final String summary;

    public GestureViewData(String name, String summary) {
        this.name = name;
        this.summary = summary;
    }

    public String getName() {
        return name;
    }

    public String getSummary() {
        return summary;
    }
}
