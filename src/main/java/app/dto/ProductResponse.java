/*
 * Product reply: the shared result code and message, plus the "data" object mapped to ProductData.
 */
package app.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProductResponse extends BaseResponse {
    @Expose
    @SerializedName("data")
    private ProductData productData;

    /**
     * @return productData
     */
    public ProductData getProductData() {
        return productData;
    }
}
