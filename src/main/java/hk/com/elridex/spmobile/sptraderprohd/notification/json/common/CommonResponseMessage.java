/*
 * Only returnCode has a getter; Gson fills both private fields by reflection. returnCode is 0 when
 * the reply omits it.
 */
package hk.com.elridex.spmobile.sptraderprohd.notification.json.common;

/**
 * Reply of the notification and device services (Gson): a return code, 0 when the request was
 * carried out, and a message saying why not otherwise.
 */
public class CommonResponseMessage {
    private int returnCode;
    private String returnMessage;

    public int getReturnCode() {
        return returnCode;
    }
}
