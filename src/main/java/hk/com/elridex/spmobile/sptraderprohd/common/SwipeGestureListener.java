/*
 * Turns a fling into one of four swipe callbacks that subclasses supply. A fling whose vertical
 * drift is under 60 is judged by x; any other fling is judged by y.
 */
package hk.com.elridex.spmobile.sptraderprohd.common;

import android.view.GestureDetector;
import android.view.MotionEvent;

import hk.com.elridex.spapi.util.SPLog;

public abstract class SwipeGestureListener
  extends GestureDetector.SimpleOnGestureListener
{
  public final String logTag = getClass().getName();
  
  public abstract void onSwipeUp();
  
  public abstract void onSwipeDown();
  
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
      
      float v_distance = e1.getY() - e2.getY();
      SPLog.d(logTag, "v distance = " + v_distance);
      if (Math.abs(e1.getY() - e2.getY()) < 60.0F)
      {
        // If start x exceeds end x by more than 100 with an x speed over 10, onSwipeRight is
        // called; the reverse calls onSwipeLeft.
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
      else if ((e1.getY() - e2.getY() > 100.0F) && (Math.abs(velocityY) > 0.0F))
      {
        SPLog.d(logTag, "Bottom to Top");
        onSwipeUp();
      }
      else if ((e2.getY() - e1.getY() > 100.0F) && (Math.abs(velocityY) > 0.0F))
      {
        SPLog.d(logTag, "Top to Bottom");
        onSwipeDown();
      }
    }
    catch (Exception e) {}
    // Exceptions thrown while reading the events are dropped, and the superclass result is
    // returned whether or not a callback ran.
    return super.onFling(e1, e2, velocityX, velocityY);
  }
}
