/*
 * Scrolling list of capsensor samples, one float array per row, each row drawn by a
 * CapsensorChartView as the step from the previous sample to this one. Callers append samples with
 * addData, which scrolls to the newest row, or swap in a whole list with addListData; setShowState
 * picks which channels are drawn. The list measures itself with a very large height limit and
 * decides on each drag whether its parent may take over the touch.
 */
package com.brivira.chengmao.besall.allbase.view.activity.chipstoollevel4.capsensor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.brivira.chengmao.R;
import com.brivira.chengmao.bes.bessdk.utils.SPHelper;

import java.util.ArrayList;
import java.util.List;

public class CapsensorListView extends ListView {

    /**
     * Shared by the outer view and the adapter; addListData replaces it with the caller's list.
     */
    private List<float[]> mList;
    private CapsensorAdapter mAdapter;
    private Context mContext;

    public CapsensorListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        mList = new ArrayList<float[]>();

        if (mAdapter == null) {
            mAdapter = new CapsensorAdapter();
            setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    public void addData(float[] data) {
        mAdapter.add(data);
    }

    public void addListData(List<float[]> dataList) {
        mAdapter.addListData(dataList);
    }

    public void setShowState(boolean[] showState) {
        mAdapter.setShowState(showState);
    }

    public float[] getCurPosition(int position) {
        return mAdapter.getCurPosition(position);
    }

    // Measure with a very large height limit so all rows are laid out
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 fits the size field of a MeasureSpec; under an UNSPECIFIED parent
        // it becomes the AT_MOST limit, so every row gets measured.
        int defaultHeight = Integer.MAX_VALUE >> 2;
        int measureHeight = measureHight(defaultHeight, heightMeasureSpec);
        int mExpandSpec = MeasureSpec.makeMeasureSpec(measureHeight, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, mExpandSpec);
    }

    /**
     * Picks the height limit: EXACTLY keeps the given size, AT_MOST takes the smaller of the two
     * (a limit of 800 stays 800), and UNSPECIFIED falls back to the default.
     */
    private int measureHight(int defalutHeight, int measureSpec) {
        int measureSize = defalutHeight;

        int measureMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (measureMode == MeasureSpec.EXACTLY) {
            measureSize = specSize;
        } else if (measureMode == MeasureSpec.AT_MOST) {
            measureSize = Math.min(defalutHeight, specSize);
        }
        return measureSize;
    }

    public boolean isBottom(){
        // True once the last row is at least partly on screen, since the visible children then
        // reach the item count.
        return this.getFirstVisiblePosition() + this.getChildCount() >= this.getCount();
    }

    public boolean isTop(){
        // Checks only the first visible position, not how far that row is scrolled.
        return this.getFirstVisiblePosition() == 0;
    }

    /**
     * Raw Y of the last ACTION_DOWN; each move is measured from it, not from the previous move.
     */
    float down = 0.0f;
    float y;
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_MOVE:
                y = event.getRawY();
                // At the top, a downward drag of more than 1 px lets the parent intercept; any
                // other move keeps the touch in the list.
                if(isTop()){
                    if(y-down > 1){
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }else {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }

                // At the bottom the rule flips: dragging down keeps the touch and dragging up
                // releases it. When every row fits, both checks pass and this one decides; with a
                // down at 500 and a move to 520 the list keeps the touch.
                if(isBottom()){
                    if(y-down > 1){
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }else {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                break;
            case MotionEvent.ACTION_DOWN:
                down = event.getRawY();
                // Each gesture starts with the list holding the touch, until a move hands it back.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    class CapsensorAdapter extends BaseAdapter {
        /**
         * Replaced by setShowState and passed by reference to every row's chart view.
         */
        private boolean mShowState[] = new boolean[8];
        private LayoutInflater mInflater;

        public CapsensorAdapter() {
            mInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.capsensor_list_item, parent, false);
                holder.capsensor_chart_view = (CapsensorChartView) convertView.findViewById(R.id.capsensor_chart_view);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            boolean isCustom = (boolean) SPHelper.getPreference(mContext, "CAPSENOR_CHART_USE_CUSTOM_DATA_KEY", false);

            if (isCustom) {
                holder.capsensor_chart_view.setMinimumHeight((int) SPHelper.getPreference(mContext, "CAPSENOR_CHART_LINE_NUMBER_DATA_KEY", 60));
            }

            // Row 0 has no earlier sample, so it is drawn from itself to itself; row n uses row n
            // - 1 as its top value.
            holder.capsensor_chart_view.setDataSource(position ==  0 ? mList.get(position) : mList.get(position - 1), mList.get(position), mShowState);
            holder.capsensor_chart_view.invalidate();
            return convertView;
        }

        /**
         * After notifying, the list scrolls to the newly added last row.
         */
        public void add(float[] data) {
            mList.add(data);
            notifyDataSetChanged();
            setSelection(mList.size() - 1);
        }

        public void addListData(List<float[]> dataList) {
            // The caller's list object itself is kept, so later changes to it show after the next
            // notifyDataSetChanged.
            mList = dataList;
            notifyDataSetChanged();
        }

        public void setShowState(boolean[] showState) {
            // No refresh is triggered; the new flags take effect as rows are next bound.
            mShowState = showState;
        }

        public float[] getCurPosition(int position) {
            return mList.get(position);
        }
    }

    /**
     * Caches a recycled row's chart view so getView skips findViewById.
     */
    class ViewHolder {
        CapsensorChartView capsensor_chart_view;
    }
}
