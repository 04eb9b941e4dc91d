/*
 * fillOrder and fillCloseOrder both reread the form through loadState and then share fillStopLoss,
 * so the fields hold only the latest form snapshot. fillStopLoss rounds the quantity to the lot
 * when needed, resolves the validity and then writes the stop condition. A good-till date that
 * does not parse shows a dialog and returns with only Qty written.
 */
package order;

import hk.com.elridex.pojo.order.SPApiOrder;
import hk.com.elridex.pojo.price.TProduct;
import hk.com.elridex.spapi.constants.SPDataType;

import java.text.ParseException;
import java.util.Date;

import app.orderinput.StopLossOrderForm;
import app.util2.DialogUtils;
import app.util2.PriceFormatter;
import hk.com.elridex.spmobile.sptraderprohd.orders.ticket.TicketFragmentBase;

import org.apache.commons.lang3.time.DateUtils;

/**
 * Builds a stop loss order from a StopLossOrderForm: condition type 1 with stop type 'L', the stop
 * loss price as the stop level and the form's order price (stop level moved by the tolerance) as
 * the limit price. With stop market ticked the order is a market order (type 6, price 0) once the
 * stop level is reached.
 */
public class StopLossOrderBuilder extends OrderBuilder {
   /**
    * Form snapshot, overwritten on every loadState call and read only by fillStopLoss.
    */
   private double price;
   private double quantity;
   private double stopLevel;
   private boolean stopMarket;
   private int validityType;

   public StopLossOrderBuilder(TicketFragmentBase ticket) {
      super(ticket);
   }

   @Override
   public void fillOrder(SPApiOrder order, TProduct product, char direction) {
      loadState(product);
      fillStopLoss(order, product);
   }

   /**
    * The side of the order being changed stays as it is.
    */
   @Override
   public void fillCloseOrder(SPApiOrder order, TProduct product) {
      loadState(product);
      fillStopLoss(order, product);
   }

   private void fillStopLoss(SPApiOrder order, TProduct product) {
      double factor = apiWrapper.getQtyDisplayFactorByProduct(product.ProdCode);
      int lotSize = PriceFormatter.getLotSize(product);
      // The quantity is rescaled only when PriceFormatter finds that the lot size and display
      // factor do not give whole quantities.
      if (!PriceFormatter.isWholeQty(lotSize, factor)) {
         quantity = PriceFormatter.scaleByLot(quantity, lotSize, factor);
      }
      // The cast truncates any fraction left after scaling, so 2.7 becomes 2.
      order.Qty = (int) quantity;

      long dateValue = 0;
      // 304 means good till a date, read from the form's date in day/month/year form.
      if (validityType == 304) {
         try {
            Date date = DateUtils.parseDate(ticket.getBaseLabel(), "dd/MM/yyyy");
            // This is midnight of that day in the device's default time zone; getTime gives
            // milliseconds, so dividing by 1000 hands setValidity seconds since the epoch.
            dateValue = date.getTime() / 1000L;
         } catch (ParseException e) {
            DialogUtils.showMessageDialog(ticket.getActivity(), ticket.getLanguageId(), "Invalid Date");
            // The method returns before setValidity, so no validity and no stop condition are
            // written for this order.
            return;
         }
      }
      // Every validity other than 304 passes a date of 0.
      setValidity(order, validityType, dateValue);

      order.CondType = SPDataType.COND_STOP;
      order.StopType = SPDataType.STOP_LOSS;
      order.StopLevel = stopLevel;
      // Stop market sends price 0 as a market order; otherwise the form's order price is the limit
      // that rests once the stop level is hit.
      if (stopMarket) {
         order.OrderType = SPDataType.ORD_MARKET;
         order.Price = 0;
      } else {
         order.OrderType = SPDataType.ORD_LIMIT;
         order.Price = price;
      }
   }

   public void loadState(TProduct product) {
      // The cast requires the ticket's text provider to be a StopLossOrderForm; any other form
      // throws ClassCastException.
      StopLossOrderForm inputPanel = (StopLossOrderForm) ticket.getTextProvider();
      quantity = inputPanel.getQty();
      price = inputPanel.getPrice();
      stopLevel = inputPanel.getStopLossPrice();
      stopMarket = inputPanel.stopMarketCheck.isChecked();
      validityType = inputPanel.getValidity();
   }
}
