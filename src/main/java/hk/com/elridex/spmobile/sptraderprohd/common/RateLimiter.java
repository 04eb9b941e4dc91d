/*
 * Lets a call through at most once per interval in milliseconds, counted from the last call that
 * was let through; a refused call does not move that time. Every alias routes to
 * tryAcquireWithInterval or tryAcquireOrForce, and unless forced they store the given interval
 * before checking, so it also applies to later calls.
 */
package hk.com.elridex.spmobile.sptraderprohd.common;

public class RateLimiter
{
  /**
   * 0 means nothing has passed yet, so the first call always passes.
   */
  private long lastTime;
  private long interval = 500L;
  
  public boolean tryAcquire()
  {
    long currentTime = System.currentTimeMillis();
    if (lastTime == 0L)
    {
      lastTime = currentTime;
      return true;
    }
    // For example, with interval 500 and a pass at 1000, a call at 1400 is refused and one at 1500
    // passes and sets lastTime to 1500.
    if (currentTime - lastTime >= interval)
    {
      lastTime = currentTime;
      return true;
    }
    return false;
  }
  
  public boolean tryAcquireWithInterval(long interval)
  {
    this.interval = interval;
    return tryAcquire();
  }
  
  public boolean tryAcquireOrForce(long interval, boolean force)
  {
    // A forced call passes without touching lastTime or the interval, so it does not delay the
    // next unforced call.
    if (force) {
      return true;
    }
    return tryAcquireWithInterval(interval);
  }
  
  public RateLimiter() {}
  
  public RateLimiter(long interval)
  {
    this.interval = interval;
  }

  // The same checks under the names the screens call them by.

  public boolean shouldRefresh(long interval)
  {
    return tryAcquireWithInterval(interval);
  }

  public boolean allowUpdate(long interval)
  {
    return tryAcquireWithInterval(interval);
  }

  public boolean isAllowed(long interval)
  {
    return tryAcquireWithInterval(interval);
  }

  public boolean shouldRun(long interval)
  {
    return tryAcquireWithInterval(interval);
  }

  public boolean shouldRefresh(long interval, boolean force)
  {
    return tryAcquireOrForce(interval, force);
  }

  public boolean canRefresh(long interval, boolean force)
  {
    return tryAcquireOrForce(interval, force);
  }

  public boolean canRun(long interval, boolean force)
  {
    return tryAcquireOrForce(interval, force);
  }

  public boolean allow(long interval, boolean force)
  {
    return tryAcquireOrForce(interval, force);
  }

  public boolean shouldUpdate(long interval, boolean force)
  {
    return tryAcquireOrForce(interval, force);
  }
}
