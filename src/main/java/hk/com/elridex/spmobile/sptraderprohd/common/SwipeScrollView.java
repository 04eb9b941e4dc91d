package hk.com.elridex.spmobile.sptraderprohd.common;

import android.content.Context;
import android.widget.HorizontalScrollView;

/**
 * Passes the subclass's Context to the superclass.
 */
public abstract class SwipeScrollView
  extends HorizontalScrollView
{
  protected SwipeScrollView(Context context)
  {
    super(context);
  }
}
