/*
 * A uni-app component that shows an equalizer curve inside a vertical LinearLayout. It keeps
 * twelve bands, each with a center frequency, gain and Q, plus a constant dB offset. From these it
 * builds one biquad section per band at a 96 kHz sample rate, computes the combined response at
 * 1000 log-spaced points from 20 Hz to 20 kHz, and passes the result to the chart view. Setting
 * the "data" property overwrites the band values and recomputes the curve.
 */
package com.example.ttgk;

import android.content.Context;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ttgk.ttgkeqlinechart.util.TTGKBiquadDesign;
import com.ttgk.ttgkeqlinechart.util.TTGKCoeff;
import com.ttgk.ttgkeqlinechart.util.TTGKFreqResponse;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.feature.uniapp.ui.component.UniComponent;
import io.dcloud.feature.uniapp.ui.component.UniComponentProp;

import java.util.ArrayList;
import java.util.List;

public class ttgk extends UniComponent<LinearLayout> {

    private TTGKCustomLineChartView lineChartView;
    /**
     * The three band arrays have a fixed length of 12. setData writes into them by index, so
     * incoming data must not hold more entries, and shorter data leaves the later bands unchanged.
     */
    private float[] simulatedFreqs = {20, 100, 250, 500, 1000, 5000, 10000, 12000, 15000, 16000, 18000, 20000};
    private float[] simulatedGains = {2, 4, -3, 1, -2, 0, 0, 0, 0, 0, 0, 0}; // 增益值
    private float[] simulatedQs = {0.7f, 1.0f, 0.9f, 0.8f, 0.6f, 0.75f, 0.75f, 0.75f, 0.75f, 0.75f, 0.75f, 0.75f}; // Q值
    private int dacOffset = 0; // DAC偏移量


    public ttgk(UniSDKInstance instance, AbsVContainer parent, AbsComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    /**
     * Formulate the initial loading view of your view here.
     * You may maintain some references, such as textView, currentCount
     * @param context ui sdk context
     */

    @Override
    protected LinearLayout initComponentHostView(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);

        // 初次加载时使用默认的频率和增益数据来初始化图表
        lineChartView = createEQLineChartView();
        layout.addView(lineChartView);

        // updateCurve needs lineChartView to be assigned first, since it pushes the result into
        // that view.
        updateCurve(); // 绘制初始曲线
        return layout;
    }
    private void updateCurve() {
        float[] frequencies = generateFrequencyPoints(20, 20000, 1000);
        float[] combinedAmplitudes = calculateCombinedAmplitude(frequencies, simulatedFreqs, simulatedGains, simulatedQs, dacOffset, 96000);
        lineChartView.updateWithCombinedCurve(frequencies, combinedAmplitudes);
    }

    private TTGKCustomLineChartView createEQLineChartView() {
        // 生成频率点并计算组合的增益振幅
        float[] frequencies = generateFrequencyPoints(20, 20000, 1000);  // 频率从20Hz到20kHz
        float[] combinedAmplitudes = calculateCombinedAmplitude(frequencies, simulatedFreqs, simulatedGains, simulatedQs, dacOffset, 96000);  // 采样率96000Hz

        // 创建自定义的折线图视图
        TTGKCustomLineChartView lineChartView = new TTGKCustomLineChartView(this.getContext());

        lineChartView.updateWithCombinedCurve(frequencies, combinedAmplitudes);

        // 设置折线图的布局属性
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                700
        );
        lineChartView.setLayoutParams(linearLayoutParams);

        return lineChartView;
    }

    // 生成频率点（使用对数分布）
    private float[] generateFrequencyPoints(float start, float end, int points) {
        float[] freqs = new float[points];
        float logStart = (float) Math.log10(start);
        float logEnd = (float) Math.log10(end);
        // The exponents are spaced evenly between the endpoints. For 20..20000 with 1000 points,
        // step = 3/999 ≈ 0.003, so i = 0 gives 20 and i = 999 gives 20000. At least two points are
        // needed, or the step divides by zero.
        float step = (logEnd - logStart) / (points - 1);
        for (int i = 0; i < points; i++) {
            freqs[i] = (float) Math.pow(10, logStart + i * step);
        }
        return freqs;
    }

    // 计算组合增益振幅
    private float[] calculateCombinedAmplitude(float[] frequencies, float[] simulatedFreqs, float[] simulatedGains,
                                               float[] simulatedQs, int dacOffset, int sampleRate) {
        float[] combinedAmplitudes = new float[frequencies.length];
        // Each band's gain and frequency are cast to int before the section is designed (a gain of
        // 2.7 becomes 2), while Q is passed on unchanged.
        List<TTGKCoeff> list = new ArrayList<>();
        // 遍历 simulatedFreqs 和 simulatedGains 数组
        for (int i = 0; i < simulatedFreqs.length; i++) {
            // 获取每个频率和增益对应的 coeffs
            TTGKCoeff coeffs = TTGKBiquadDesign.getSectionsMatrixWithGain(
                    (int)simulatedGains[i], (int)simulatedFreqs[i], simulatedQs[i], 0, false, sampleRate);

            // 依次加入列表
            list.add(coeffs);
        }
        // 计算频率响应
        double[] gains = TTGKFreqResponse.getFreqzn(list, sampleRate, frequencies);

        // 叠加DAC偏移量得到最终的增益曲线
        for (int i = 0; i < frequencies.length; i++) {
            // The offset shifts the whole curve evenly. For example, a response of -1.5 dB with
            // dacOffset 2 is plotted at 0.5 dB.
            combinedAmplitudes[i] = (float) gains[i] + dacOffset;
        }
        return combinedAmplitudes;
    }

    @UniComponentProp(name = "data")
    public void setData(JSONObject data) {
        String label = data.getString("label");

        JSONArray freqsArray = data.getJSONArray("simulatedFreqs");
        JSONArray gainsArray = data.getJSONArray("simulatedGains");
        JSONArray qsArray = data.getJSONArray("simulatedQs");
        // dacOffset is unboxed to int, so the key must be present in the incoming object.
        int offset = data.getInteger("dacOffset");

        // 更新频率、增益、Q值和偏移量
        for (int i = 0; i < freqsArray.size(); i++) {
            simulatedFreqs[i] = freqsArray.getFloatValue(i);
            simulatedGains[i] = gainsArray.getFloatValue(i);
            simulatedQs[i] = qsArray.getFloatValue(i);
        }
        dacOffset = offset;

        // The curve is recomputed from the updated arrays and the chart is told to redraw.
        updateCurve();  // 更新曲线
    }
}
