/*
 * Keeps one process-wide Observable that holds the latest bind data map and passes each update to
 * its registered observers. updateValue, under the instance's lock, marks the state changed,
 * stores the payload only when it is a Map, and notifies observers with that payload. The getter
 * and setter read and write the map directly and notify no one.
 */
package hk.com.elridex.spmobile.sptraderprohd.notification;

import java.util.Map;
import java.util.Observable;

public class BaiduPushTokenObserver extends Observable {

    private static BaiduPushTokenObserver instance = new BaiduPushTokenObserver();
    private Map<String, String> onBindDataMap;

    private BaiduPushTokenObserver() {
    }

    public static BaiduPushTokenObserver getInstance() {
        return instance;
    }

    public Map<String, String> getOnBindDataMap() {
        return onBindDataMap;
    }

    public void setOnBindDataMap(Map<String, String> onBindDataMap) {
        this.onBindDataMap = onBindDataMap;
    }

    //更新数据
    public void updateValue(Object data) {
        synchronized (this) {
            // Observable.notifyObservers does nothing unless setChanged was called first, so this
            // must come before the notify below.
            setChanged();
            if (data instanceof Map) {
                onBindDataMap = (Map<String, String>) data;
            }
            notifyObservers(data);
        }
    }

}
