/*
 * Builds order records for one trading ticket and submits them through the native API wrapper,
 * with subclasses supplying the ticket-specific fields. placeOrder drives the flow: it rejects
 * unchangeable tickets and close requests that clash with pending orders, then calls prepareOrder
 * for the common fields and the subclass fillOrder. It then sets side and flags, runs
 * checkPriceDeviation and adds the record as active or inactive. setValidity passes its result to
 * subclasses through the orderType field. placeOrder sets productCode before prepareOrder reads
 * it.
 */
package order;

import hk.com.elridex.pojo.analytics.OptionsGreeks;
import hk.com.elridex.pojo.order.SPApiOrder;
import hk.com.elridex.pojo.price.TProduct;
import hk.com.elridex.spapi.constants.SPDataType;
import hk.com.elridex.spapi.SPNativeApiProxyWrapper;
import hk.com.elridex.spmobile.sptraderprohd.ApiApplication;
import hk.com.elridex.spmobile.sptraderprohd.orders.ticket.TicketFragmentBase;

import app.lang.ProductType;
import pricing.PriceType;
import app.util2.PriceFormatter;
import exceptions.DeviationException;
import exceptions.DuplicateCloseException;
import exceptions.WorkingOrderException;

public abstract class OrderBuilder {
    /**
     * Set at the start of each placeOrder and read by prepareOrder and by the options volatility
     * call, so it always names the product of the latest placement.
     */
    protected String productCode;
    /**
     * Written only by setValidity. Subclasses read it right after calling setValidity to choose
     * the price and order type.
     */
    protected byte orderType;
    protected TicketFragmentBase ticket;
    protected SPNativeApiProxyWrapper apiWrapper;
    protected ApiApplication apiApplication;

    /**
     * The wrapper and application are taken from the ticket once, here, so the ticket must already
     * provide both.
     */
    public OrderBuilder(TicketFragmentBase ticket) {
        this.ticket = ticket;
        apiWrapper = ticket.getApiProxyWrapper();
        apiApplication = ticket.getApiApplication();
    }

    /**
     * Sets account, product code, price decimals, zeroed open/close and stop fields, and a
     * timestamp in Unix seconds cut to int, then delegates to fillOrder. If the product is not
     * cached, only account and product code are set and fillOrder is skipped. BuySell is not set
     * yet, so subclasses learn the side only from direction.
     */
    public void prepareOrder(SPApiOrder order, char direction) {
        order.AccNo = apiWrapper.getLastAccount();
        order.ProdCode = productCode;

        TProduct product = apiWrapper.getCacheHolder().getProductCache().getProduct(productCode, false);
        if (product == null) {
            return;
        }
        order.DecInPrice = product.DecInPrice;
        order.OpenClose = 0;
        order.StopType = 0;
        order.StopLevel = 0;
        order.TimeStamp = (int) (System.currentTimeMillis() / 1000L);

        fillOrder(order, product, direction);
    }

    /**
     * Does the same common setup as prepareOrder, but looks the product up by the ProdCode already
     * on the order and leaves AccNo untouched. A missing product skips fillCloseOrder.
     */
    public void prepareCloseOrder(SPApiOrder order) {
        TProduct product = apiWrapper.getCacheHolder().getProductCache().getProduct(order.ProdCode, false);
        if (product == null) {
            return;
        }
        order.DecInPrice = product.DecInPrice;
        order.OpenClose = 0;
        order.StopType = 0;
        order.StopLevel = 0;
        order.TimeStamp = (int) (System.currentTimeMillis() / 1000L);

        fillCloseOrder(order, product);
    }

    /**
     * Maps validity codes 300 to 304 onto order.ValidType, and codes 305 and 306 only onto the
     * orderType field. Code 304 sets a specific time only when validDate is nonzero; otherwise
     * ValidType keeps its prior value, as it does for unknown codes. Example: 306 leaves ValidType
     * unchanged and sets orderType to market, while 301 sets fill-or-kill and limit.
     */
    public void setValidity(SPApiOrder order, int validity, long validDate) {
        if (validity == 300) {
            order.ValidType = SPDataType.VLD_REST_OF_DAY;
        } else if (validity == 301) {
            order.ValidType = SPDataType.VLD_FILL_OR_KILL;
        } else if (validity == 302) {
            order.ValidType = SPDataType.VLD_FILL_AND_KILL;
        } else if (validity == 303) {
            order.ValidType = SPDataType.VLD_UNTIL_EXPIRE;
        } else if (validity == 304 && validDate != 0) {
            order.ValidType = SPDataType.VLD_SPEC_TIME;
            order.ValidTime = validDate;
        }
        // This choice is independent of the ValidType chain above, so every call resets orderType
        // to limit, auction or market. orderType is never written to the order here.
        if (validity == 306) {
            orderType = SPDataType.ORD_MARKET;
        } else if (validity == 305) {
            orderType = SPDataType.ORD_AUCTION;
        } else {
            orderType = SPDataType.ORD_LIMIT;
        }
    }

    /**
     * Returns true and fills deviationState when the order price is too far from a reference.
     * Option products (PT_OOP or PT_OOF with a close date) that are not working orders are judged
     * by implied volatility. Everything else, and any option whose volatilities can't be computed,
     * falls back to a percentage-of-market-price test. The state's priceType is set even when the
     * result is false. order.BuySell and order.Price must already be set.
     */
    protected boolean checkPriceDeviation(TProduct product, SPApiOrder order, PriceDeviationState deviationState, boolean isWorkingOrder) {
        double price = order.Price;
        char decimals = product.DecInPrice;

        double marketPrice = Double.NaN;
        double bidVol = Double.NaN;
        double askVol = Double.NaN;
        double midVol = Double.NaN;

        PriceType guidancePriceType = PriceType.GENERAL;
        // Each failure on this path falls back to GENERAL: a missing underlying, a NaN mid
        // volatility, or a NaN volatility on the side being traded.
        if (!isWorkingOrder && (product.ProdType == ProductType.PT_OOP.getCode() || product.ProdType == ProductType.PT_OOF.getCode()) && product.CloseDate != 0) {
            String underlyingCode = product.ULCode;
            TProduct underlyingProduct = apiWrapper.getCacheHolder().getProductCache().getProduct(underlyingCode);
            if (underlyingProduct == null) {
                guidancePriceType = PriceType.GENERAL;
            } else {
                guidancePriceType = PriceType.OPTIONS;
                double underlyingPrice = underlyingProduct.Close;
                double exercisePrice = product.Strike;
                double timeToExpiry = PriceFormatter.yearsToClose(product);
                double optionMarketPrice = product.Close;
                double interestRate = 0;
                double dividend = 0.9;
                // The mid volatility is implied from the close prices of the option and its
                // underlying, with a zero interest rate.
                midVol = apiWrapper.computeImpliedVolatility(product.CallPut, underlyingPrice, exercisePrice, interestRate, timeToExpiry, optionMarketPrice, dividend);
                if (Double.isNaN(midVol)) {
                    guidancePriceType = PriceType.GENERAL;
                } else {
                    // an implied volatility is available, so compare the bid/ask volatilities against it
                    double underlyingLTP = PriceFormatter.getValidLast(underlyingProduct);
                    double timeToExpiryinYears = PriceFormatter.yearsToExpiry(product);
                    double bidUnderlying = PriceFormatter.getValidBid(underlyingProduct);
                    double askUnderlying = PriceFormatter.getValidAsk(underlyingProduct);
                    double bidOption = PriceFormatter.getValidBid(product);
                    double askOption = PriceFormatter.getValidAsk(product);
                    double riskFreeRate = 0.0;

                    // Bid and ask volatilities come from the current bid and ask quotes of the
                    // option and the underlying. A buy is later compared on ask volatility and a
                    // sell on bid volatility.
                    OptionsGreeks greeks = apiWrapper.calculateOptionsGreeks(productCode, product.CallPut, underlyingLTP,
                            bidUnderlying, askUnderlying, exercisePrice, riskFreeRate, timeToExpiryinYears,
                            bidOption, askOption, dividend);
                    bidVol = greeks.bidVolatility;
                    askVol = greeks.askVolatility;

                    // Only the traded side's volatility has to be valid. For a direction other
                    // than B or S the type stays OPTIONS, and the check below then returns false.
                    char direction = order.BuySell;
                    if (direction == 'B') {
                        if (Double.isNaN(askVol)) {
                            guidancePriceType = PriceType.GENERAL;
                        }
                    } else if (direction == 'S') {
                        if (Double.isNaN(bidVol)) {
                            guidancePriceType = PriceType.GENERAL;
                        }
                    }
                }
            }
        }

        deviationState.setPriceType(guidancePriceType);

        if (guidancePriceType == PriceType.OPTIONS) {
            double deviation = apiApplication.getSettings().getDouble("OptionsPriceDeviation-", -1);
            // A setting of -1, the default when unset, turns the check off.
            if (deviation == -1) {
                return false;  // option price is not being checked
            }
            char direction = order.BuySell;
            // The volatility gap is scaled by 100 before it is compared with the setting. For
            // example, askVol 0.30 and midVol 0.25 give 5, which meets a deviation of 5 and flags
            // a buy. On a hit, deviatedPrice holds the mid volatility and volatility holds the
            // traded side's volatility.
            if (direction == 'B' && Math.abs(askVol - midVol) * 100 >= deviation) {
                deviationState.setDeviation(deviation);
                deviationState.setDeviatedPrice(midVol);
                deviationState.setVolatility(askVol);
                return true;  // option price is deviated
            } else if (direction == 'S' && Math.abs(bidVol - midVol) * 100 >= deviation) {
                deviationState.setDeviation(deviation);
                deviationState.setDeviatedPrice(midVol);
                deviationState.setVolatility(bidVol);
                return true;  // option price is deviated
            }
        } else {   // guidancePriceType == PriceType.GENERAL
            // The general check defaults to 3 percent when the setting is missing; a setting of -1
            // turns it off.
            int priceDeviation = 3;
            double deviation = apiApplication.getSettings().getInt("GeneralPriceDeviation-", priceDeviation);
            if (deviation == -1) {
                return false;  // price is not being checked
            }
            // The last traded price is the reference, with the previous close used when the last
            // price reads 0.
            marketPrice = PriceFormatter.getLastPrice(apiWrapper, product);
            if (marketPrice == 0) {
                marketPrice = product.Close;
            }
            // The threshold is a percentage of the reference. Market 100 and deviation 3 give a
            // threshold of 3, so 103 or 97 is flagged (the test is >=) while 102.9 passes.
            double threshold = marketPrice * deviation / 100;
            if (Math.abs(price - marketPrice) >= threshold) {
                deviationState.setDeviation(deviation);
                deviationState.setDecimals(product.DecInPrice);
                deviationState.setTickSize(product.TickSize);
                deviationState.setThreshold(threshold);
                deviationState.setRefPrice(marketPrice);
                return true;  // price is deviated
            }
        }

        return false;
    }

    /**
     * Returns false without submitting if the ticket can't change. When closing, it throws
     * DuplicateCloseException if a close order is already pending and WorkingOrderException if
     * another order for the product is pending. It throws DeviationException when the price check
     * fails, unless overridePriceDeviationCheck is set. Otherwise it submits the order and returns
     * true.
     */
    public boolean placeOrder(String productCode, char direction, boolean flagOptions, boolean workingOrder, boolean closePos, boolean overridePriceDeviationCheck, boolean closeCheckProhibited) throws DuplicateCloseException, WorkingOrderException, DeviationException {
        this.productCode = productCode;

        if (!ticket.canChange()) {
            return false;
        }

        // The close-order check runs first, so when both kinds of pending order exist, the
        // duplicate exception is the one thrown.
        if (closePos && apiWrapper.getCacheHolder().getOrderCache().pendingClosePositionOrderExists(apiWrapper.getLastAccount(), productCode)) {
            throw new DuplicateCloseException();
        }

        if (closePos && apiWrapper.getCacheHolder().getOrderCache().pendingProductOrderExists(apiWrapper.getLastAccount(), productCode)) {
            throw new WorkingOrderException();
        }

        // create the order
        SPApiOrder order = new SPApiOrder();
        prepareOrder(order, direction);
        // BuySell is set after prepareOrder but before the deviation check, which reads it.
        order.BuySell = direction;
        if (flagOptions) {
            order.OrderOptions = 1;
        }
        if (closePos) {
            // This reference string marks the order as a position close.
            order.Ref = "@CLOSEPOS";
        }

        // check the order price for deviation
        TProduct product = apiWrapper.getCacheHolder().getProductCache().getProduct(productCode);
        // When the product is not in the cache the deviation check is skipped, but the order is
        // still submitted.
        if (product != null) {
            if (!overridePriceDeviationCheck) {
                PriceDeviationState priceDeviationState = new PriceDeviationState();
                // Working orders, and an order whose options deviation was accepted
                // (closeCheckProhibited, the ticket's optionsDeviationPending), skip option based
                // checking.
                boolean isPriceDeviated = checkPriceDeviation(product, order, priceDeviationState, workingOrder || closeCheckProhibited);
                if (isPriceDeviated) {
                    throw new DeviationException("order price is deviated.", priceDeviationState);
                }
            }
        }

        // submit the order
        if (workingOrder) {
            apiWrapper.addInactiveOrderRecord(order);
        } else {
            apiWrapper.addOrderRecord(order);
        }
        return true;
    }

    /**
     * prepareOrder calls this after the common fields are set. Subclasses fill quantity, price,
     * order type, validity and condition here, and direction is their only source for the side.
     */
    public abstract void fillOrder(SPApiOrder order, TProduct product, char direction);

    /**
     * prepareCloseOrder calls this. The order already carries ProdCode, and any subclass that
     * needs the side reads it from BuySell.
     */
    public abstract void fillCloseOrder(SPApiOrder order, TProduct product);

}
