/*
 * Draws the value scale above the capsensor chart: a title with the scale factor and one rotated
 * label per grid line. The range is read from the same preference keys as CapsensorChartView on
 * every draw, so the labels match the chart's grid when custom values are switched on.
 */
package com.brivira.chengmao.besall.allbase.view.activity.chipstoollevel4.capsensor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.brivira.chengmao.bes.bessdk.utils.SPHelper;

public class CapSensorScaleView extends View {

    private Context mContext;

    public CapSensorScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int right = canvas.getWidth();

        boolean isCustom = (boolean) SPHelper.getPreference(mContext, "CAPSENOR_CHART_USE_CUSTOM_DATA_KEY", false);

        int maximum = 14000;
        int coefficients = 500;
        int pieces = 20;

        // The custom maximum, step and piece count apply only when the custom flag is set;
        // otherwise 14000, 500 and 20 are used.
        if (isCustom) {
            maximum = (int) SPHelper.getPreference(mContext, "CAPSENOR_CHART_MAXIMUM_DATA_KEY", 14000);
            coefficients = (int) SPHelper.getPreference(mContext, "CAPSENOR_CHART_COEFFICIENTS_DATA_KEY", 500);
            pieces = (int) SPHelper.getPreference(mContext, "CAPSENSOR_CHART_PIECE_DATA_KEY", 20);
        }

        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL);

        Path path = new Path();
        paint.setTextSize(30);
        paint.setAntiAlias(true);
        int mid_x = right / 2;

        path.moveTo(mid_x - 200, 25);
        path.lineTo(mid_x + 200, 25);
        canvas.drawTextOnPath("capsensor data [*" + coefficients + "]", path, 0, 0, paint);

        // lowest value shown on the scale
        float minimum = maximum - pieces * coefficients;

        paint.setTextSize(20);
        // pieces + 1 labels cover both edges; with the defaults and a width of 1000 they read
        // 4000, 4500 and so on up to 14000 at x = -6, 44 and so on up to 994, each drawn downward
        // along a short vertical path.
        for (int i = 0; i < pieces + 1; i++) {
            Path path_text = new Path();
            path_text.moveTo(right / pieces * i - 6, 30);
            path_text.lineTo(right / pieces * i - 6, 80);
            canvas.drawTextOnPath("" + (int)(minimum + i * coefficients), path_text, 0, 0, paint);
        }
    }
}
