package hk.com.elridex.spmobile.sptraderprohd.common;

import java.util.ArrayList;
import java.util.List;

/**
 * The toolbars on screen, so that a changed quick-menu setting shows on each of them.
 */
public class ToolbarRegistry {
    private final List<SPToolbarFragment> toolbars = new ArrayList<>();

    public synchronized void register(SPToolbarFragment toolbar) {
        if (!toolbars.contains(toolbar)) {
            toolbars.add(toolbar);
        }
    }

    public synchronized void unregister(SPToolbarFragment toolbar) {
        toolbars.remove(toolbar);
    }

    public synchronized void refresh() {
        for (SPToolbarFragment toolbar : toolbars) {
            toolbar.updateQuickMenuIcon();
        }
    }
}
