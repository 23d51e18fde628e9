/*
 * Draws one row of the capsensor trace: a dashed vertical grid and, for each visible channel, a
 * line from its previous value at the top edge to its current value at the bottom edge, ending in
 * a dot. CapsensorListView stacks these rows, so consecutive rows join into one continuous trace
 * per channel. The range and grid spacing are read from shared preferences on each draw, using the
 * same keys as CapSensorScaleView.
 */
package com.brivira.chengmao.besall.allbase.view.activity.chipstoollevel4.capsensor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.brivira.chengmao.bes.bessdk.utils.SPHelper;
import com.brivira.chengmao.besall.allbase.bluetooth.service.capsensor.CapSensorConstants;

public class CapsensorChartView extends View {

    private float[] leftPoint = {};
    private float[] rightPoint = {};
    /**
     * Indexed by channel number, so it needs at least as many entries as the point arrays.
     */
    private boolean mShowState[] = new boolean[8];
    private Context mContext;

    public CapsensorChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    /**
     * Keeps the arrays by reference and does not redraw; the caller invalidates afterwards, as the
     * list adapter does.
     */
    public void setDataSource(float[] leftData, float[] rightData, boolean[] showState) {
        this.mShowState = showState;
        this.leftPoint = leftData;
        this.rightPoint = rightData;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int buttom = canvas.getHeight();
        int right = canvas.getWidth();

        boolean isCustom = (boolean) SPHelper.getPreference(mContext, "CAPSENOR_CHART_USE_CUSTOM_DATA_KEY", false);

        int maximum = 14000;
        int coefficients = 500;
        int pieces = 20;

        if (isCustom) {
            maximum = (int) SPHelper.getPreference(mContext, "CAPSENOR_CHART_MAXIMUM_DATA_KEY", 14000);
            coefficients = (int) SPHelper.getPreference(mContext, "CAPSENOR_CHART_COEFFICIENTS_DATA_KEY", 500);
            pieces = (int) SPHelper.getPreference(mContext, "CAPSENSOR_CHART_PIECE_DATA_KEY", 20);
        }

        Paint mPaint = new Paint();
        DashPathEffect dashPathEffect = new DashPathEffect(new float[]{2,2,2,2}, 1);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(false);
        mPaint.setPathEffect(dashPathEffect);

        // Lines sit at multiples of right / pieces using integer division, one per piece starting
        // at the left edge, so none is drawn at the right edge.
        for (int i = 0; i < pieces; i++) {
            canvas.drawLine(right / pieces * i, 0, right / pieces * i, buttom, mPaint);
        }

        // lowest value shown on the chart
        float minimum = maximum - pieces * coefficients;
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);

        // The loop runs over rightPoint's length and reads leftPoint at the same index, so both
        // arrays need the same channel count.
        for (int j = 0; j < rightPoint.length; j++) {
            if (mShowState[j]) {
                paint.setColor(CapSensorConstants.CAPSENSOR_COLORS[j]);
                paint.setStrokeWidth(2);

                // Maps a value to x: (v - minimum) / coefficients * (right / pieces). With the
                // defaults and a width of 1000, 9000 lands at (9000 - 4000) / 500 * 50 = 500.
                canvas.drawLine((leftPoint[j] - minimum) / coefficients * (right / pieces), 0,
                        (rightPoint[j] - minimum) / coefficients * (right / pieces), buttom, paint);
                paint.setStrokeWidth(10);
                canvas.drawPoint((rightPoint[j] - minimum) / coefficients * (right / pieces), buttom, paint);
            }
        }
    }
}
