package com.brivira.chengmao.ui.settings.audiocuration.demo;

/**
 * A mode tile: its value and label, the colour of its value badge and of its background.
 */
public class ModeItemViewData {

    private final String value;
    private final String label;
    private final int elementColour;
    private final int backgroundColour;

    public ModeItemViewData(String value, String label, int elementColour, int backgroundColour) {
        this.value = value;
        this.label = label;
        this.elementColour = elementColour;
        this.backgroundColour = backgroundColour;
    }

    public String getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }

    public int getElementColour() {
        return elementColour;
    }

    public int getBackgroundColour() {
        return backgroundColour;
    }
}
