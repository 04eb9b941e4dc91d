package hk.com.elridex.spmobile.sptraderprohd.notification.json;

import hk.com.elridex.spmobile.sptraderprohd.notification.json.common.CommonResponseMessage;

/**
 * Reply of the message report service to a message state (arrived, read), mapped by Gson.
 */
public class MessageResponse extends CommonResponseMessage {
}
