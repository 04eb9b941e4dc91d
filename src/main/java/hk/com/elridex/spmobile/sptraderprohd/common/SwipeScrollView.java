package hk.com.elridex.spmobile.sptraderprohd.common;

import android.widget.HorizontalScrollView;

/**
 * Passes a null Context to the superclass; subclasses get no Context from this constructor.
 */
public abstract class SwipeScrollView
  extends HorizontalScrollView
{
  protected SwipeScrollView()
  {
    super(null);
  }
}
