/*
 * Wraps a ListView in a frame whose first child is a pull-down header kept just above the list.
 * Dragging the list down from its top reveals the header, and releasing far enough starts a
 * refresh, while a footer row loads more items. dispatchTouchEvent feeds every event to a
 * GestureDetector whose onScroll calls move; move shifts header and list together and records the
 * header top in mPading, so onLayout keeps the offset. On release, FlingRunnable drives move
 * through a Scroller either to top 0, which fires the refresh callback, or back to -MAX_LENGHT.
 * Callers must end a refresh with onRefreshComplete and a load with onLoadMoreComplete, or
 * STATE_REFRESH stays set and keeps limiting pulls.
 */
package com.seltevik.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.seltevik.newzcf.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PullDownListView extends FrameLayout implements
        GestureDetector.OnGestureListener {

    /**
     * Set by onRefresh and onLoadMore. While it holds, updateView leaves the header text alone,
     * move stops a pull-down at header top 0, and a finger lift is passed to the list instead of
     * releasing.
     */
    public static final int STATE_REFRESH = 1;

    public ListView mListView;// 列表


    /**
     * One of STATE_REFRESH, SCROLL_TO_REFRESH or SCROLL_TO_CLOSE, or -1 once a close animation or
     * a load finishes; it starts at 0, which matches none of them.
     */
    private int mState;

    /**
     * Header height in pixels, read from a dimension in init. It is static, so every instance
     * shares the value last read, and -MAX_LENGHT is the header top when fully hidden.
     */
    public static int MAX_LENGHT; // 拉动距离范围
    /**
     * Header top at the last move. onLayout places the header here and the list MAX_LENGHT below
     * it, so a relayout mid-pull keeps the current offset.
     */
    private int mPading; // 拉动后需要布局的Y轴坐标

    /**
     * Finger distance is halved before moving the header, so a 60 px drag shifts it 30 px.
     */
    public static final double SCALE = 0.5; // 衰减系数
    private static final int REFRESHDELAY = 300;
    private static final int CLOSEDELAY = 300;

    private FlingRunnable mFlinger;

    private GestureDetector mDetector;

    public static final int SCROLL_TO_CLOSE = 2;
    public static final int SCROLL_TO_REFRESH = 3;

    private OnRefreshListioner mRefreshListioner;

    /**
     * When true, reaching the end of the list while it is idle loads more; when false, only a tap
     * on the footer row does.
     */
    private boolean isAutoLoadMore = false;

    /**
     * Written by setMore; the auto-load check needs it set.
     */
    private boolean hasMore = true;

    /**
     * True when the last or second-to-last adapter position is on screen, as worked out in the
     * scroll listener.
     */
    private boolean isEnd = true;

    /**
     * When set, the next release only clears it and leaves the header where it is.
     */
    private boolean listviewDoScroll = false;

    /**
     * While set, dispatchTouchEvent refuses every touch.
     */
    private boolean isFirstLoading = false;

    private float lastY;// 记录上次move的值，参与计算move移动的距离

    private float firstDownX;// 首次按下的位置
    private float firstDownY;// 首次按下的位置

    private boolean mPendingRemoved = false;// 长按检测是否已移除

    private TextView more;
    /**
     * Load-more row; setMore puts it into footer_layout or takes it out.
     */
    private LinearLayout foot;
    private LinearLayout header;
    /**
     * Wrapper added once as the list footer, so the load-more row can be shown or dropped without
     * touching the list's footer views.
     */
    private LinearLayout footer_layout;


    private TextView mTitle;
    private ImageView mArrow;
    private TextView rtime;
    private ProgressBar mProgressBar;
    private ProgressBar mProgressBar2;

    /**
     * The header view, child 0 of this frame; its top is the measure of how far the list is
     * pulled.
     */
    private LinearLayout mFirstChild;
    private FrameLayout mUpdateContent;

    private View emptyHeaderView;// 下拉header
    /**
     * Copy of the last ACTION_DOWN, read by CheckForLongPress2 to build its cancel event.
     */
    private MotionEvent downEvent;

    /**
     * Arrow rotations; fillAfter keeps the final angle, so the arrow stays flipped after the 180
     * ms turn.
     */
    private Animation mRotateDownAnim;
    private Animation mRotateUpAnim;
    /**
     * Formats the last-update time shown after a refresh; shared by all instances.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat(
            "MM/dd HH:mm", Locale.getDefault());

    /**
     * Target header top for the current animation: 0 to hold the header open for a refresh,
     * -MAX_LENGHT to hide it. move with auto set never passes it.
     */
    private int mDestPading; // 释放后或刷新后滚动到的距离

    /**
     * Header top seen by the previous updateView, used to flip the arrow only when the top crosses
     * 0.
     */
    private int mLastTop;


    View view;
    private boolean useempty = true;
    /**
     * 设置获取listview是否左右移动
     */
    private boolean moveX = false;

    /**
     * Set once a long press has cancelled the children's touch; until the next ACTION_DOWN,
     * dispatchTouchEvent drops the rest of the gesture.
     */
    private boolean mLongPressing;

    String TAG = "PullDownListView";

    /**
     * Second long-press stage: cancels whatever the children were tracking, using an event at the
     * down position stamped one long-press timeout after it.
     */
    private class CheckForLongPress2 implements Runnable {
        public void run() {
            mLongPressing = true;
            // 以按下位置构造一个取消事件分发下去
            MotionEvent eventNew = MotionEvent.obtain(
                    downEvent.getDownTime(),
                    downEvent.getEventTime()
                            + ViewConfiguration.getLongPressTimeout(),
                    MotionEvent.ACTION_CANCEL,
                    downEvent.getX(),
                    downEvent.getY(),
                    downEvent.getMetaState());
            // Goes to the FrameLayout dispatch directly, bypassing this class's override, so the
            // cancel reaches the list unfiltered.
            PullDownListView.super.dispatchTouchEvent(eventNew);
        }
    }

    /**
     * First long-press stage, posted on ACTION_DOWN and removed by the first move or by the lift;
     * it goes on to the cancel stage only when the list has an item long-click listener.
     */
    private class CheckForLongPress implements Runnable {
        public void run() {
            if (mListView.getOnItemLongClickListener() != null) {
                postDelayed(mPendingCheckForLongPress2, 100);
            }
        }
    }

    private CheckForLongPress mPendingCheckForLongPress = new CheckForLongPress();

    private CheckForLongPress2 mPendingCheckForLongPress2 = new CheckForLongPress2();

    /**
     * Both constructors create the detector and flinger before init, which turns off the
     * detector's own long press. They also add the header before any inflated children, so it
     * becomes child 0.
     */
    public PullDownListView(Context context) {
        super(context);
        mDetector = new GestureDetector(context, this);
        mFlinger = new FlingRunnable();
        init();
        addRefreshBar();
    }

    public PullDownListView(Context context, AttributeSet att) {
        super(context, att);
        mDetector = new GestureDetector(context, this);
        mFlinger = new FlingRunnable();
        init();
        addRefreshBar();
    }

    /**
     * Inflates the header and adds it as this frame's first child, then looks up its title, time,
     * spinner and arrow views.
     */
    private void addRefreshBar() {
        anim();
        view = LayoutInflater.from(getContext()).inflate(
                R.layout.pulldown_heard, null);
        addView(view);
        mFirstChild = (LinearLayout) view;
        mUpdateContent = (FrameLayout) getChildAt(0).findViewById(R.id.iv_content);
        mTitle = (TextView) findViewById(R.id.tv_title);
        rtime = (TextView) findViewById(R.id.head_lastUpdatedTextView);
        mProgressBar = (ProgressBar) findViewById(R.id.head_progressBar);
        mArrow = (ImageView) findViewById(R.id.head_arrowImageView);
    }

    /**
     * Builds the two arrow flips around the arrow's centre: up turns 0 to -180 degrees, down turns
     * back.
     */
    protected void anim() {
        mRotateUpAnim = new RotateAnimation(0.0f, -180.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        mRotateUpAnim.setDuration(180);
        mRotateUpAnim.setFillAfter(true);
        mRotateDownAnim = new RotateAnimation(-180.0f, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        mRotateDownAnim.setDuration(180);
        mRotateDownAnim.setFillAfter(true);
    }

    protected void setGone() {
        mTitle.setVisibility(View.GONE);
        mUpdateContent.setVisibility(View.GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Child 1 is the first view from XML, since the header was added as child 0 in the
        // constructor before inflation added the rest.
        mListView = (ListView) getChildAt(1);

        footer_layout = (LinearLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.pulldown_empty, null);

        foot = (LinearLayout) LayoutInflater.from(getContext()).inflate(
                R.layout.pulldown_footer, null);

        more = (TextView) foot.findViewById(R.id.footer_view);

        mProgressBar2 = (ProgressBar) foot.findViewById(R.id.footer_progress);
        mProgressBar2.setVisibility(View.GONE);
        // Only the empty wrapper is added here; the load-more row appears in it once setMore(true)
        // is called.
        mListView.addFooterView(footer_layout);

        // A tap loads more only in manual mode; setAutoLoadMore replaces this listener.
        foot.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isAutoLoadMore) {
                    onLoadMore();
                }
            }
        });

        // Same logic as the auto branch of setAutoLoadMore, but both checks also test
        // isAutoLoadMore, so it does nothing in manual mode.
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView arg0, int scrollState) {
                if (isEnd && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && hasMore) {
                    if (isAutoLoadMore) {
                        onLoadMore();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView arg0, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                if (isAutoLoadMore) {
                    // Example: first 10, 8 visible and 19 total gives 18 >= 18, so the end counts
                    // as reached one row early.
                    if (firstVisibleItem + visibleItemCount >= totalItemCount - 1) {
                        isEnd = true;
                    } else
                        isEnd = false;
                }
            }
        });
    }

    public void setEmptyHeaderView(View emptyHeaderView) {
        this.emptyHeaderView = emptyHeaderView;
    }

    public void addEmptyHeaderView() {
        // The list's header that holds the empty view is added on first use, so lists that never
        // use it keep their item positions.
        if (header == null) {
            header = (LinearLayout) LayoutInflater.from(getContext()).inflate(
                    R.layout.pulldown_empty, null);
            mListView.addHeaderView(header);
        }
        // Clears the row before re-adding, so calling this twice leaves the empty view in it once.
        header.removeAllViews();
        Log.e("out", "执行移除");
        if (emptyHeaderView != null) {
            header.addView(emptyHeaderView);
        }
    }

    /**
     * Leaves the header row itself in the list, so item positions stay shifted by it.
     */
    public void removeEmptyHeaderView() {
        if (emptyHeaderView != null && header != null) {
            header.removeView(emptyHeaderView);
        }
    }

    /**
     * Starts with the header fully above the view, with mPading and mLastTop both at -MAX_LENGHT.
     */
    private void init() {
        MAX_LENGHT = getResources().getDimensionPixelSize(
                R.dimen.updatebar_height);
        setDrawingCacheEnabled(false);
        setClipChildren(false);
        // Long press is handled by the CheckForLongPress runnables instead.
        mDetector.setIsLongpressEnabled(false);
        mPading = -MAX_LENGHT;
        mLastTop = -MAX_LENGHT;
    }

    /**
     * Every callback except onScroll returns false, so the detector's onTouchEvent result means
     * only that move handled a drag.
     */
    @Override
    public boolean onDown(MotionEvent arg0) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        return false;
    }

    /**
     * Lays out from mPading alone. With MAX_LENGHT 100 and mPading -100, the header spans -100..0
     * and the list 0..height; at mPading 0, the header spans 0..100 and the list is pushed 100
     * down, its bottom past this frame.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int y = mPading;
        int w = getMeasuredWidth();
        int h = MAX_LENGHT;
        mFirstChild.layout(0, y, w, y + h);
        h = getMeasuredHeight() + mPading + MAX_LENGHT;
        mListView.layout(0, y + MAX_LENGHT, w, h);
    }

    @Override
    public void onLongPress(MotionEvent arg0) {

    }

    @Override
    public boolean onScroll(MotionEvent downEvent, MotionEvent currentEvent,
                            float distanceX, float distanceY) {
        // GestureDetector distances are previous minus current position, so a negative dis means
        // the finger moved down.
        float dis = (float) (distanceY * SCALE); // 衰减系数
        boolean listIsTop = false;
        // An empty list counts as at the top; otherwise the first item must be position 0 with its
        // top flush at 0.
        if (mListView.getCount() == 0) {
            listIsTop = true;
        } else {
            View c = mListView.getChildAt(0);
            listIsTop = (mListView.getFirstVisiblePosition() == 0
                    && c != null && c.getTop() == 0);
        }
        boolean dispatch;
        // A drag goes to move when pulling down at the list top, or in either direction while any
        // of the header shows; otherwise returning false leaves the drag to the list.
        if ((dis < 0f) && listIsTop || getChildAt(0).getTop() > -MAX_LENGHT) {
            dispatch = move(dis, false); // 下拉
        } else {
            return false;
        }
        return dispatch;
    }

    @Override
    public void onShowPress(MotionEvent arg0) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent arg0) {
        return false;
    }

    public void setRefreshListioner(OnRefreshListioner lis) {
        mRefreshListioner = lis;
    }

    public interface OnRefreshListioner {
        public void onRefresh();

        public void onLoadMore();
    }

    /**
     * 手动下拉或上滑
     */
    private boolean move(float dis, boolean auto) {
        // Returns false when the header ends fully hidden, which the caller reads as the drag
        // belonging to the list; a positive dis moves the header up.
        boolean move = true;

        // Pushing up with the header already hidden moves nothing.
        if (dis > 0f && mFirstChild.getTop() == -MAX_LENGHT) {
            mPading = -MAX_LENGHT;
            move = false;
        } else if (auto) {
            // Animation step: the step is cut so the header stops exactly at mDestPading; for
            // example, top 10, target 0 and step 15 becomes a step of 10.
            dis = mFirstChild.getTop() - dis < mDestPading ? mFirstChild
                    .getTop() - mDestPading : dis;
            mFirstChild.offsetTopAndBottom((int) -dis);
            mListView.offsetTopAndBottom((int) -dis);
            mPading = mFirstChild.getTop();
            // Fires the refresh once the header settles at 0; onRefresh changes mState, so later
            // frames do not fire it again.
            if (mDestPading == 0 && mFirstChild.getTop() == 0
                    && mState == SCROLL_TO_REFRESH) {
                onRefresh();
            } else if (mDestPading == -MAX_LENGHT) {

            }
            invalidate();
            updateView();
        } else {
            // This condition holds only while refreshing with dis at or below 0.
            if (mState == STATE_REFRESH
                    && (mState != STATE_REFRESH || !(dis > 0f))) {
                if (mState == STATE_REFRESH && dis < 0 // 上滑;
                        && mFirstChild.getTop() <= 0) {
                    // While refreshing, a pull-down stops at header top 0: top -20 with dis -30 is
                    // cut to dis -20, landing at 0.
                    dis = mFirstChild.getTop() - dis > 0 ? mFirstChild.getTop()
                            : dis;
                    mFirstChild.offsetTopAndBottom((int) -dis);
                    mListView.offsetTopAndBottom((int) -dis);
                    mPading = mFirstChild.getTop();
                }
            } else {
                // When not refreshing, or when pushing up during a refresh, header and list move
                // by the full step.
                mFirstChild.offsetTopAndBottom((int) -dis);
                mListView.offsetTopAndBottom((int) -dis);
                mPading = mFirstChild.getTop();
            }
            // Overshooting upward snaps back: with MAX_LENGHT 100, a top of -115 gives dis 15,
            // returning the header to -100.
            if ((dis > 0f) && mFirstChild.getTop() <= -MAX_LENGHT) {
                mPading = -MAX_LENGHT;
                dis = -MAX_LENGHT - mFirstChild.getTop();

                mFirstChild.offsetTopAndBottom((int) dis);
                mListView.offsetTopAndBottom((int) dis);
                mPading = mFirstChild.getTop();
                move = false;
                updateView();
                invalidate();// 发送重绘消息
            } else {
                updateView();
                invalidate();// 发送重绘消息
            }
        }

        return move;
    }

    /**
     * Switches the header prompt by which side of 0 the top is on, and flips the arrow only on a
     * crossing, judged from mLastTop. A top of exactly 0 changes nothing, and during STATE_REFRESH
     * only mLastTop is updated.
     */
    private void updateView() {
        String time = "";
        if (mState != STATE_REFRESH) {
            if (mFirstChild.getTop() < 0) {
                mArrow.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.INVISIBLE);
                mTitle.setText("下拉刷新");
                // While closing after a refresh, the header passes from 0 to negative; the
                // SCROLL_TO_CLOSE check keeps the arrow from flipping then.
                if (mLastTop >= 0 && mState != SCROLL_TO_CLOSE) {
                    mArrow.clearAnimation();
                    mArrow.startAnimation(mRotateUpAnim);
                }
            } else if (mFirstChild.getTop() > 0) {
                mTitle.setText("松开刷新" + time);
                mProgressBar.setVisibility(View.INVISIBLE);
                mArrow.setVisibility(View.VISIBLE);
                if (mLastTop <= 0) {
                    mArrow.clearAnimation();
                    mArrow.startAnimation(mRotateDownAnim);
                }
            }
        }
        mLastTop = mFirstChild.getTop();
    }

    /**
     * Sees every event before the children. It consumes pull gestures and passes the rest to the
     * FrameLayout dispatch; once a move is judged horizontal, moveX sends the rest of the gesture
     * straight to the children.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if (isFirstLoading)
            return false;
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            moveX = false;
        }
        if (!moveX) {
            int action;
            float y;
            float x;
            y = ev.getY();
            x = ev.getX();
            action = ev.getAction();

            // After a long press has cancelled the children, the remaining events of that gesture
            // are refused.
            if (mLongPressing && action != MotionEvent.ACTION_DOWN) {
                return false;
            }

			/*
             * 只在按下时设置mLongPressing，随后在ACTION_DOWN分支中重置为false
			 */
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                mLongPressing = true;
            }
            // True only when onScroll's move shifted the header for this event.
            boolean isFling = mDetector.onTouchEvent(ev);
            switch (action) {
                case MotionEvent.ACTION_DOWN:

                    firstDownX = ev.getX();
                    firstDownY = ev.getY();
                    // Keeps a copy, as the framework recycles the event; the long-press runnable
                    // reads it later.
                    downEvent = MotionEvent.obtain(ev);
                    this.mLongPressing = false;
                    // The long-press check is delayed 100 ms beyond the system timeout.
                    postDelayed(mPendingCheckForLongPress,
                            ViewConfiguration.getLongPressTimeout() + 100);
                    mPendingRemoved = false;
                    super.dispatchTouchEvent(ev);
                    // The down is also passed to the children and always claimed, so this view
                    // receives the rest of the gesture.
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // Horizontal move: more than 10 px sideways and at least as much as vertical.
                    // The header is released if it was being dragged, and the gesture goes to the
                    // children.
                    if ((Math.abs(x - firstDownX)) > 10
                            && Math.abs(x - firstDownX) >= Math.abs(y
                            - firstDownY)) {
                        this.moveX = true;
                        if (isFling) {
                            release();
                        }
                        try {
                            return super.dispatchTouchEvent(ev);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return true;
                        }
                    }

                    // dis here is only used to tell whether the finger is going down.
                    float dis = lastY - y;
                    lastY = y;

                    if (!mPendingRemoved) {
                        removeCallbacks(mPendingCheckForLongPress);
                        mPendingRemoved = true;

                    }
                    // With no pull in progress and the header hidden, the list scrolls normally.
                    if (!isFling && mFirstChild.getTop() == -MAX_LENGHT) {

                        try {
                            return super.dispatchTouchEvent(ev);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return true;
                        }
                    } else if (isFling && mListView.getTop() > 0 && dis < 0) {
                        ev.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(ev);
                        return true;
                    }
                    // Other moves fall through and are consumed without reaching the children.
                    break;
                case MotionEvent.ACTION_CANCEL:
                    release();
                    super.dispatchTouchEvent(ev);
                    return true;
                case MotionEvent.ACTION_UP:
                    // 抬起后不再检测长按
                    removeCallbacks(mPendingCheckForLongPress);
                    removeCallbacks(mPendingCheckForLongPress2);
                    boolean listviewTopInScreen;
                    // True when the lift is inside the list's current vertical bounds.
                    listviewTopInScreen = mListView.getTop() > ev.getY()
                            || mListView.getBottom() < ev.getY() ? false : true;
                    // The lift reaches the children only for a plain tap or scroll on the list
                    // with the header hidden, or during a refresh; otherwise release animates the
                    // header open or closed.
                    if ((!isFling && mFirstChild.getTop() == -MAX_LENGHT && listviewTopInScreen)
                            || mState == STATE_REFRESH) {
                        super.dispatchTouchEvent(ev);
                    } else {
                        release();
                    }
                    return true;

                default:
                    break;
            }
        } else {
            if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
                moveX = false;
            } else {
                try {
                    return super.dispatchTouchEvent(ev);
                } catch (Exception e) {
                    e.printStackTrace();
                    return true;
                }
            }
        }
        return true;
    }

    /**
     * Decides where the header goes after a lift: past top 0 it opens to 0 for a refresh,
     * otherwise it closes; a header top of exactly 0 closes.
     */
    private boolean release() {
        boolean handle = false;
        if (listviewDoScroll) {
            listviewDoScroll = false;
            return true;
        } else if (mFirstChild.getTop() > 0) {
            scrollToUpdate(false);
        } else {
            scrollToClose();
        }
        invalidate();// 发送重绘消息
        return handle;
    }

    /**
     * Scrolls the full header height up, but move stops at -MAX_LENGHT, so from top -40 with
     * MAX_LENGHT 100 only 60 px are used.
     */
    private void scrollToClose() {
        mDestPading = -MAX_LENGHT;
        mFlinger.startUsingDistance(MAX_LENGHT, CLOSEDELAY);
    }

    /**
     * Animates the header to top 0 and then fires onRefresh; with fling false, the distance is the
     * current top, so the header lands exactly at 0.
     */
    public void scrollToUpdate(boolean fling) {
        mState = SCROLL_TO_REFRESH;
        mDestPading = 0;
        if (fling) {
            mFlinger.startUsingDistance(50, REFRESHDELAY);
        } else
            mFlinger.startUsingDistance(mFirstChild.getTop(), REFRESHDELAY);

    }

    /**
     * Shows the spinner in place of the arrow and calls the listener; the header stays at 0 until
     * onRefreshComplete.
     */
    private void onRefresh() {
        mState = STATE_REFRESH;
        mTitle.setText("刷新中...");
        mProgressBar.setVisibility(View.VISIBLE);
        mArrow.setVisibility(View.INVISIBLE);
        mArrow.clearAnimation();

        if (mRefreshListioner != null) {
            mRefreshListioner.onRefresh();
        }
    }

    public void onRefreshComplete() {
        onRefreshComplete(null);
    }

    /**
     * Sets SCROLL_TO_CLOSE before closing so updateView skips the arrow flip; FlingRunnable sets
     * mState to -1 when the close ends. The stamp shown is the current time.
     */
    public void onRefreshComplete(String time) {
        mState = SCROLL_TO_CLOSE;
        mProgressBar.setVisibility(View.INVISIBLE);
        rtime.setText("更新：" + dateFormat.format(new Date(System.currentTimeMillis())));

        updateCommon();

        scrollToClose();
    }

    /**
     * Rebuilds the footer wrapper's content: the load-more row and footer dividers when true, and
     * an empty wrapper when false, which also stops auto-loading.
     */
    public void setMore(boolean more) {
        hasMore = more;
        if (hasMore) {
            mListView.setFooterDividersEnabled(true);
            footer_layout.removeAllViews();
            footer_layout.addView(foot);
        } else {
            mListView.setFooterDividersEnabled(false);
            footer_layout.removeAllViews();
        }
    }

    /**
     * Drives animated header moves. A Scroller supplies a y from 0 to the distance, and each frame
     * passes the change since the last frame to move with auto set, reposting itself until the
     * Scroller finishes.
     */
    class FlingRunnable implements Runnable {
        private Scroller mScroller;
        private int mLastFlingY;

        public FlingRunnable() {
            mScroller = new Scroller(getContext());
        }

        /**
         * Drops a pending frame so a new animation does not run alongside the old one.
         */
        private void startCommon() {
            removeCallbacks(this);
        }

        @Override
        public void run() {
            Scroller scroller = mScroller;
            boolean more = scroller.computeScrollOffset();
            final int y = scroller.getCurrY();
            // The delta is per frame; for example, currY 30 then 45 moves the header 15 up.
            int delta = y - mLastFlingY;
            if (more) {
                move(delta, true);
                mLastFlingY = y;
                post(this);
            } else {
                removeCallbacks(this);
                // A finished close returns to idle; a finished open leaves the STATE_REFRESH set
                // by onRefresh.
                if (mState == SCROLL_TO_CLOSE) {
                    mState = -1;
                }
            }
        }

        /**
         * Positive distances move the header up, negative ones down.
         */
        public void startUsingDistance(int distance, int duration) {
            // A zero distance becomes -1 so that a Scroller run still starts.
            if (distance == 0)
                distance -= 1;
            startCommon();
            mLastFlingY = 0;
            mScroller.startScroll(0, 0, 0, distance, duration);
            post(this);
        }
    }

    /**
     * Only logs when the list has no rows besides headers and footers.
     */
    private void updateCommon() {
        if (mListView
                .getCount() == mListView.getHeaderViewsCount()
                + mListView.getFooterViewsCount()) {
            Log.e("out", "数据为空");
        }
    }

    /**
     * Switches between footer-tap loading and end-of-list loading by replacing both listeners; the
     * false branch also removes the scroll listener set in onFinishInflate.
     */
    public void setAutoLoadMore(boolean isLoadMore) {
        isAutoLoadMore = isLoadMore;
        if (!isAutoLoadMore) {
            foot.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onLoadMore();
                }
            });
            mListView.setOnScrollListener(null);
        } else {
            mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView arg0, int scrollState) {
                    if (isEnd && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                            && hasMore) {
                        onLoadMore();
                    }
                }

                @Override
                public void onScroll(AbsListView arg0, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {
                    if (firstVisibleItem + visibleItemCount >= totalItemCount - 1) {
                        isEnd = true;
                    } else
                        isEnd = false;
                }
            });
            foot.setOnClickListener(null);
        }
    }

    /**
     * Disables the footer until onLoadMoreComplete, so taps during a load do nothing more.
     */
    public void onLoadMore() {
        foot.setEnabled(false);
        // Pull-down is held like a refresh while loading more.
        mState = STATE_REFRESH;
        mProgressBar2.setVisibility(View.VISIBLE);
        more.setText("载入更多");
        if (mRefreshListioner != null) {
            mRefreshListioner.onLoadMore();
        }
    }

    /**
     * Returns mState to idle, ending the pull-down hold set by onLoadMore, and re-enables the
     * footer.
     */
    public void onLoadMoreComplete(String time) {
        mState = -1;
        mProgressBar2.setVisibility(View.INVISIBLE);
        more.setText("加载更多");
        updateCommon();
        foot.setEnabled(true);
    }

    public void onLoadMoreComplete() {
        onLoadMoreComplete(null);
    }
}
