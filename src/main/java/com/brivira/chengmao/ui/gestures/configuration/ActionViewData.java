package com.brivira.chengmao.ui.gestures.configuration;

/**
 * An action a gesture can be set to, with the images of the left and right touchpads and the tick
 * that marks where it is set.
 */
public class ActionViewData {

    private final String label;
    private final TouchpadImageViewData leftImage;
    private final TouchpadImageViewData rightImage;
    private final TouchpadImageViewData tickImage;

    public ActionViewData(String label, TouchpadImageViewData leftImage,
                          TouchpadImageViewData rightImage, TouchpadImageViewData tickImage) {
        this.label = label;
        this.leftImage = leftImage;
        this.rightImage = rightImage;
        this.tickImage = tickImage;
    }

    public String getLabel() {
        return label;
    }

    public TouchpadImageViewData getLeftImage() {
        return leftImage;
    }

    public TouchpadImageViewData getRightImage() {
        return rightImage;
    }

    public TouchpadImageViewData getTickImage() {
        return tickImage;
    }
}
