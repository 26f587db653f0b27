/*
 * Horizontal pager that lays each visible child out at full width, side by side, and scrolls so
 * one child fills the view at a time. onInterceptTouchEvent takes over a gesture once horizontal
 * movement passes the touch slop and tells the listener once through onChanged. onTouchEvent then
 * drags the content and, on release, picks a page from the scroll position and fling velocity.
 * scrollToPage clamps that page, starts a Scroller animation that computeScroll plays out, and
 * reports it through onPositionChanged, which also re-arms the one-time onChanged notice.
 */
package com.rc.fileslick;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Scroller;

public class CarouselLayout extends FrameLayout
{
  private Scroller scroller;
  private VelocityTracker velocityTracker;
 
  private int touchSlop;
  private int maxFlingVelocity;
 
  private float lastTouchX;
  private float lastTouchY;
 
  private boolean isDragging;
 
  // note: this will initialize to zero
  public int currentPage;
 
  /**
   * Set once onChanged has fired for the current scroll; cleared only in scrollToPage, and only
   * when a listener is set.
   */
  private boolean listenerNotified;
 
  private ChangeListener listener;
 
  /**
   * Zero until horizontal movement passes the slop, then one; reset on down, up, cancel and after
   * a snap.
   */
  private int scrollStarted = 0;
  
  public CarouselLayout(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    initialize();
  }
 
  public CarouselLayout(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    initialize();
  }
 
  private void initialize()
  {
    scroller = new Scroller(getContext());
 
    ViewConfiguration viewConfiguration =
      ViewConfiguration.get(getContext());
 
    // how many pixels for the user to swipe before we interpret as scroll
    touchSlop = viewConfiguration.getScaledTouchSlop();
 
    // used for determining swipe velocity
    maxFlingVelocity =
      viewConfiguration.getScaledMaximumFlingVelocity();
 
    setScrollContainer(true);
    currentPage = 0;
  }
  
  public final void setListener(ChangeListener value)
  {
    listener = value;
  }
 
  public final ChangeListener getListener()
  {
    return listener;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    // The size is the largest non-gone child, raised to the suggested minimum and the foreground
    // drawable's minimum, then resolved against the parent's specs.
    int maxChildHeight = 0, maxChildWidth = 0;
 
    for (int i = 0; i < getChildCount(); i++)
    {
      View child = getChildAt(i);
 
      if (child.getVisibility() != View.GONE)
      {
        measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
 
        maxChildWidth = Math.max(maxChildWidth, child.getMeasuredWidth());
        maxChildHeight =
          Math.max(maxChildHeight, child.getMeasuredHeight());
      }
    }
 
    // containing in at least the minumum height
    maxChildHeight = Math.max(maxChildHeight,
      getSuggestedMinimumHeight());
 
    // containing in at least the minumum width
    maxChildWidth = Math.max(maxChildWidth,
      getSuggestedMinimumWidth());
 
    Drawable drawable = getForeground();
    if (drawable != null)
    {
      maxChildHeight =
        Math.max(maxChildHeight,
                 drawable.getMinimumHeight());
 
      maxChildWidth =
        Math.max(maxChildWidth, drawable.getMinimumWidth());
    }
 
    setMeasuredDimension(
      resolveSize(maxChildWidth, widthMeasureSpec),
      resolveSize(maxChildHeight, heightMeasureSpec));
  }
 
  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom)
  {
    int childLeft = 0;
    // Every child gets the container's full width; with width 480 and three visible children they
    // start at x 0, 480 and 960.
    int childWidth = right - left;
    int childCount = getChildCount();
    // Gap stays zero here, in the page rounding and in scrollToPage, so page offsets agree
    // everywhere.
    int gap = 0;
 
    for (int i = 0; i < childCount; i++)
    {
        View child = getChildAt(i);
 
        if (child.getVisibility() != View.GONE)
        {
            child.layout(
              childLeft,
              0,
              childLeft + childWidth,
              child.getMeasuredHeight());
 
            // Gone children do not advance childLeft, so they take no page slot.
            childLeft += childWidth + gap;
        }
    }
  }
  
  @Override
  public boolean onInterceptTouchEvent(MotionEvent event)
  {
    final int action = event.getAction();
    final float x = event.getX();
    final float y = event.getY();    
 
    switch (action)
    {
      case MotionEvent.ACTION_DOWN:
        lastTouchX = x;
        lastTouchY = y;
        isDragging = true;
        scrollStarted = 0;
        break;
 
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        scrollStarted = 0;
        isDragging = false;
        break;
 
      case MotionEvent.ACTION_MOVE:
        int xDiff = (int) Math.abs(x - lastTouchX);
        int yDiff = (int) Math.abs(y - lastTouchY);
 
        boolean xMovedEnough = xDiff > touchSlop;
        boolean yMovedEnough = yDiff > touchSlop;
 
        // Movement past the slop that is only vertical sets no scroll flag, so vertical gestures
        // stay with the children.
        if (xMovedEnough || yMovedEnough)
        {
          if (xMovedEnough)
          {
            // take capture, no child will receive events
            scrollStarted = 1;
          }
 
          if (isDragging)
          {
            isDragging = false;
          }
        }
        break;
    }
 
    // inform listener once when a scroll starts
    if (scrollStarted != 0 && !listenerNotified)
    {
      listenerNotified = true;
 
      if (listener != null)
      {
        listener.onChanged();
      }
    }
 
    // intercept once a horizontal scroll has started
    return scrollStarted != 0;
  }
  
  @Override
  public void computeScroll()
  {
    // true while the scroll animation is still running
    if (scroller.computeScrollOffset())
    {
      int currentX = scroller.getCurrX();
      // postInvalidate causes another draw, which calls computeScroll again, so this repeats until
      // the animation ends.
      scrollTo(currentX, 0);
      postInvalidate();
    }
  }
  
  // handles input touch events
  @Override
  public boolean onTouchEvent(MotionEvent event)
  {
    if (velocityTracker == null)
    {
      // Created lazily on the first touch and recycled when the finger lifts or the gesture is
      // cancelled.
      velocityTracker = VelocityTracker.obtain();
    }
 
    velocityTracker.addMovement(event);
 
    final int action = event.getAction();
    final float x = event.getX();
 
    switch (action)
    {
      case MotionEvent.ACTION_DOWN:
        if (!scroller.isFinished())
        {
          // Stops a running snap so the finger picks the content up where it currently is.
          scroller.abortAnimation();
        }
 
        lastTouchX = x;
        break;
 
      case MotionEvent.ACTION_MOVE:
        // how much to move?
        int deltaX = (int) (lastTouchX - x);
        lastTouchX = x;
 
        // actually move
        scrollBy(deltaX, 0);
        break;
 
      case MotionEvent.ACTION_CANCEL:
      case MotionEvent.ACTION_UP:
        VelocityTracker v = velocityTracker;
        // 1000 makes the velocity pixels per second, capped at the platform maximum.
        v.computeCurrentVelocity(1000, maxFlingVelocity);
        int velocityX = (int) v.getXVelocity();
 
        int scrollX = getScrollX();
        int gap = 0;
        // Rounds to the nearest page by half a width: with width 480, scrollX 250 gives
        // (250+240)/480 = 1, while scrollX 230 gives 470/480 = 0.
        int newPage =
          (scrollX + getWidth() / 2) / (getWidth() + gap);
 
        // make a fling overrule the above
        if (velocityX > 500 && currentPage == newPage)
        {
          newPage--;
        }
        else if (velocityX < -500 && currentPage == newPage)
        {
          newPage++;
        }
 
        // May be handed -1 or one past the last page; scrollToPage clamps it.
        scrollToPage(newPage);
 
        if (velocityTracker != null)
        {
          velocityTracker.recycle();
          velocityTracker = null;
        }
 
        scrollStarted = 0;
 
        break;
    }
 
    // Consuming every event, including the down, keeps the rest of the gesture coming here.
    return true;
  }
  
  public final void setCurrentPage(int value) 
  {
    // Asking for the current page does nothing and triggers no listener call.
    if (currentPage != value)
    {
      scrollToPage(value);
    }
  }
 
  private void scrollToPage(int newPage)
  {
    // With no children the inner min gives -1, which the max raises to 0.
    newPage = Math.max(0, Math.min(newPage, getChildCount() - 1));
    currentPage = newPage;
 
    int gap = 0;
 
    int newX = newPage * (getWidth() + gap);
    int delta = newX - getScrollX();
 
    // Animates from the current scroll position to the page's offset using the Scroller's default
    // duration.
    scroller.startScroll(getScrollX(), 0, delta, 0);
    postInvalidate();
 
    if (listener != null)
    {
      listener.onPositionChanged(newPage);
      listenerNotified = false;
    }
  }
 
  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh)
  {
    super.onSizeChanged(w, h, oldw, oldh);
 
    // Page offsets depend on the width, so after a resize the current page's offset is recomputed
    // and scrolled to.
    scrollToPage(currentPage);
  }
  
}
