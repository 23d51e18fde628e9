package com.brivira.chengmao.ui.gestures.configuration;

/**
 * A touchpad image of an action row: its drawable and its visibility (a View visibility, or null
 * to let the row use its default).
 */
public class TouchpadImageViewData {

    private final int resourceId;
    private final Integer visibility;

    public TouchpadImageViewData(int resourceId, Integer visibility) {
        this.resourceId = resourceId;
        this.visibility = visibility;
    }

    public int getResourceId() {
        return resourceId;
    }

    public Integer getVisibility() {
        return visibility;
    }
}
