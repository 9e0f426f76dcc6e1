// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): a FrameLayout around one list
// child. A drag down while the child is at its top, or up while it is at its end, moves the child and,
// when released past the threshold, calls the refresh or load-more listener; finishRefresh(ms) and
// finishLoadMore(ms) move the child back after that delay.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private static final int STATE_NONE = 0;
    private static final int STATE_PULL_DOWN = 1;
    private static final int STATE_PULL_UP = 2;
    private static final int STATE_REFRESHING = 3;
    private static final int STATE_LOADING = 4;

    private final int touchSlop;
    // Height of the header/footer gap; the child follows the finger at half speed, so the finger
    // must travel twice this far before a release starts refreshing or loading.
    private final int headerHeight;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private int state = STATE_NONE;
    private float downY;
    private float dragY;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerHeight = (int) (40 * density);
        textPaint.setColor(Color.GRAY);
        textPaint.setTextSize(13 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh(int delayed) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (state == STATE_REFRESHING) {
                    reset();
                }
            }
        }, delayed);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore(int delayed) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (state == STATE_LOADING) {
                    reset();
                }
            }
        }, delayed);
        return this;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                return startDrag(ev.getY() - downY);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (startDrag(dy)) {
                    drag(dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (state == STATE_PULL_DOWN && dy >= headerHeight * 2) {
                    state = STATE_REFRESHING;
                    moveContent(headerHeight);
                    refreshListener.onRefresh(this);
                } else if (state == STATE_PULL_UP && -dy >= headerHeight * 2) {
                    state = STATE_LOADING;
                    moveContent(-headerHeight);
                    loadMoreListener.onLoadMore(this);
                } else if (state == STATE_PULL_DOWN || state == STATE_PULL_UP) {
                    reset();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (state == STATE_PULL_DOWN || state == STATE_PULL_UP) {
                    reset();
                }
                return true;
            default:
                return true;
        }
    }

    // Decides whether this drag belongs to the layout: down at the top with a refresh listener, or up
    // at the end with a load-more listener, and only while nothing is refreshing or loading.
    private boolean startDrag(float dy) {
        if (state == STATE_PULL_DOWN || state == STATE_PULL_UP) {
            return true;
        }
        if (state != STATE_NONE) {
            return false;
        }
        // In this stub a pull down starts only once a refresh listener is set, and a pull up only
        // with a load-more listener; in the library, refresh is on by default even with no
        // listener.
        if (dy > touchSlop && refreshListener != null && !canContentScroll(-1)) {
            state = STATE_PULL_DOWN;
            return true;
        }
        if (dy < -touchSlop && loadMoreListener != null && !canContentScroll(1)) {
            state = STATE_PULL_UP;
            return true;
        }
        return false;
    }

    private void drag(float dy) {
        dragY = dy;
        if (state == STATE_PULL_DOWN) {
            moveContent(Math.min(Math.max(dy, 0) / 2, headerHeight * 3));
        } else {
            moveContent(Math.max(Math.min(dy, 0) / 2, -headerHeight * 3));
        }
    }

    private boolean canContentScroll(int direction) {
        // This stub treats child 0 as the list, whereas the library also accepts header and footer
        // views as children in the layout and finds the content among them.
        View content = getChildAt(0);
        return content != null && content.canScrollVertically(direction);
    }

    private void moveContent(float offset) {
        View content = getChildAt(0);
        if (content != null) {
            content.setTranslationY(offset);
        }
        invalidate();
    }

    private void reset() {
        state = STATE_NONE;
        dragY = 0;
        moveContent(0);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View content = getChildAt(0);
        if (content == null) {
            return;
        }
        float offset = content.getTranslationY();
        String text;
        // In this stub only a line of status text is drawn in the gap; the library shows a header
        // or footer view there instead.
        switch (state) {
            case STATE_PULL_DOWN:
                text = dragY >= headerHeight * 2 ? "释放立即刷新" : "下拉可以刷新";
                break;
            case STATE_PULL_UP:
                text = -dragY >= headerHeight * 2 ? "释放立即加载" : "上拉加载更多";
                break;
            case STATE_REFRESHING:
                text = "正在刷新...";
                break;
            case STATE_LOADING:
                text = "正在加载...";
                break;
            default:
                return;
        }
        float baseline = -(textPaint.ascent() + textPaint.descent()) / 2;
        if (offset > 0) {
            canvas.drawText(text, getWidth() / 2f, offset / 2 + baseline, textPaint);
        } else if (offset < 0) {
            canvas.drawText(text, getWidth() / 2f, getHeight() + offset / 2 + baseline, textPaint);
        }
    }
}
