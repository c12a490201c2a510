/*
 * A ViewGroup that lays its children side by side, one page wide each, and pages between them by
 * changing its horizontal scroll offset. onInterceptTouchEvent watches a gesture and takes it from
 * the children once the finger moves mostly sideways. onTouchEvent then drags the content with the
 * finger. On release it either flings to the neighbouring page or snaps to the nearest one. Page
 * moves are animated by the Scroller, which computeScroll advances frame by frame. Touch-driven
 * page changes report the new page to BookshelfActivity.setScrollPosition.
 */
package com.cyrarix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Scroller;

import com.cyrarix.BookshelfActivity;

/**
 * 可向左向右拖拽翻页的视图
 */
public class HorizontalDragView extends ViewGroup {
    /**
     * Starting page, copied into currentPage by the constructor.
     */
    private int initialPage = 0;

    /** 手指按下时的X坐标 */
    private float downX;

    /** 手指按下时的Y坐标 */
    private float downY;

    /** 手指是否正在拖拽 */
    private int dragState = 0;

    /** 用以追踪和管理事件速度。 */
    private VelocityTracker velocityTracker;

    /** 用以实现滑动屏幕的效果。 */
    private Scroller scroller;

    /** 判断滑动的距离的临界值 */
    private int touchSlop;

    private int currScrollX;

    /**
     * Index of the page being shown or scrolled to, always clamped into the child range by
     * scrollToPage.
     */
    public int currentPage;

    /**
     * -1 means each scroll takes a time derived from its distance; once scrollToPageWithDuration
     * sets a value, it stays in force for every later scroll as well.
     */
    private int scrollDuration = -1;

    private Context context;

    /**
     * Stays null when the view is inflated in any context that is not BookshelfActivity.
     */
    private BookshelfActivity activity;

    public HorizontalDragView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        if (context instanceof BookshelfActivity) {
            this.activity = (BookshelfActivity) context;
        }
        this.scroller = new Scroller(context);
        this.currentPage = this.initialPage;

        // Device-scaled touch slop in pixels.
        this.touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

    }

    public HorizontalDragView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children sit left to right starting at x 0, and GONE children take no space; three
        // visible 480-pixel children land at 0, 480 and 960.
        int childLeft = 0;

        final int childCount = getChildCount();

        for (int i = 0; i < childCount; i++) {
            final View childView = this.getChildAt(i);
            if (childView.getVisibility() != View.GONE) {
                final int childWidth = childView.getMeasuredWidth();
                childView.layout(childLeft, 0, childLeft + childWidth, childView.getMeasuredHeight());
                childLeft += childWidth;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            // Each child gets the parent's own specs, so every page is as wide as this view.
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }
        // Re-aligns the scroll to the current page after a size change; width 480 on page 2 gives
        // scrollX 960.
        scrollTo(width * currentPage, 0);
    }

    public void snapToNearestPage() {
        final int width = getWidth();
        // Adding half a width rounds to the nearest page: width 480 and scrollX 700 give 940/480 =
        // 1, while scrollX 730 gives 970/480 = 2.
        final int nearestPage = (getScrollX() + (width / 2)) / width;
        this.goToPageAndNotify(nearestPage);
    }

    public void scrollToPageWithDuration(final int page, final int duration) {
        // The duration is not reset afterwards, so later scrolls reuse it.
        this.scrollDuration = duration;
        scrollToPage(page);
    }

    private void goToPageAndNotify(final int page) {
        scrollToPage(page);
        // Reports currentPage rather than page, because scrollToPage may have clamped it.
        activity.setScrollPosition(currentPage);
    }

    public void scrollToPage(final int page) {
        // Clamping example with 3 children: page 5 becomes 2 and page -1 becomes 0; with no
        // children the result is 0.
        final int newPage = Math.max(0, Math.min(page, getChildCount() - 1));
        // currentPage changes when the scroll starts, not when it ends, and also when a drag
        // already left the view on the target.
        currentPage = newPage;
        // When the view already sits on the target, no animation starts, but currentPage is still
        // updated above.
        if (getScrollX() != (getWidth() * newPage)) {
            final int delta = (getWidth() * newPage) - getScrollX();
            // 未指定时长时，时长与滚动距离成正比
            int duration = Math.abs(delta) * 2;
            if (this.scrollDuration != -1) {
                duration = this.scrollDuration;
            }
            // startScroll only records the motion; invalidate triggers a redraw, which calls
            // computeScroll to move the view.
            scroller.startScroll(getScrollX(), 0, delta, 0, duration);
            invalidate();
        }
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        // Runs after every focus request from any child.
        focusFirstChild();
    }

    /**
     * Pages are any views (the book page's banner items). Focus goes to child 0 only when
     * the current page and child 1 both exist.
     */
    private void focusFirstChild() {
        // getChildAt returns null out of range, so child 0 is focused only with at least two
        // children and currentPage in range.
        final View current = getChildAt(currentPage);
        final View second = getChildAt(1);
        if ((current != null) && (second != null)) {
            getChildAt(0).requestFocus();
        }
    }

    @Override
    public void computeScroll() {
        // Read before computeScrollOffset, so it holds the previous frame's X.
        this.currScrollX = this.scroller.getCurrX();
        // True while the animation runs; each frame scrolls to the new position and posts another
        // redraw until it ends.
        if (scroller.computeScrollOffset()) {
            scrollTo(this.scroller.getCurrX(), this.scroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    public boolean onTouchEvent(final MotionEvent paramMotionEvent) {

        // Created lazily on the first event of a gesture after the last release freed it.
        if (this.velocityTracker == null) {
            this.velocityTracker = VelocityTracker.obtain();
        }
        this.velocityTracker.addMovement(paramMotionEvent);
        final int action = paramMotionEvent.getAction();
        final float x = paramMotionEvent.getX();
        final float y = paramMotionEvent.getY();
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            // Stopping a running animation lets the finger catch the page where it currently is.
            if (!scroller.isFinished()) {
                scroller.abortAnimation();
            }
            downX = x;
            downY = y;
            break;
        case MotionEvent.ACTION_MOVE:
            // Positive when the finger moves left, which scrolls the content right; downX is reset
            // below so each move applies only its own step.
            int moveX = (int) (downX - x);
            final int scrollX = getScrollX();
            // At either end the drag gets a quarter of the finger's movement, so a 40-pixel pull
            // moves the content 10 pixels.
            if (moveX < 0 && currentPage == 0 && scrollX <= 0) {
                // If we are at an edge, move the view but only 1/4 of the way
                // to indicate that we have reached the edge.
                moveX /= 4;
            } else if (moveX > 0 && currentPage == (getChildCount() - 1)
                    && scrollX >= getChildAt(currentPage).getMeasuredWidth() * (getChildCount() - 1)) {
                moveX /= 4;
            }

            downX = x;
            scrollBy(moveX, 0);
            break;
        case MotionEvent.ACTION_UP:
            // 计算手指离开屏幕时X方向的速度
            final VelocityTracker velocityTracker = this.velocityTracker;
            // A unit of 1000 gives pixels per second.
            velocityTracker.computeCurrentVelocity(1000);
            final int velocityX = (int) velocityTracker.getXVelocity();

            // Positive velocity means the finger moved right, which goes back a page; speeds of
            // 300 px/s or less, or a fling past either end, fall through to snapping.
            if (velocityX > 300 && currentPage > 0) {
                // Fling enough to move left
                goToPageAndNotify(currentPage - 1);
            } else if (velocityX < -300 && currentPage < getChildCount() - 1) {
                // Fling enough to move right
                goToPageAndNotify(currentPage + 1);
            } else {
                snapToNearestPage();
            }

            // 回收VelocityTracker对象
            if (this.velocityTracker != null) {
                // Returned to the platform pool, and nulled so the next gesture obtains a fresh
                // tracker.
                this.velocityTracker.recycle();
                this.velocityTracker = null;
            }

            // 重置拖拽状态
            this.dragState = 0;
            break;
        case MotionEvent.ACTION_CANCEL:
            // A drag taken over by a parent still ends on a page.
            snapToNearestPage();
            this.dragState = 0;
            break;
        }
        // Consuming every event, including DOWN, keeps the rest of the gesture coming to this
        // view.
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent paramMotionEvent) {

        // 重写该方法防止产生事件冲突
        final int action = paramMotionEvent.getAction();

        // Once a drag is under way, every move is intercepted without re-checking.
        if (action == MotionEvent.ACTION_MOVE && this.dragState != 0) {
            return true;
        }
        final float x = paramMotionEvent.getX();
        final float y = paramMotionEvent.getY();

        switch (action) {
        case MotionEvent.ACTION_DOWN:
            this.downX = x;
            this.downY = y;
            // A DOWN during an animation is intercepted at once, so a new touch can catch the
            // moving page. downX is set here too, because onTouchEvent may never see the DOWN if a
            // child consumed it.
            this.dragState = this.scroller.isFinished() ? 0 : 1;
            break;

        case MotionEvent.ACTION_MOVE:
            final int dx = (int) Math.abs(this.downX - x);
            final int dy = (int) Math.abs(this.downY - y);
            if ((dy != 0)) {
                // Integer ratio of the two distances. Both must be at least 10 and dx at least
                // three times dy: dx 35 with dy 10 gives 3 and intercepts, dx 29 with dy 10 gives
                // 2 and does not. So does dx 30 with dy 5, since dy is under 10.
                final int diff = dx / dy;
                if ((dx >= 10) && (dy >= 10) && diff >= 3) {
                    this.dragState = 1;
                }
            } else {
                // A purely horizontal move needs only 10 pixels.
                if (dx >= 10) {
                    this.dragState = 1;
                }
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            this.dragState = 0;
            break;

        }

        // Returning true sends CANCEL to the child and routes the rest of the gesture to
        // onTouchEvent.
        return this.dragState != 0;

    }

}
