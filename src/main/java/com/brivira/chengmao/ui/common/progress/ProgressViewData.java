package com.brivira.chengmao.ui.common.progress;

/**
 * The state of a running task for the progress screen: the step it is at, its value in percent and
 * the text that goes with it, or indeterminate when no value is known.
 */
public class ProgressViewData {

    private final String step;
    private final int value;
    private final String text;
    private final boolean indeterminate;

    public ProgressViewData(String step, int value, String text, boolean indeterminate) {
        this.step = step;
        this.value = value;
        this.text = text;
        this.indeterminate = indeterminate;
    }

    public String getStep() {
        return step;
    }

    public int getValue() {
        return value;
    }

    public String getText() {
        return text;
    }

    public boolean isIndeterminate() {
        return indeterminate;
    }
}
