/*
 * Lays out up to three adapter views as overlapping cards, with the one added last drawn on top,
 * and turns touches on that card into taps, drags and swipes. A drag moves and tilts the card and
 * tells LikeusFrag which banner to show. On release, a fling or a long enough drag animates the
 * card off screen; anything else springs it back. When the fly-out ends, the listener is told the
 * direction and index, the card is reused as the new bottom card, and the index advances.
 * setAdapter and any data change restart at item zero.
 */
package com.weltatra.likeus.swipeLayout;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;

import com.weltatra.likeus.fragments.LikeusFrag;

/**
 * A stack of up to three cards from an Adapter; the top card is the last child. The top card
 * can be dragged, flung or sent away by the swipeTopViewTo... methods, and each swipe moves the
 * stack on to the next adapter item.
 */
public class LikeusSwipeStack extends ViewGroup {

    /** Swipe directions, numbered as LikeusFrag.update numbers its banners. */
    private static final int RIGHT = 0, LEFT = 1, TOP = 2, NONE = -1;
    private static final int STACK_SIZE = 3;
    /**
     * Milliseconds for both the fly-out and the spring-back animations.
     */
    private static final int DURATION = 250;
    /**
     * Degrees of tilt at the end of a sideways fly-out, and while a card is dragged across the
     * full width.
     */
    private static final float MAX_ROTATION = 15f;

    /**
     * Receives the swipes and taps of the top card; each position is the card's adapter index.
     */
    public interface SwipeStackListener {
        void onViewSwipedToLeft(int position);
        void onViewSwipedToRight(int position);
        void onViewSwipedToTop(int position);
        void onTopCardClicked(int position);
        void onStackEmpty();
    }

    private Adapter adapter;
    private SwipeStackListener listener;
    /** Adapter index of the top card. */
    private int currentIndex;
    /**
     * margin is 8dp converted to pixels and insets every card. touchSlop and minFlingVelocity come
     * from the scaled system ViewConfiguration.
     */
    private final int margin, touchSlop, minFlingVelocity;
    private VelocityTracker velocityTracker;
    private float downX, downY;
    /**
     * dragging marks a gesture that has passed the slop, so release becomes a swipe or a
     * spring-back instead of a tap. flying blocks touches and further swipes while a card animates
     * out.
     */
    private boolean dragging, flying;
    /**
     * The last banner sent to LikeusFrag during a drag, kept so that update is called only when
     * the banner changes.
     */
    private int shownAction = NONE;

    /** A data-set change starts again from the first adapter item. */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }
    };

    public LikeusSwipeStack(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        margin = (int) (8 * context.getResources().getDisplayMetrics().density);
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        rebuild();
    }

    public void setListener(SwipeStackListener listener) {
        this.listener = listener;
    }

    public void swipeTopViewToLeft() {
        swipe(LEFT);
    }

    public void swipeTopViewToRight() {
        swipe(RIGHT);
    }

    public void swipeTopViewToTop() {
        swipe(TOP);
    }

    private View getTopCard() {
        return getChildAt(getChildCount() - 1);
    }

    private void rebuild() {
        View top = getTopCard();
        // Cancelling the running fly-out keeps its end action from running, so onSwiped never
        // fires for a card that is about to be discarded.
        if (top != null)
            top.animate().cancel();
        flying = false;
        removeAllViews();
        currentIndex = 0;
        // Example: with five adapter items, this shows items 0, 1 and 2, with item 0 on top.
        fill(null);
    }

    /**
     * Adds cards under the others until three are shown or the adapter has no more; the first new
     * card may reuse the given view.
     */
    private void fill(View convertView) {
        // Cards are added at index 0, underneath the others, and the next adapter position is
        // currentIndex plus the number of cards already shown. Example: with currentIndex 4 and
        // two cards shown, position 6 is next; with a count of 6 the loop stops, leaving two
        // cards.
        while (getChildCount() < STACK_SIZE && currentIndex + getChildCount() < adapter.getCount()) {
            View card = adapter.getView(currentIndex + getChildCount(), convertView, this);
            // Only the first added card may reuse the swiped view; any later ones get fresh views.
            convertView = null;
            // Clears the fly-out offset and tilt a reused card still carries.
            card.setTranslationX(0);
            card.setTranslationY(0);
            card.setRotation(0);
            addView(card, 0);
        }
    }

    /** Shows the direction's banner, then flies the top card off screen. */
    private void swipe(final int direction) {
        final View top = getTopCard();
        // A swipe is also ignored while a fly-out runs, so pressing a button twice quickly sends
        // out only one card.
        if (top == null || flying)
            return;
        flying = true;
        LikeusFrag.update(direction);
        top.animate()
                .translationX(direction == RIGHT ? 2 * getWidth() : direction == LEFT ? -2 * getWidth() : top.getTranslationX())
                .translationY(direction == TOP ? -2 * getHeight() : top.getTranslationY())
                .rotation(direction == RIGHT ? MAX_ROTATION : direction == LEFT ? -MAX_ROTATION : 0)
                .setDuration(DURATION)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        onSwiped(direction, top);
                    }
                });
    }

    private void onSwiped(int direction, View card) {
        flying = false;
        // Hide the banner while the card is still on top, since the card may be reused below.
        LikeusFrag.update(NONE);
        removeView(card);
        // The listener gets the index of the card just swiped; only afterwards does currentIndex
        // move on to the next top card.
        int position = currentIndex;
        if (direction == RIGHT)
            listener.onViewSwipedToRight(position);
        else if (direction == LEFT)
            listener.onViewSwipedToLeft(position);
        else
            listener.onViewSwipedToTop(position);
        currentIndex++;
        // The swiped view is given to the adapter as convertView for the new bottom card, if
        // another item remains.
        fill(card);
        // This fires once the last card has left and no item is left to show.
        if (getChildCount() == 0)
            listener.onStackEmpty();
    }

    /** The banner for a drag offset: up beats sideways, and near the centre shows none. */
    private int actionFor(float dx, float dy) {
        // Up wins only when the upward offset exceeds both the slop and the sideways offset.
        // Example: with a slop of 16, dx 30 and dy -40 give TOP, dx 50 and dy -40 give RIGHT, and
        // dx 10 and dy 0 give NONE.
        if (-dy > touchSlop && -dy > Math.abs(dx))
            return TOP;
        if (dx > touchSlop)
            return RIGHT;
        if (dx < -touchSlop)
            return LEFT;
        return NONE;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The stack handles every touch itself: drags move the top card and taps open it.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are refused while no card is shown or a card is flying out. Returning false on a
        // down also means the rest of that gesture is not delivered here.
        View top = getTopCard();
        if (top == null || flying)
            return false;
        // Offsets are computed for every event but used only after a down has set downX and downY.
        float dx = event.getX() - downX;
        float dy = event.getY() - downY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragging = false;
                shownAction = NONE;
                // The tracker obtained here is recycled on up or cancel; those branches rely on
                // this down having been received.
                velocityTracker = VelocityTracker.obtain();
                velocityTracker.addMovement(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                velocityTracker.addMovement(event);
                // Until the finger has moved the slop distance from the down point, the gesture
                // can still be a tap and the card stays where it is.
                if (!dragging && Math.hypot(dx, dy) < touchSlop)
                    return true;
                dragging = true;
                top.setTranslationX(dx);
                top.setTranslationY(dy);
                // Tilt follows the horizontal offset: a drag of half the width to the right tilts
                // the card 7.5 degrees.
                top.setRotation(MAX_ROTATION * dx / getWidth());
                int action = actionFor(dx, dy);
                if (action != shownAction) {
                    shownAction = action;
                    LikeusFrag.update(action);
                }
                return true;
            case MotionEvent.ACTION_UP:
                velocityTracker.addMovement(event);
                // A unit of 1000 gives velocities in pixels per second, the same unit as the
                // scaled minimum fling velocity.
                velocityTracker.computeCurrentVelocity(1000);
                float vx = velocityTracker.getXVelocity();
                float vy = velocityTracker.getYVelocity();
                velocityTracker.recycle();
                // Without a drag past the slop, the release reports a tap on the current top card
                // and nothing is swiped.
                if (!dragging) {
                    listener.onTopCardClicked(currentIndex);
                    return true;
                }
                // A fling counts only along its dominant axis, and the checks run in order: up,
                // then right, then left, otherwise spring back. Example: in a 900 by 1200 stack, a
                // slow drag ending at dx 320, dy -100 swipes right (320 > 300), while dx 200, dy
                // -350 swipes up (350 > 300 and 350 > 200).
                boolean flingSideways = Math.abs(vx) > minFlingVelocity && Math.abs(vx) > Math.abs(vy);
                boolean flingUp = -vy > minFlingVelocity && -vy > Math.abs(vx);
                if (flingUp || (-dy > getHeight() / 4f && -dy > Math.abs(dx)))
                    swipe(TOP);
                else if ((flingSideways && vx > 0) || dx > getWidth() / 3f)
                    swipe(RIGHT);
                else if ((flingSideways && vx < 0) || dx < -getWidth() / 3f)
                    swipe(LEFT);
                else
                    springBack(top);
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture returns the card to its place and hides the banner, like a
                // short drag.
                velocityTracker.recycle();
                springBack(top);
                return true;
        }
        return false;
    }

    private void springBack(View top) {
        // Unlike a swipe, the spring-back sets no flying flag, so a new touch may start while it
        // runs.
        top.animate().translationX(0).translationY(0).rotation(0).setDuration(DURATION);
        LikeusFrag.update(NONE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The stack takes the size its parent offers (zero if unspecified) and gives every card
        // exactly that size minus the margin on each side, never below zero.
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        int cardWidth = MeasureSpec.makeMeasureSpec(Math.max(0, width - 2 * margin), MeasureSpec.EXACTLY);
        int cardHeight = MeasureSpec.makeMeasureSpec(Math.max(0, height - 2 * margin), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(cardWidth, cardHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // All cards share one position inset by the margin, so they overlap exactly and only
            // child order decides which one is visible.
            child.layout(margin, margin, margin + child.getMeasuredWidth(), margin + child.getMeasuredHeight());
        }
    }
}
