/*
 * A horizontal swipe-to-reveal row built on FrameLayout. It holds a content child and a menu
 * child, and the menu is laid out just past the content's right edge. Dragging scrolls the whole
 * layout by between 0 and menuWidth to bring the menu into view. onInterceptTouchEvent records
 * each down point. Once horizontal travel is larger than vertical travel and passes 6 px, it takes
 * the gesture away from the children. onTouchEvent then scrolls with the finger and, on release,
 * snaps open or closed through the Scroller, which computeScroll advances frame by frame. An
 * optional listener hears down, open and close.
 */
package com.brivira.chengmao.besall.allbase.common.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.brivira.chengmao.R;

public class SlideLayout extends FrameLayout{
    private View contentView;
    /**
     * The child with id delete_button. It stays hidden until the layout scrolls right by up to its
     * width.
     */
    private View menuView;
    /**
     * Animates the snap to open or closed. computeScroll applies each position it produces.
     */
    private Scroller scroller;
    private int viewHeight;
    private int contentWidth;
    private int menuWidth;
    /**
     * startX is reset after every move, so each move scrolls only by the distance since the
     * previous event. downX and downY keep the gesture's first point for the direction test.
     */
    private float startX;
    private float startY;
    private float downX,downY;
    private static final String TAG = "slidelayout";


    public SlideLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller=new Scroller(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Both children must exist in the inflated layout, because onMeasure and onLayout use them
        // without a null check.
        contentView=findViewById(R.id.content);
        menuView=findViewById(R.id.delete_button);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // These sizes are cached after the normal measure pass. onLayout and the clamp in
        // onTouchEvent both read them.
        viewHeight=getMeasuredHeight();
        contentWidth=contentView.getMeasuredWidth();
        menuWidth=menuView.getMeasuredWidth();


    }

    //确定menuView在SlideLayout 的位置
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Replaces the FrameLayout placement of the menu. With 300 px content and a 150 px menu,
        // the menu spans 300 to 450.
        menuView.layout(contentWidth,0,contentWidth+menuWidth,viewHeight);
    }



    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The result of super is ignored. Returning true below keeps every later event of the
        // gesture coming here.
        super.onTouchEvent(event);
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                Log.i(TAG, "onTouchEvent: down");
                startX = event.getX();
                startY = event.getY();
                // DOWN can reach this method directly when no child takes it, so the start point
                // is recorded here as well as in onInterceptTouchEvent.
                downX=startX;
                downY=startY;
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX= event.getX();
                float dx= moveX-startX;

                // A finger moving left gives a negative dx and a larger scroll. With menuWidth
                // 200, scrollX 150 and dx -80, this gives 230, which is clamped to 200.
                int toScroll= (int) (getScrollX()-dx);
                //防止滚出边界
                if(toScroll<0){
                    toScroll=0;
                }
                if(toScroll>menuWidth){
                    toScroll=menuWidth;
                }

                System.out.println("toScroll-->"+toScroll+"-->"+getScrollX());
                scrollTo(toScroll,getScrollY());
                startX = event.getX();
                // Once the swipe is clearly horizontal, the parent is asked not to intercept, so a
                // vertically scrolling parent cannot take it over.
                if (Math.abs(event.getX()-downX)>Math.abs(event.getY()-downY)){
                    if(Math.abs(event.getX()-downX)>6)
                        getParent().requestDisallowInterceptTouchEvent(true);
                }

                break;
            case MotionEvent.ACTION_UP:
                // Only more than half opens: with menuWidth 200, scrollX 101 opens and 100 closes.
                if(getScrollX()>menuWidth/2){
                    openMenu();

                }else{
                    closeMenu();

                }
                break;
        }


        return true;
    }

    //如果横向滑动大于纵向滑动，就拦截他的事件
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                // Runs before any child sees the gesture, and calls onMove on every down.
                downX=startX=ev.getX();
                downY=startY=ev.getY();
                if(onStateChangeListener!=null){
                    onStateChangeListener.onMove(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Uses the same 6 px horizontal test as onTouchEvent. Returning true takes the
                // rest of the gesture from the children.
                if (Math.abs(ev.getX()-downX)>Math.abs(ev.getY()-downY)){
                    if(Math.abs(ev.getX()-downX)>6)
                        return true;
                }

                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void openMenu(){
        // Computes the distance left to open fully: scrollX 120 with menuWidth 200 gives 80.
        // invalidate starts the redraw that drives computeScroll, and onOpen fires as the
        // animation starts, not when it ends.
        int dx=menuWidth-getScrollX();
        scroller.startScroll(getScrollX(),getScrollY(),dx,getScrollY());
        invalidate();
        if(onStateChangeListener!=null){
            onStateChangeListener.onOpen(this);
        }
    }

    public void closeMenu(){
        // Scrolls back to 0 from the current offset. onClose likewise fires as the animation
        // begins.
        int dx=0-(getScrollX());
        scroller.startScroll(getScrollX(),getScrollY(),dx,getScrollY());
        invalidate();
        if(onStateChangeListener!=null){
            onStateChangeListener.onClose(this);
        }
    }

    //让Scroller获取当前滚动值
    @Override
    public void computeScroll() {

        super.computeScroll();
        // Returns true while the animation runs. Each frame applies the Scroller position and asks
        // for another frame until the animation finishes.
        if(scroller.computeScrollOffset()){
            scrollTo(scroller.getCurrX(),scroller.getCurrY());
            // 通知View重绘-invalidate->onDraw->computeScroll
            invalidate();
        }
    }

    /**
     * May be null; every call site checks it first.
     */
    public OnStateChangeListener onStateChangeListener;

    public void setOnStateChangeListener(OnStateChangeListener onStateChangeListener) {
        this.onStateChangeListener = onStateChangeListener;
    }
    // 状态改变监听
    public interface OnStateChangeListener{
        void onOpen(SlideLayout layout);
        void onClose(SlideLayout layout);
        void onMove(SlideLayout layout);
    }
}
