/*
 * Routes Android motion events from publishers to receivers. subscribe makes one
 * MotionEventDispatcher for each source–target pair, registers it with the source, and records it
 * in two maps: target to dispatcher, and source to its targets. When the source calls the
 * dispatcher, it fills one reused args object, delivers to the target as master, and then delivers
 * to peer groups as non-master. Peers are receivers that share the target's group id; they are
 * found in a static list shared by every manager instance. The handled flag is read and the args
 * are cleared after each dispatch.
 */
package com.ixvevio.core.utility.touch;

import android.graphics.PointF;
import android.view.MotionEvent;

import com.ixvevio.core.common.Action2;
import com.ixvevio.core.framework.IHitTestable;
import com.ixvevio.core.utility.Guard;
import com.ixvevio.core.utility.IxveVioDebugLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class MotionEventManager implements IMotionEventManager {
    protected static final String TAG = "MotionEventManager";
    
    /**
     * Static, so group receivers subscribed through any manager instance can be peers of each
     * other. Entries are added in subscribe and removed in detach.
     */
    private static List<IReceiveMotionEventGroup> allGroups = new ArrayList<IReceiveMotionEventGroup>();

    /**
     * Fills and returns the manager's own peerGroups list, so the next call on the same manager
     * overwrites the result. A null or empty group id yields an empty list. The group itself is
     * skipped by identity even though its id matches.
     */
    static List getGroupPeers(MotionEventManager motionEventManager, IReceiveMotionEventGroup group) {
        List<IReceiveMotionEventGroup> peerGroups = motionEventManager.peerGroups;
        peerGroups.clear();
        String groupId = group.getMotionEventGroup();
        if (groupId != null && !groupId.isEmpty())  {
            for (IReceiveMotionEventGroup g : allGroups) {
                if (g != group && groupId.equals(g.getMotionEventGroup())) {
                    peerGroups.add(g);
                }
            }
        }
        return peerGroups;
    }

    /**
     * A source's entry is dropped when unsubscribing its last target empties its list.
     */
    private HashMap<IPublishMotionEvents, List<IReceiveMotionEvents>> sourceTargets = new HashMap<IPublishMotionEvents, List<IReceiveMotionEvents>>();
    /**
     * At most one dispatcher per target, because subscribe first unsubscribes the target.
     */
    private HashMap<IReceiveMotionEvents, MotionEventDispatcher> dispatchers = new HashMap<IReceiveMotionEvents, MotionEventDispatcher>();
    
    private List<IReceiveMotionEventGroup> peerGroups = new ArrayList<IReceiveMotionEventGroup>();

    static void dispatchTouch(ModifierTouchEventArgs ev, IReceiveMotionEvents target, boolean isMaster) {
        // Disabled targets get nothing. Once an earlier receiver has set isHandled, later
        // receivers get the event only if they accept handled events. For example, a peer whose
        // getReceiveHandledEvents is false is skipped after the master handles the event.
        if (target.getIsEnabled() && (target.getReceiveHandledEvents() || !ev.isHandled)) {
            IxveVioDebugLogger.instance().writeLine(TAG, "Raising onTouchEvent on %s", target.getName());
            ev.isMaster = isMaster;
            target.onTouch(ev);
        }
    }
    
    static void dispatchGenericMotion(ModifierTouchEventArgs ev, IReceiveMotionEvents target, boolean isMaster) {
        // Same filter as dispatchTouch, applied to generic motion events.
        if (target.getIsEnabled() && (target.getReceiveHandledEvents() || !ev.isHandled)) {
            IxveVioDebugLogger.instance().writeLine(TAG, "Raising onGenericMotionEvent on %s", target.getName());
            ev.isMaster = isMaster;
            target.onGenericMotion(ev);
        }
    }

    
    /**
     * Detaches every target of the source, then drops its entry. An unknown source leaves both
     * maps unchanged.
     */
    @Override
    public void unsubscribe(final IPublishMotionEvents source) {
		// list is never null, if exists for source
		List<IReceiveMotionEvents> list = this.sourceTargets.get(source);
		if (list != null) {
			for (IReceiveMotionEvents target : list) {
	            detach(target);
			}
		}

		this.sourceTargets.remove(source);
    }

    /**
     * Requires a dispatcher for the target. subscribe and both unsubscribe methods keep the two
     * maps in step, so every target listed for a source has one.
     */
    private void detach(IReceiveMotionEvents target) {
        MotionEventDispatcher dispatcher = this.dispatchers.get(target);
        this.dispatchers.remove(target);
        dispatcher.source.removeMotionEventDispatcher(dispatcher);
        if (target instanceof IReceiveMotionEventGroup) {
            allGroups.remove(target);
        }
    }

    /**
     * A target with no dispatcher is ignored. Otherwise its dispatcher is removed from the source,
     * and the target is removed from the source's list.
     */
    @Override
    public void unsubscribe(final IReceiveMotionEvents target) {
		MotionEventDispatcher dispatcher = this.dispatchers.get(target);
		
		if (dispatcher != null) {
		    detach(target);
            final IPublishMotionEvents source = dispatcher.source;
			// list is never null, if exists for source
			List<IReceiveMotionEvents> list = this.sourceTargets.get(source);
			list.remove(target);
			if (list.isEmpty()) {
			    // if list is empty, remove hash entry
	            this.sourceTargets.remove(source);
			}
		}
    }

    @Override
    public void subscribe(final IPublishMotionEvents source, final IReceiveMotionEvents target) {
    	Guard.notNull(source, "source is null");
    	Guard.notNull(target, "target is null");
    	
        // Moves a target that is already subscribed. For example, subscribe(a, t) followed by
        // subscribe(b, t) leaves t only under b, and a's entry is removed if its list is now
        // empty.
        unsubscribe(target);

        MotionEventDispatcher dispatcher = new MotionEventDispatcher(source, target);
        
        source.addMotionEventDispatcher(dispatcher);
        
        this.dispatchers.put(target, dispatcher);
        
        List<IReceiveMotionEvents> list = sourceTargets.get(source);
        if (list == null) {
        	list = new LinkedList<IReceiveMotionEvents>();
        	sourceTargets.put(source, list);
        }

        list.add(target);
        
        if (target instanceof IReceiveMotionEventGroup) {
            // Only targets that are groups enter the shared static list, and only these can later
            // appear as peers.
            allGroups.add((IReceiveMotionEventGroup)target);
        }
    }

    
    /**
     * One dispatcher per subscription. args and point are fields that are reset and reused on
     * every event instead of being allocated per event.
     */
    private class MotionEventDispatcher implements IMotionEventDispatcher {
        private final IPublishMotionEvents source;
        private final IReceiveMotionEvents target;
        
        private final ModifierTouchEventArgs args = new ModifierTouchEventArgs();
        private final PointF point = new PointF();
        
        private final Action2<IReceiveMotionEvents, List<IReceiveMotionEventGroup>> touchAction = new Action2<IReceiveMotionEvents, List<IReceiveMotionEventGroup>>() {
            @Override
            public void execute(IReceiveMotionEvents target, List<IReceiveMotionEventGroup> peerGroups) {
                // The target runs first, as master. Peers then see the same args, including any
                // isHandled value it set.
                dispatchTouch(args, target, true);
                
                int groupCount = peerGroups.size();
                for (int i = 0; i < groupCount; ++i) {
                    dispatchTouch(args, peerGroups.get(i), false);
                }
            }
        };
        
        private final Action2<IReceiveMotionEvents, List<IReceiveMotionEventGroup>> genericMotionAction = new Action2<IReceiveMotionEvents, List<IReceiveMotionEventGroup>>() {
            @Override
            public void execute(IReceiveMotionEvents target, List<IReceiveMotionEventGroup> peerGroups) {
                dispatchGenericMotion(args, target, true);
                
                int groupCount = peerGroups.size();
                for (int i = 0; i < groupCount; ++i) {
                    dispatchGenericMotion(args, peerGroups.get(i), false);
                }
            }
        };
        
        public MotionEventDispatcher(IPublishMotionEvents source, IReceiveMotionEvents target) {
            this.source = source;
            this.target = target;
        }
        
        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return dispatch(ev, touchAction);
        }

        @Override
        public boolean onGenericMotionEvent(MotionEvent ev) {
            return dispatch(ev, genericMotionAction);
        }

        public boolean dispatch(MotionEvent ev, Action2<IReceiveMotionEvents, List<IReceiveMotionEventGroup>> action) {
            boolean isHandled;
            try {
                // Resets the fields each dispatcher sets, since args still holds values from the
                // previous event on this dispatcher until it is cleared.
                args.source = this.target;
                args.isMaster = true;
                // Targets that are not groups always report the event as inside the source bounds.
                args.isInSourceBounds = true;
                args.e = ev;
                
                List<IReceiveMotionEventGroup> peerLists = Collections.emptyList();
                
                if (this.target instanceof IReceiveMotionEventGroup) {
                    IReceiveMotionEventGroup group = (IReceiveMotionEventGroup)this.target;
                    IHitTestable eventsSource = group.getEventsSource();
                    point.set(ev.getX(), ev.getY());
                    // point starts as the event's x and y. It is passed to getPointRelativeTo with
                    // the events source, then tested with that source's isPointWithinBounds.
                    group.getPointRelativeTo(point, eventsSource);
                    args.isInSourceBounds = eventsSource.isPointWithinBounds(point.x, point.y);
                    peerLists = getGroupPeers(MotionEventManager.this, group);
                }
                
                action.execute(this.target, peerLists);
            } finally {
                // Runs even when a receiver throws, so args is still cleared. The exception then
                // propagates to the source.
                isHandled = args.isHandled;
                // recycle instance
                args.clear();
            }
            return isHandled;
        }
    }
}
