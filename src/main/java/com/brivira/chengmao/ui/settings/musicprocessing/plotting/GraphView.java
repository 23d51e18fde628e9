package com.brivira.chengmao.ui.settings.musicprocessing.plotting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The view the equaliser response is plotted in; the music-processing layout inflates it.
 */
public class GraphView extends View {

    public GraphView(Context context) {
        super(context);
    }

    public GraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
