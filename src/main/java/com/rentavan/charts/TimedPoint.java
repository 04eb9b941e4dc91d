package com.rentavan.charts;

import android.graphics.PointF;
import android.os.SystemClock;

/**
 * A lightweight POJO (non-public class) that stores both a point (x,y) and the time (in
 * milliseconds of uptime) at which it was instantiated.
 */
class TimedPoint {

    final PointF position;
    final long time;

    TimedPoint(float x, float y) {
        this.position = new PointF(x, y);
        // SystemClock.uptimeMillis() is monotonic i.e. it never decreases, which is important
        // when comparing timestamps of touch events.
        this.time = SystemClock.uptimeMillis();
    }

    /**
     * A positive result means the argument was created later than this point.
     */
    long timeDifference(TimedPoint mPoint) {
        return mPoint.time - this.time;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (!(object instanceof TimedPoint)) {
            return false;
        }
        TimedPoint point = (TimedPoint) object;
        // Two points are equal only if both the timestamp and the position match, so matching
        // positions captured at different times are not equal.
        return (this.time == point.time && this.position.equals(point.position));
    }

    @Override
    public int hashCode() {
        int result = 17;
        // The 64-bit time is folded into an int so that it fits the hash code.
        result = 31 * result + (int) (time ^ (time >>> 32));
        result = 31 * result + position.hashCode();
        return result;
    }
}
