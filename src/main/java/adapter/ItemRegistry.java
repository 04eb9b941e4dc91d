/*
 * Holds Items in a list in insertion order and in a map keyed by Item.key; addItem and clear keep
 * the two in step. Item equality and hashing depend only on key, so addItem ignores any item whose
 * key matches one already in the list.
 */
package adapter;

import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps items in insertion order and indexed by key. Adding, clearing
 * and lookups are synchronized.
 */
public class ItemRegistry {

    /**
     * Public and non-final, and getItems returns this same list, so callers can change it outside
     * the synchronized methods and without touching itemsByKey.
     */
    public List items = new ArrayList();

    public final Map itemsByKey = new HashMap();

    public synchronized void addItem(Item item) {
        // Prevent duplicate.
        if (items.contains(item)) {
            return;
        }

        this.items.add(item);
        this.itemsByKey.put(item.key, item);
    }

    public synchronized void clear() {
        this.items.clear();
        this.itemsByKey.clear();
    }

    public synchronized Item getItem(int position) {
        return (Item) items.get(position);
    }

    public synchronized Item getItemByKey(String key) {
        return (Item) this.itemsByKey.get(key);
    }


    public List getItems() {
        return items;
    }

    public static class Item {
        // Used to check if an item is already in the registry.
        public String key;

        public String content;
        public long createdTime;
        public boolean read;
        public String title;
        public Object payload;
        public View.OnClickListener clickListener;

        public String imageUrl;

        public String note;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Item item = (Item) o;

            // Only the key is compared; every other field is ignored.
            return key != null ? key.equals(item.key) : item.key == null;
        }

        @Override
        public int hashCode() {
            return key != null ? key.hashCode() : 0;
        }
    }
}
