/*
 * Each fill call reads the form through loadState; fillScheduled then rounds the quantity to the
 * lot, writes a rest-of-day limit order and stamps the send time. Unlike the stop loss and trigger
 * builders, it calls no setValidity. A date or time that does not parse only shows a dialog and
 * leaves SchedTime as it was, with the rest of the order already filled.
 */
package order;

import hk.com.elridex.pojo.order.SPApiOrder;
import hk.com.elridex.pojo.price.TProduct;
import hk.com.elridex.spapi.constants.SPDataType;

import java.text.ParseException;
import java.util.Date;

import app.orderinput.PriceQtyTimeFields;
import app.util2.DialogUtils;
import app.util2.PriceFormatter;
import hk.com.elridex.spmobile.sptraderprohd.orders.ticket.TicketFragmentBase;

import org.apache.commons.lang3.time.DateUtils;

/**
 * Builds a time-to-send order from PriceQtyTimeFields: a limit order of condition type 3 that is
 * sent at SchedTime, the form's date (dd/MM/yyyy) and time (HH:mm) in epoch seconds.
 */
public class TimeToSendOrderBuilder extends OrderBuilder {
   private double price;
   private double quantity;
   /**
    * Raw label text, joined and parsed only when the order is filled.
    */
   private String date;
   private String time;

   public TimeToSendOrderBuilder(TicketFragmentBase ticket) {
      super(ticket);
   }

   @Override
   public void fillOrder(SPApiOrder order, TProduct product, char direction) {
      loadState(product);
      fillScheduled(order, product);
   }

   @Override
   public void fillCloseOrder(SPApiOrder order, TProduct product) {
      loadState(product);
      fillScheduled(order, product);
   }

   private void fillScheduled(SPApiOrder order, TProduct product) {
      double factor = apiWrapper.getQtyDisplayFactorByProduct(product.ProdCode);
      int lotSize = PriceFormatter.getLotSize(product);
      if (!PriceFormatter.isWholeQty(lotSize, factor)) {
         quantity = PriceFormatter.scaleByLot(quantity, lotSize, factor);
      }
      // The cast drops any fraction left after lot scaling.
      order.Qty = (int) quantity;
      order.Price = price;
      order.OrderType = SPDataType.ORD_LIMIT;
      order.ValidType = SPDataType.VLD_REST_OF_DAY;
      order.CondType = SPDataType.COND_SCHEDTIME;
      try {
         // The two labels are joined with one space to match the "dd/MM/yyyy HH:mm" pattern and
         // are read in the default time zone.
         Date sendTime = DateUtils.parseDate(date + " " + time, "dd/MM/yyyy HH:mm");
         // Milliseconds divided by 1000 give the epoch seconds stored in SchedTime.
         order.SchedTime = sendTime.getTime() / 1000L;
      } catch (ParseException e) {
         DialogUtils.showMessageDialog(ticket.getActivity(), ticket.getLanguageId(), "Invalid Date");
      }
   }

   public void loadState(TProduct product) {
      // The text provider must be a PriceQtyTimeFields, or the cast throws.
      PriceQtyTimeFields inputPanel = (PriceQtyTimeFields) ticket.getTextProvider();
      quantity = inputPanel.getQty();
      price = inputPanel.getPrice();
      // The form reports its date as the quote label and its time as the pending label.
      date = ticket.getQuoteLabel();
      time = ticket.getPendingLabel();
   }
}
