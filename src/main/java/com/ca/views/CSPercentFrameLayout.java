/*
 * FrameLayout that sizes its children by percentage through PercentLayoutHelper. When the
 * videocall-drag setting is 1, it also lets children be dragged within its bounds using a
 * ViewDragHelper. onMeasure applies the percent sizes before measuring, and onLayout restores the
 * children's original params afterwards. Touches reach the drag helper only if it was created in
 * onAttachedToWindow. A short tap that lands on the static localRender view makes CSCall toggle
 * the video views for the static callid. A released view settles at the top or bottom edge
 * depending on its vertical velocity.
 */
package com.ca.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import com.ca.wrapper.CSCall;
import com.calbelia.common.AppConfig;
import com.calbelia.db.ChannelDatabase;

import org.webrtc.app.PercentLayoutHelper;

public class CSPercentFrameLayout extends FrameLayout {
    private final PercentLayoutHelper percentHelper = new PercentLayoutHelper(this);
    /**
     * Stays null unless dragging is enabled when the view attaches. Every touch and scroll path
     * checks for null, so without it the view acts as a plain percent FrameLayout.
     */
    ViewDragHelper dragHelper=null;
    private int layoutMode = 1;
    private float downX ;
    private float upX ;
    /**
     * localRender and callid are static and shared by all instances. They must be set before a tap
     * is handled, or the bounds check throws and the exception is caught.
     */
    public static CSSurfaceViewRenderer localRender;
    public static int mVdhleft;
    public static int mVdhtop;
    public static String callid="";
    /**
     * Added in pixels to both the near and far edge, so the hit box shifts by 2 px instead of
     * shrinking. For a view at x=100 with width 200, minX=102 and maxX=302.
     */
    int indicatorMargin = 2;
    public static boolean isviewreleaed=false;

    public CSPercentFrameLayout(Context context) {
        super(context);
    }

    public CSPercentFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public CSPercentFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    @Override
    public void computeScroll() {
        try {
            // continueSettling(true) advances the settle animation. Invalidating while it returns
            // true makes the next frame call computeScroll again.
            if (dragHelper != null && dragHelper.continueSettling(true)) {
                ViewCompat.postInvalidateOnAnimation(this);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Inflated children get this class's LayoutParams, so their percent attributes are read.
        return new LayoutParams(getContext(), attrs);
    }

    /**
     * Tests raw screen coordinates against localRender's on-screen bounds using strict
     * comparisons, so a point exactly on an edge does not count. Any exception, such as a null
     * localRender, gives false.
     */
    public boolean isIndicatorTarget (MotionEvent event) {
        try {
            int aux[] = new int[2];
            localRender.getLocationOnScreen(aux);
            int start = aux[1] + (indicatorMargin);
            int bottom = aux[1] + localRender.getMeasuredHeight() + (indicatorMargin);
            int rawY = (int) event.getRawY();
            int minX = aux[0] + (indicatorMargin);
            int maxX = aux[0] + localRender.getMeasuredWidth() + (indicatorMargin);
            int rawX = (int) event.getRawX();
            return (rawY > start && rawY < bottom && rawX > minX && rawX < maxX);
        }catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            AppConfig.logger.info("RenderLayout: onAttachedToWindow");
            // The setting is read once per attach, so a change takes effect the next time the view
            // is attached.
            if (ChannelDatabase.getIntSetting("setings_videocalldrag_enable") == 1) {
                dragHelper = ViewDragHelper.create(CSPercentFrameLayout.this, 1.0f, new DragCallback());
                dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT | ViewDragHelper.EDGE_RIGHT);
            }
        }catch (Exception ex) {ex.printStackTrace();}
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean shouldIntercept = false;

        try {
            if (dragHelper != null) {
                // Intercepts only when the drag helper claims the gesture.
                shouldIntercept = dragHelper.shouldInterceptTouchEvent(ev);
            }
        }catch (Exception ex) {ex.printStackTrace();}
        return shouldIntercept;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        try {
            // Runs after super.onLayout to undo what adjustChildren changed, so the next measure
            // starts again from the declared params.
            percentHelper.restoreOriginalParams();
        }catch (Exception ex) {ex.printStackTrace();}
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            AppConfig.logger.info("RenderLayout: onMeasure called");
            // Percent sizes are written into the children's params before super.onMeasure, so the
            // children are measured at those sizes.
            percentHelper.adjustChildren(widthMeasureSpec, heightMeasureSpec);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // Measures again when the helper reports that a child came out smaller than its
            // content needed.
            if (percentHelper.handleMeasuredStateTooSmall()) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }catch (Exception ex) {ex.printStackTrace();}
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            if (dragHelper != null) {
                // Returns true for every event while dragging is enabled, so this view keeps
                // receiving the rest of the gesture.
                dragHelper.processTouchEvent(event);
                processTouchToswitchlayouts(event);
                return true;
            }
        }catch (Exception ex) {ex.printStackTrace();}
        return false;
    }
    /**
     * Records x on DOWN. On UP, horizontal movement under 3 px counts as a tap: down at 100 and up
     * at 102 is a tap, and up at 104 is not. Vertical movement is not checked.
     */
    public boolean processTouchToswitchlayouts (MotionEvent event)
    {
        try{
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                this.downX = event.getX();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                AppConfig.logger.info("RenderLayout: action up");

                this.upX = event.getX();
                if (Math.abs(this.upX - downX) < 3) {
                    AppConfig.logger.info("RenderLayout: action up onclick");

                    // same bounds check as isIndicatorTarget, but a failure here makes this method return false
                    int aux[] = new int[2];
                    localRender.getLocationOnScreen(aux);
                    int start = aux[1] + (indicatorMargin);
                    int bottom = aux[1] + localRender.getMeasuredHeight() + (indicatorMargin);
                    int rawY = (int) event.getRawY();
                    int minX = aux[0] + (indicatorMargin);
                    int maxX = aux[0] + localRender.getMeasuredWidth() + (indicatorMargin);
                    int rawX = (int) event.getRawX();
                    boolean isIndicatorTarget = (rawY > start && rawY < bottom && rawX > minX && rawX < maxX);
                    if (isIndicatorTarget) {
                        AppConfig.logger.info("RenderLayout: toggleVideocallViews" +
                                " switching callid:" + callid);

                        // A new CSCall is created for each tap that hits the view.
                        CSCall cscall = new CSCall();
                        cscall.toggleVideocallViews(callid);
                    }
                }
            }
        }catch (Exception ex) {ex.printStackTrace(); return false;}
        return true;
    }



    /**
     * Frame layout params that also carry percent layout info, which the helper reads during
     * measure.
     */
    public static class LayoutParams extends FrameLayout.LayoutParams
            implements PercentLayoutHelper.PercentLayoutParams {
        private PercentLayoutHelper.PercentLayoutInfo layoutInfo;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            // Reads the percent attributes from XML.
            this.layoutInfo = PercentLayoutHelper.getPercentLayoutInfo(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(int width, int height, int gravity) {
            super(width, height, gravity);
        }

        /**
         * The copy shares the same layoutInfo object as the source.
         */
        public LayoutParams(LayoutParams source) {
            this((FrameLayout.LayoutParams) source);
            this.layoutInfo = source.layoutInfo;
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(FrameLayout.LayoutParams source) {
            super((ViewGroup.MarginLayoutParams) source);
            // Gravity is copied explicitly because the MarginLayoutParams constructor used above
            // does not carry it.
            this.gravity = source.gravity;
        }

        public PercentLayoutHelper.PercentLayoutInfo getPercentLayoutInfo() {
            // Creates an empty info object on first use, so params built in code never give the
            // helper null.
            if (this.layoutInfo == null) {
                this.layoutInfo = new PercentLayoutHelper.PercentLayoutInfo();
            }

            return this.layoutInfo;
        }

        protected void setBaseAttributes(TypedArray a,
                                         int widthAttr, int heightAttr) {
            // Hands the reading of width and height attributes to the helper.
            PercentLayoutHelper.fetchWidthAndHeight(this, a, widthAttr, heightAttr);
        }

    }

    class DragCallback extends ViewDragHelper.Callback {
        private DragCallback() {
        }

        @Override
        public boolean tryCaptureView(@NonNull View child, int pointerId) {
            // Any child may be captured for dragging.
            return true;
        }

        @Override
        public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
            Log.d("DragLayout", "clampViewPositionHorizontal " + left + "," + dx);
            try {
                final int leftBound = getPaddingLeft();
                final int rightBound = getWidth() - child.getWidth();
                // Limits left to the range from the left padding to width minus child width. With
                // width 1080, a 300 px child and no padding, -50 becomes 0 and 900 becomes 780.
                final int newLeft = Math.min(Math.max(left, leftBound), rightBound);
                return newLeft;
            }catch (Exception ex) {ex.printStackTrace();}
            return left;
        }

        @Override
        public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
            try {
                final int topBound = 0;
                final int bottomBound = getHeight() - child.getHeight();
                // Limits top to the range from 0 to height minus child height. Padding is ignored
                // on this axis.
                final int newTop = Math.max(Math.min(top, bottomBound), topBound);
                return newTop;
            }catch (Exception ex) {ex.printStackTrace();}
            return top;
        }

        @Override
        public int getViewHorizontalDragRange(@NonNull View child) {
            try {
                // A range above zero lets ViewDragHelper start a drag on this axis.
                return getWidth() - child.getMeasuredWidth();
            }catch (Exception ex) {ex.printStackTrace();}
            return getWidth();
        }

        @Override
        public int getViewVerticalDragRange(@NonNull View child) {
            try {
                return getHeight() - child.getMeasuredHeight();
            }catch (Exception ex) {ex.printStackTrace();}
            return getHeight();
        }

        @Override
        public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
            super.onViewReleased(releasedChild, xvel, yvel);
            try {
                // A downward release (yvel > 0) settles the view at the bottom edge, and any other
                // release settles it at the top. The horizontal position is kept, and
                // computeScroll drives the animation.
                if (yvel > 0) {
                    dragHelper.settleCapturedViewAt(releasedChild.getLeft(),
                            getHeight() - releasedChild.getMeasuredHeight());
                } else {
                    dragHelper.settleCapturedViewAt(releasedChild.getLeft(), 0);
                }
            }catch (Exception ex) {ex.printStackTrace();}
        }
    }


}
