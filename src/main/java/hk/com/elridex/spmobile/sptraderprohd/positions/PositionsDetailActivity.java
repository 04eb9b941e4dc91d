/*
 * Shows the details of one position and offers a menu action that closes it. The product code
 * comes from the launching intent in onResume. The close item is shown only when the cached net
 * quantity is non-zero. Choosing it checks for pending close or working orders, then opens the
 * add-order screen. It passes the absolute order quantity and the last price, formatted for the
 * product.
 */
package hk.com.elridex.spmobile.sptraderprohd.positions;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import hk.com.elridex.pojo.account.SPApiAccInfo;
import hk.com.elridex.pojo.account.SPApiPos;
import hk.com.elridex.pojo.price.TProduct;
import hk.com.elridex.spapi.CommonUtilsWrapper;
import hk.com.elridex.spmobile.sptraderprohd.R;
import hk.com.elridex.spmobile.sptraderprohd.common.SPBaseActivity;

import java.util.HashMap;
import java.util.Map;

import app.util2.PriceFormatter;
import app.util2.UiHelper;

import org.apache.commons.lang3.StringUtils;

import app.i18n.Strings;
import app.i18n.TradingKey;

public class PositionsDetailActivity extends SPBaseActivity {

    private Toolbar toolbar;
    private MenuItem closePositionItem;
    private String productCode;

    /**
     * Leaves the item as it is when the account or position is missing. Otherwise it hides the
     * item for a flat position and shows it with a localized title for an open one.
     */
    private void updateCloseItemVisibility() {
        SPApiAccInfo accInfo = apiProxyWrapper.getCacheHolder().getAccountCache().getAccInfo(apiProxyWrapper.getLastAccount());
        if (accInfo == null)
            return;
        SPApiPos position = accInfo.get(productCode);
        if (position == null)
            return;
        if (position.NetQty == 0) {
            closePositionItem.setVisible(false);
        } else {
            closePositionItem.setTitle(Strings.get(languageId, TradingKey.CLOSE_POSITION));
            closePositionItem.setVisible(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_positions_detail);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_position_detail, menu);
        closePositionItem = menu.findItem(R.id.action_close_pos);
        updateCloseItemVisibility();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_close_pos) {

            // Each guard returns false without opening anything, so a missing code, account or
            // position does nothing.
            if (StringUtils.isEmpty(productCode))
                return false;
            SPApiAccInfo accInfo = apiProxyWrapper.getCacheHolder().getAccountCache().getAccInfo(apiProxyWrapper.getLastAccount());
            if (accInfo == null)
                return false;
            SPApiPos position = accInfo.get(productCode);
            if (position == null)
                return false;

            // A pending close order for this product is checked first, then any other working
            // order on it. Either one only shows a dialog and stops.
            if (apiProxyWrapper.getCacheHolder().getOrderCache().pendingClosePositionOrderExists(apiProxyWrapper.getLastAccount(), productCode)) {
                UiHelper.showMessageDialog(
                        this,
                        languageId,
                        Strings.get(languageId, TradingKey.CLOSE_POS_DUPLICATED_QUESTION)
                );
                return false;
            }

            if (apiProxyWrapper.getCacheHolder().getOrderCache().pendingProductOrderExists(apiProxyWrapper.getLastAccount(), productCode)) {
                UiHelper.showMessageDialog(
                        this,
                        languageId,
                        Strings.get(languageId, TradingKey.CLOSE_POS_WORKING_ORDER_EXIST_QUESTION)
                );
                return false;
            }

            // PriceFormatter.toAmount converts NetQty using the lot size and the contract size.
            double contractSize = apiProxyWrapper.getQtyDisplayFactorByProduct(productCode);
            TProduct product = apiProxyWrapper.getCacheHolder().getProductCache().getProduct(productCode, false);
            int lotSize = PriceFormatter.getLotSize(product);
            double orderQty = PriceFormatter.toAmount(position.NetQty, lotSize, contractSize, false);
            // Drops the sign, so a converted -3 and 3 both give a quantity of 3. The extras below
            // carry no buy or sell side.
            orderQty = Math.abs(orderQty);
            double cqp = PriceFormatter.getLastPrice(apiProxyWrapper, product);
            String closePrice;
            // Formats the price with the product's decimals and tick size. When the product is not
            // cached, it falls back to the raw double text.
            if (product != null) {
                closePrice = CommonUtilsWrapper.formatBidAskPriceFromDouble(cqp, product.DecInPrice, product.TickSize);
            } else {
                closePrice = String.valueOf(cqp);
            }

            // All values are passed as strings under fixed keys to the add-order screen.
            Map<String, String> extras = new HashMap<>();
            extras.put("IntentAction", "ClosePosition");
            extras.put("ProductCode", productCode);
            extras.put("OrderQty", String.valueOf(orderQty));
            extras.put("OrderPrice", String.valueOf(closePrice));
            UiHelper.openAddOrderWithExtras(this, extras);
            return true;
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        toolbar.setTitle(Strings.get(languageId, TradingKey.POSDETAIL_CAPTION));

        // Re-read on every resume, so the code follows the intent that started or last resumed the
        // activity.
        productCode = getIntent().getExtras().getString("ProductCode");
    }

    @Override
    public void refreshLabel() {

    }
}
