/*
 * Robolectric tests of the ttgk EQ chart component: they build it on the fake page, take the chart
 * from its host layout and read its private combinedAmplitudes by reflection to check the dB curve
 * at chosen frequencies through at.
 */
package com.example.ttgk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.example.FakePage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TtgkTest {
    private final FakePage page = new FakePage();
    /**
     * Parent and component data can be null because the UniComponent base only uses the page
     * instance to build the view.
     */
    private final ttgk component = new ttgk(page.instance, null, null);
    private final LinearLayout layout = component.getHostView();
    private final TTGKCustomLineChartView chart = (TTGKCustomLineChartView) layout.getChildAt(0);

    @Test
    public void theDefaultBandsAreDrawnAsOneCurve() {
        assertEquals(700, chart.getLayoutParams().height);
        float[] db = ReflectionHelpers.getField(chart, "combinedAmplitudes");
        assertEquals(1000, db.length);
        assertEquals(4.0, db[at(100)], 1.0); // the +4 dB band at 100 Hz (and the +2 dB one below it)
        assertEquals(-3.0, db[at(250)], 1.0);
        assertEquals(0.0, db[at(12000)], 0.1);

        // This measures, lays out and draws at 1080 by 700 with no assertion, so the test fails
        // only if drawing throws.
        chart.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 1080, 700);
        chart.draw(new Canvas(Bitmap.createBitmap(1080, 700, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void newBandsAndTheDacOffsetReshapeTheCurve() {
        // The 6 dB gain sits only on the 1000 Hz band, which is listed first. With dacOffset -2
        // the peak reads 4 dB, 20 Hz reads just the offset, and no point exceeds 4.
        component.setData(JSONObject.parseObject("{\"label\":\"x\",\"dacOffset\":-2,"
                + "\"simulatedFreqs\":[1000,100,250,500,2000,5000,10000,12000,15000,16000,18000,20000],"
                + "\"simulatedGains\":[6,0,0,0,0,0,0,0,0,0,0,0],"
                + "\"simulatedQs\":[1,1,1,1,1,1,1,1,1,1,1,1]}"));
        float[] db = ReflectionHelpers.getField(chart, "combinedAmplitudes");
        assertEquals(4.0, db[at(1000)], 0.05); // 6 dB peak, 2 dB lower
        assertEquals(-2.0, db[0], 0.05);
        for (float v : db) {
            assertTrue(v <= 4.05f);
        }

        // Empty arrays keep the previous bands, so only the offset changes: 6 + 1 = 7 dB at 1000
        // Hz.
        component.setData(JSONObject.parseObject("{\"simulatedFreqs\":[],\"simulatedGains\":[],\"simulatedQs\":[],\"dacOffset\":1}"));
        db = ReflectionHelpers.getField(chart, "combinedAmplitudes");
        assertEquals(7.0, db[at(1000)], 0.05); // the bands stay, only the offset moves
    }

    /** Index of the plotted point nearest to hz (1000 log-spaced points, 20 Hz to 20 kHz). */
    private static int at(double hz) {
        // For 1000 Hz, log10(50) ≈ 1.699, and 1.699 / 3 × 999 ≈ 565.8, which gives index 566. 20
        // Hz gives 0 and 20 kHz gives 999.
        return (int) Math.round(Math.log10(hz / 20) / 3 * 999);
    }
}
