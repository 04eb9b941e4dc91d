/*
 * Handler bound to a caller-supplied Looper, with no behavior of its own.
 */
package hk.com.elridex.spmobile.sptraderprohd.common;

import android.os.Handler;
import android.os.Looper;

public class LooperHandler extends Handler {

    public LooperHandler(final Looper looper) {
        super(looper);
    }
}
