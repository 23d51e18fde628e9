package com.brivira.chengmao.ui.common;

import android.view.View;

import androidx.annotation.StringRes;

/**
 * A message for the main screen's snackbar, with an optional action button.
 */
public class SnackMessage {
    private final String message;
    private final int length;
    @StringRes
    private final int action;
    private final View.OnClickListener clickListener;

    /**
     * @param length a Snackbar length (LENGTH_SHORT, LENGTH_LONG, LENGTH_INDEFINITE or a duration)
     * @param action the text of the action button; 0 for none
     */
    public SnackMessage(String message, int length, @StringRes int action, View.OnClickListener clickListener) {
        this.message = message;
        this.length = length;
        this.action = action;
        this.clickListener = clickListener;
    }

    public CharSequence getMessage() {
        return message;
    }

    public int getLength() {
        return length;
    }

    @StringRes
    public int getAction() {
        return action;
    }

    public boolean hasAction() {
        return action != 0 && clickListener != null;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }
}
