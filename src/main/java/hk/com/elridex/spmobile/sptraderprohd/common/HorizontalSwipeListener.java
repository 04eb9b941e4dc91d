/*
 * Maps a fling to onSwipeLeft or onSwipeRight for subclasses to implement, and ignores any fling
 * whose vertical drift is 60 or more.
 */
package hk.com.elridex.spmobile.sptraderprohd.common;

import android.view.GestureDetector;
import android.view.MotionEvent;

import hk.com.elridex.spapi.util.SPLog;

public abstract class HorizontalSwipeListener
  extends GestureDetector.SimpleOnGestureListener
{
  public final String logTag = getClass().getName();
  
  public abstract void onSwipeLeft();
  
  public abstract void onSwipeRight();
  
  /**
   * Returning true marks the down event as handled, which views that return the detector's result
   * need in order to get the rest of the gesture.
   */
  public boolean onDown(MotionEvent e)
  {
    return true;
  }
  
  public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
  {
    SPLog.d(logTag, "onFling has been called!");
    SPLog.d(logTag, "velocityX = " + velocityX);
    try
    {
      float distance = e1.getX() - e2.getX();
      SPLog.d(logTag, "distance = " + distance);
      if (Math.abs(e1.getY() - e2.getY()) < 60.0F)
      {
        // For example, x moving from 400 to 250 with an x speed over 10 calls onSwipeRight, 250 to
        // 400 calls onSwipeLeft, and a move of 100 or less calls neither.
        if ((e1.getX() - e2.getX() > 100.0F) && (Math.abs(velocityX) > 10.0F))
        {
          SPLog.d(logTag, "SwipeToRight");
          onSwipeRight();
        }
        else if ((e2.getX() - e1.getX() > 100.0F) && (Math.abs(velocityX) > 10.0F))
        {
          SPLog.d(logTag, "SwipeToLeft");
          onSwipeLeft();
        }
      }
    }
    catch (Exception e) {}
    return super.onFling(e1, e2, velocityX, velocityY);
  }
}
