package com.brivira.chengmao.ui.common;

/**
 * An image to show: its drawable resource and the content description that goes with it.
 */
public class ImageViewData {

    private final int resourceId;
    private final String contentDescription;

    public ImageViewData(int resourceId, String contentDescription) {
        this.resourceId = resourceId;
        this.contentDescription = contentDescription;
    }

    public int getResourceId() {
        return resourceId;
    }

    public String getContentDescription() {
        return contentDescription;
    }
}
