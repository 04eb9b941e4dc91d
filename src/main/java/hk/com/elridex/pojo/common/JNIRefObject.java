/*
 * Base for objects that carry a native reference address, with a log tag set for each subclass.
 */
package hk.com.elridex.pojo.common;

public class JNIRefObject {
	protected long refAddress;

	protected final String LOG_TAG;
	{
		// getClass() returns the runtime class, so each subclass gets its own name as the tag.
		LOG_TAG = getClass().getName();
	}

	public long getRefAddress() {
		return refAddress;
	}

	public void setRefAddress(long refAddress) {
		this.refAddress = refAddress;
	}

}
