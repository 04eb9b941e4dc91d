/*
 * Callback for receiving a TProduct together with a boolean updateAll flag.
 */
package hk.com.elridex.spmobile.sptraderprohd.watchlist;

import hk.com.elridex.pojo.price.TProduct;

public interface ProductUpdateHandler {
    void updateProduct(TProduct product, boolean updateAll);
}
