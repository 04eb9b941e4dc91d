/*
 * Product payload of a product reply: a timestamp and the array of quotes read from "prodList".
 */
package app.dto;

import app.model.Quote;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProductData {
    /**
     * Read back through getLastUpdateTime, and stays 0 if the key is absent.
     */
    @Expose
    @SerializedName("lastTimestamp")
    private long lastTimestamp;

    /**
     * Null rather than empty when "prodList" is missing.
     */
    @Expose
    @SerializedName("prodList")
    private Quote[] prodList;

    /**
     * @return lastTimestamp
     */
    public long getLastUpdateTime() {
        return lastTimestamp;
    }

    /**
     * @return product list
     */
    public Quote[] getQuotes() {
        return prodList;
    }
}
