package com.brivira.chengmao.ui.settings.audiocuration.demo;

/**
 * A level to show on a ring or a slider: its progress and the label that reads it.
 */
public class ProgressViewData {

    private final int progress;
    private final String label;

    public ProgressViewData(int progress, String label) {
        this.progress = progress;
        this.label = label;
    }

    public int getProgress() {
        return progress;
    }

    public String getLabel() {
        return label;
    }
}
