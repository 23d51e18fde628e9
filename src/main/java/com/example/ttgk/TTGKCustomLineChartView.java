/*
 * Draws an equalizer response chart: a horizontal log-frequency axis from 20 Hz to 20 kHz and a
 * vertical gain axis from -16 to +6 dB, with ticks, labels, a dashed grid, marked 0 dB and +4 dB
 * lines, and one polyline curve on top. Colors are read once from styled attributes when the view
 * is built. onDraw runs axes, grid and curve in that order, so the curve is painted last. All
 * three drawing methods repeat the same plot rectangle (marginLeft to width - marginLeft, 50 to
 * height - 50) and the same frequency and dB mappings, so any change to the layout must be made in
 * each of them. Data arrives through updateWithCombinedCurve, which stores the arrays and asks for
 * a redraw.
 */
package com.example.ttgk;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class TTGKCustomLineChartView extends View {

    // 画笔
    private Paint axisPaint;    // 坐标轴画笔
    private Paint textPaint;    // 文本画笔
    private Paint combinedCurvePaint;  // 绘制 BiQuad 叠加曲线的画笔
    private Paint verticalLinePaint; // 竖线画笔
    private Paint horizontalLinePaint; // 横线画笔
    private Paint zeroLinePaint; // 0线画笔
    private Paint oneLinePaint; // +4线画笔

    private float marginLeft; // 左侧边距

    // BiQuad 曲线的数据
    private float[] combinedFrequencies;
    private float[] combinedAmplitudes;

    /**
     * With null attributes, init falls back to the default color for every paint.
     */
    public TTGKCustomLineChartView(Context context) {
        super(context);
        init(null);
    }

    public TTGKCustomLineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public TTGKCustomLineChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * 初始化方法：从自定义属性中读取颜色
     * @param attrs XML属性集
     */
    private void init(AttributeSet attrs) {
        // 从自定义属性集中读取颜色属性
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.TTGKCustomLineChartView);

        // 从XML属性集中提取颜色值，使用默认值作为备选
        int axisColor = a.getColor(R.styleable.TTGKCustomLineChartView_axisColor, Color.BLACK);
        int textColor = a.getColor(R.styleable.TTGKCustomLineChartView_textColor, Color.BLACK);
        int curveColor = a.getColor(R.styleable.TTGKCustomLineChartView_combinedCurveColor, 0xFFB21DB3); // 紫色
        int gridLineColor = a.getColor(R.styleable.TTGKCustomLineChartView_gridLineColor, Color.GRAY); // 灰色（默认）
        int zeroLineColor = a.getColor(R.styleable.TTGKCustomLineChartView_zeroLineColor, 0xFFFFA500); // 橙色
        int oneLineColor = a.getColor(R.styleable.TTGKCustomLineChartView_oneLineColor, 0xFFFF0000); // 红色
        // Every color is read before recycle, because the TypedArray must not be used after it is
        // returned.
        a.recycle();  // 释放属性集

        // 设置坐标轴画笔
        axisPaint = new Paint();
        axisPaint.setColor(axisColor);
        axisPaint.setStrokeWidth(2);

        // 设置文本画笔
        textPaint = new Paint();
        textPaint.setColor(textColor);
        textPaint.setTextSize(24);
        textPaint.setFakeBoldText(true); // 设置文本加粗显示

        // 设置组合曲线画笔
        combinedCurvePaint = new Paint();
        combinedCurvePaint.setColor(curveColor);
        combinedCurvePaint.setStrokeWidth(3);
        combinedCurvePaint.setStyle(Paint.Style.STROKE);

        // 设置竖线画笔
        verticalLinePaint = new Paint();
        verticalLinePaint.setColor(axisColor);
        verticalLinePaint.setStrokeWidth(0.5f);
        // setAlpha comes after setColor, so it replaces whatever alpha the axis color had and
        // leaves these lines faint.
        verticalLinePaint.setAlpha(55); // 设置透明度（55/255）
        verticalLinePaint.setStyle(Paint.Style.STROKE);

        // 设置横线画笔
        horizontalLinePaint = new Paint();
        horizontalLinePaint.setColor(gridLineColor);
        horizontalLinePaint.setStrokeWidth(1);
        horizontalLinePaint.setStyle(Paint.Style.STROKE);
        horizontalLinePaint.setPathEffect(new DashPathEffect(new float[]{10, 10}, 0)); // 设置虚线效果

        // 设置 0 线画笔
        zeroLinePaint = new Paint();
        zeroLinePaint.setColor(zeroLineColor);
        zeroLinePaint.setStrokeWidth(2);
        zeroLinePaint.setStyle(Paint.Style.STROKE);
        zeroLinePaint.setPathEffect(new DashPathEffect(new float[]{10, 10}, 0)); // 设置虚线效果

        // 设置 4 线画笔
        oneLinePaint = new Paint();
        // Despite its name, this paint draws the +4 dB reference line.
        oneLinePaint.setColor(oneLineColor);
        oneLinePaint.setStrokeWidth(3);
        oneLinePaint.setStyle(Paint.Style.STROKE);
        oneLinePaint.setPathEffect(new DashPathEffect(new float[]{10, 10}, 0)); // 设置虚线效果

        // 初始化左侧边距
        marginLeft = 70;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The order matters: the curve comes last so it lies over the grid and reference lines.
        super.onDraw(canvas);

        // 绘制坐标轴
        drawAxes(canvas);

        // 绘制网格线
        drawGridLines(canvas);

        // 绘制组合曲线
        drawCombinedCurve(canvas);
    }

    /**
     * 绘制坐标轴（X、Y）
     * @param canvas 画布
     */
    private void drawAxes(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();

        // 绘制X轴
        float xAxisY = height - 50;
        canvas.drawLine(marginLeft, xAxisY, width - marginLeft, xAxisY, axisPaint);

        // 绘制Y轴
        float yAxisX = marginLeft;
        canvas.drawLine(yAxisX, 50, yAxisX, xAxisY, axisPaint);

        // 绘制频率刻度 (X轴)
        String[] freqLabels = {"20", "50", "100", "200", "500", "1k", "2k", "5k", "10k", "20k"};
        float[] frequencies = {20, 50, 100, 200, 500, 1000, 2000, 5000, 10000, 20000};
        for (int i = 0; i < frequencies.length; i++) {
            // Three decades are mapped linearly onto the plot width: log10(f/20)/log10(1000) gives
            // 0 at 20 Hz, 1 at 20 kHz and 1/3 at 200 Hz, so 200 Hz sits a third of the way across.
            float x = marginLeft + (float) (Math.log10(frequencies[i] / 20) / Math.log10(1000)) * (width - 2 * marginLeft);
            canvas.drawLine(x, xAxisY, x, xAxisY + 10, axisPaint); // X轴刻度
            canvas.drawText(freqLabels[i], x - 10, xAxisY + 30, textPaint); // X轴刻度值
        }

        // 绘制Y轴刻度和刻度值
        for (int dB = -16; dB <= 6; dB += 2) {
            // The 22 dB span fills height - 100 pixels, and -16 dB lands on the X axis. For
            // example, with height 700, 0 dB maps to 650 - 16*600/22 ≈ 213.6 and +6 dB maps to 50.
            float y = xAxisY - (dB + 16) * (height - 100) / 22;  // 根据dB值计算Y轴的位置

            // 绘制Y轴刻度
            canvas.drawLine(yAxisX - 10, y, yAxisX, y, axisPaint);

            // 绘制Y轴刻度值（右对齐到Y轴左侧）
            String dBLabel;
            if (dB > 0) {
                dBLabel = "+" + dB;  // 正值加上+号
            } else {
                dBLabel = String.valueOf(dB);  // 负值或0不加+号
            }

            // 计算刻度值文本的宽度
            float textWidth = textPaint.measureText(dBLabel);

            // The label's right edge ends 15 px left of the Y axis, and subtracting 5 lifts the
            // baseline just above the tick.
            canvas.drawText(dBLabel, marginLeft - 15 - textWidth, y - 5, textPaint);

            // 使用 Path 绘制 0 和 4 虚线
            if (dB == 0) {
                Path path = new Path();
                path.moveTo(marginLeft, y);  // 路径的起点
                path.lineTo(width - marginLeft, y);  // 路径的终点
                canvas.drawPath(path, zeroLinePaint);  // 绘制路径
            } else if (dB == 4) {
                Path path = new Path();
                path.moveTo(marginLeft, y);  // 路径的起点
                path.lineTo(width - marginLeft, y);  // 路径的终点
                canvas.drawPath(path, oneLinePaint);  // 绘制路径
            }
        }
    }

    /**
     * 绘制灰色网格线（不包括坐标轴）
     * @param canvas 画布
     */
    private void drawGridLines(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();

        // 绘制竖线（频率网格线）
        String[] freqLabels = {"20", "50", "100", "200", "500", "1k", "2k", "5k", "10k", "20k"};
        float[] frequencies = {20, 50, 100, 200, 500, 1000, 2000, 5000, 10000, 20000};
        for (int i = 0; i < frequencies.length; i++) {
            float x = marginLeft + (float) (Math.log10(frequencies[i] / 20) / Math.log10(1000)) * (width - 2 * marginLeft);
            // Vertical grid lines use the same x mapping as the X-axis ticks, so each line lines
            // up with its label.
            canvas.drawLine(x, 50, x, height - 50, verticalLinePaint);
        }

        // 绘制横线（增益网格线）
        for (int dB = -16; dB <= 6; dB += 2) {
            // This is the same dB-to-y mapping as in drawAxes, with xAxisY written out as height -
            // 50.
            float y = height - 50 - (dB + 16) * (height - 100) / 22;

            // 使用 Path 绘制直线段
            Path path = new Path();
            path.moveTo(marginLeft, y);  // 路径的起点
            path.lineTo(width - marginLeft, y);  // 路径的终点

            // 0 使用 0 线画笔；4 已在坐标轴中绘制，这里跳过
            if (dB == 0) {
                canvas.drawPath(path, zeroLinePaint);  // 绘制路径
            } else if (dB != 4) {
                canvas.drawPath(path, horizontalLinePaint);  // 绘制路径
            }
        }
    }

    /**
     * 绘制组合曲线
     * @param canvas 画布
     */
    private void drawCombinedCurve(Canvas canvas) {
        // Until updateWithCombinedCurve has been called, only the axes and grid are drawn.
        if (combinedFrequencies == null || combinedAmplitudes == null) {
            return;
        }

        float width = getWidth();
        float height = getHeight();

        // 计算每个频率点的X坐标和Y坐标
        float[] pointsX = new float[combinedFrequencies.length];
        // The loop runs over combinedFrequencies, so the amplitude array must be at least as long
        // as the frequency array.
        float[] pointsY = new float[combinedAmplitudes.length];
        for (int i = 0; i < combinedFrequencies.length; i++) {
            // 计算 X 坐标（频率轴）
            pointsX[i] = marginLeft + (float) (Math.log10(combinedFrequencies[i] / 20) / Math.log10(1000)) * (width - 2 * marginLeft);

            // 计算 Y 坐标（反映范围从 -16 到 6，总共22个单位）
            pointsY[i] = height - 50 - (combinedAmplitudes[i] + 16) * (height - 100) / 22;
        }

        float clipMargin = marginLeft;
        // The save and restore pair limits the clip to this curve. Without restore, anything drawn
        // later would stay clipped.
        canvas.save();  // 保存当前画布状态

        // 裁剪画布：确保绘制的曲线不会超出指定区域
        // 这里使用从 50 到 height - 50 之间的区域
        canvas.clipRect(clipMargin, 50, width - clipMargin, height - 50);

        Path path = new Path();
        // At least one point is needed, because an empty array makes pointsX[0] throw.
        path.moveTo(pointsX[0], pointsY[0]);  // 绘制曲线的起点
        for (int i = 1; i < pointsX.length; i++) {
            path.lineTo(pointsX[i], pointsY[i]);  // 绘制曲线
        }
        // The points are joined with straight segments, so the curve looks smooth only when the
        // points are closely spaced.
        canvas.drawPath(path, combinedCurvePaint);  // 绘制组合曲线

        // 恢复画布状态：确保后续绘制不受裁剪影响
        canvas.restore();
    }

    /**
     * 更新BiQuad曲线
     * @param combinedFrequencies 频率数组
     * @param combinedAmplitudes 振幅数组
     */
    public void updateWithCombinedCurve(float[] combinedFrequencies, float[] combinedAmplitudes) {
        // The arrays are stored by reference, so if the caller changes them later, the next redraw
        // shows those changes.
        this.combinedFrequencies = combinedFrequencies;
        this.combinedAmplitudes = combinedAmplitudes;
        // invalidate schedules onDraw rather than drawing at once. It is meant to be called on the
        // UI thread.
        invalidate(); // 重新绘制
    }

}
