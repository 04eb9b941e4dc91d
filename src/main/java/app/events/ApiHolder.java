/*
 * Keeps one eagerly created shared instance. The proxy wrapper sits in a static field, so
 * setProxyWrapper and getProxyWrapper on any instance read and write the same value, while the
 * application reference belongs to the instance.
 */
package app.events;

import hk.com.elridex.spapi.SPNativeApiProxyWrapper;
import hk.com.elridex.spmobile.sptraderprohd.ApiApplication;

public class ApiHolder {
    private static ApiHolder instance = new ApiHolder();

    private static SPNativeApiProxyWrapper proxyWrapper;
    private ApiApplication apiApplication;

    public static ApiHolder getInstance() {
        return instance;
    }

    public static void setProxyWrapper(SPNativeApiProxyWrapper proxyWrapper) {
        ApiHolder.proxyWrapper = proxyWrapper;
    }

    public SPNativeApiProxyWrapper getProxyWrapper() {
        return proxyWrapper;
    }

    public void setApiApplication(ApiApplication apiApplication) {
        this.apiApplication = apiApplication;
    }
}
