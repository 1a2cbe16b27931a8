/*
 * Turns raw touches on a view into swipe and tap callbacks. The view's touch listener calls
 * onTouchEnd and clears the three swipe flags on ACTION_UP or ACTION_CANCEL, then hands every
 * event to a GestureDetector. The scroll handler classifies a drag as horizontal, or as vertical
 * on the left or right half judged by where the finger went down. Because the flags persist across
 * scroll events, a classified drag keeps that class until the gesture ends.
 */
package touch;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import app.util.ScreenUtils;

public class TouchGestureHandler
{
  /**
   * When false, onScroll ignores drags and returns false, but taps are still reported.
   */
  private boolean enabled = true;
  private boolean useTargetView;
  public Context context;
  private boolean horizontalSwipe = false;
  private GestureController.Listener callback;
  private GestureDetector gestureDetector;
  private final GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener()
  {
    // Holds the X of the latest down event, and it alone decides the half for the whole drag.
    private float downX;

    public boolean onDown(MotionEvent motionEvent)
    {
      downX = motionEvent.getX();
      // The touch listener returns this result for the down event, and returning true is what
      // keeps the view receiving the rest of the gesture.
      return true;
    }

    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
      return false;
    }

    public void onLongPress(MotionEvent e)
    {
    }

    public boolean onScroll(MotionEvent downEvent, MotionEvent moveEvent, float distanceX, float distanceY)
    {
      if ((enabled) && (downEvent != null) && (moveEvent != null)) {
        // A horizontal swipe only starts when no vertical swipe is in progress
        if (Math.abs(distanceX) > Math.abs(distanceY)) {
          // For example, distanceX 12 and distanceY -5 give 12 > 5, so the drag turns horizontal
          // unless a vertical flag is already set. Once set, the horizontal flag stays until the
          // gesture ends.
          if ((!swiping) && (!verticalSwipe))
            horizontalSwipe = true;
        }
        if (horizontalSwipe) {
          if (callback != null) {
            // Passes the absolute X positions of the down and current events, not the per-step
            // distance.
            callback.onHorizontalScroll(downEvent.getX(), moveEvent.getX());
          }
        } else if (useTargetView) {
          if (ScreenUtils.isLeftHalfView(targetView, (int) downX)) {
            swiping = true;
            if (callback != null) {
              callback.onLeftVerticalScroll(downEvent.getY(), moveEvent.getY());
            }
          } else if (ScreenUtils.isRightHalfView(targetView, (int) downX)) {
            verticalSwipe = true;
            if (callback != null) {
              callback.onRightVerticalScroll(downEvent.getY(), moveEvent.getY());
            }
          }
        } else if (ScreenUtils.isLeftHalf(context, (int) downX)) {
          swiping = true;
          if (callback != null) {
            callback.onLeftVerticalScroll(downEvent.getY(), moveEvent.getY());
          }
        } else if (ScreenUtils.isRightHalf(context, (int) downX)) {
          verticalSwipe = true;
          if (callback != null) {
            callback.onRightVerticalScroll(downEvent.getY(), moveEvent.getY());
          }
        }
        // If downX falls in neither half, no callback fires, yet the scroll is still consumed.
        return true;
      }
      return false;
    }

    public void onShowPress(MotionEvent e)
    {
    }

    public boolean onSingleTapUp(MotionEvent e)
    {
      return false;
    }
  };
  private boolean swiping = false;
  private boolean verticalSwipe = false;
  private View view;
  private View targetView;

  public TouchGestureHandler(Context context, View view)
  {
    this.context = context;
    this.view = view;
    setupListeners();
  }

  private void setupListeners()
  {
    gestureDetector = new GestureDetector(context, gestureListener);
    view.setOnTouchListener(new View.OnTouchListener()
    {
      public boolean onTouch(View v, MotionEvent event)
      {
        int action = event.getAction();
        // ACTION_UP or ACTION_CANCEL ends the current gesture
        if ((action == MotionEvent.ACTION_UP) || (action == MotionEvent.ACTION_CANCEL)) {
          if (callback != null) {
            callback.onTouchEnd();
          }
          // Clearing the flags here lets the next gesture be classified afresh.
          swiping = false;
          verticalSwipe = false;
          horizontalSwipe = false;
        }
        return gestureDetector.onTouchEvent(event);
      }
    });
    gestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener()
    {
      public boolean onDoubleTap(MotionEvent e)
      {
        if (callback != null) {
          callback.onDoubleTap();
        }
        return false;
      }

      public boolean onDoubleTapEvent(MotionEvent e)
      {
        return false;
      }

      // The detector only calls this after ruling out a double tap, so a double tap never also
      // reports onSingleTap.
      public boolean onSingleTapConfirmed(MotionEvent e)
      {
        if (callback != null) {
          callback.onSingleTap();
        }
        return false;
      }
    });
  }

  public void setUseTargetView(boolean useTargetView)
  {
    this.useTargetView = useTargetView;
  }

  /**
   * Package-private, so only code in the touch package can register the listener.
   */
  void setCallback(GestureController.Listener callback)
  {
    this.callback = callback;
  }

  public void setTargetView(View targetView)
  {
    this.targetView = targetView;
  }
}
