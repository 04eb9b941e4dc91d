/*
 * Both fill calls reload the form and share fillTrigger. fillTrigger lot-scales the quantity,
 * resolves the validity, picks the price from the inherited orderType field and only then writes
 * the trigger condition. A good-till date that does not parse shows a dialog and returns with only
 * Qty written.
 */
package order;

import hk.com.elridex.pojo.order.SPApiOrder;
import hk.com.elridex.pojo.price.TProduct;
import hk.com.elridex.spapi.constants.SPDataType;

import java.text.ParseException;
import java.util.Date;

import app.orderinput.ConditionalOrderFields;
import app.util2.DialogUtils;
import app.util2.PriceFormatter;
import hk.com.elridex.spmobile.sptraderprohd.orders.ticket.TicketFragmentBase;

import org.apache.commons.lang3.time.DateUtils;

/**
 * Builds a trigger order from ConditionalOrderFields: condition type 1, the trigger direction
 * ('U' when the market rises to the trigger price, 'D' when it falls to it) as the stop type and
 * the trigger price as the stop level. The order price and validity follow the same rules as a
 * normal order: AO (305) and market (306) validities send order types 2 and 6.
 */
public class TriggerController extends OrderBuilder {
   private double price;
   private double quantity;
   private double triggerPrice;
   /**
    * The form's char is copied unchanged into StopType.
    */
   private char triggerType;
   private int validityType;

   public TriggerController(TicketFragmentBase ticket) {
      super(ticket);
   }

   @Override
   public void fillOrder(SPApiOrder order, TProduct product, char direction) {
      loadState(product);
      fillTrigger(order, product);
   }

   @Override
   public void fillCloseOrder(SPApiOrder order, TProduct product) {
      loadState(product);
      fillTrigger(order, product);
   }

   private void fillTrigger(SPApiOrder order, TProduct product) {
      double factor = apiWrapper.getQtyDisplayFactorByProduct(product.ProdCode);
      int lotSize = PriceFormatter.getLotSize(product);
      if (!PriceFormatter.isWholeQty(lotSize, factor)) {
         quantity = PriceFormatter.scaleByLot(quantity, lotSize, factor);
      }
      // The cast drops any fraction left after lot scaling.
      order.Qty = (int) quantity;

      long dateValue = 0;
      // Only validity 304 needs a date: the base label is read as day/month/year and turned into
      // epoch seconds at local midnight.
      if (validityType == 304) {
         try {
            Date date = DateUtils.parseDate(ticket.getBaseLabel(), "dd/MM/yyyy");
            dateValue = date.getTime() / 1000L;
         } catch (ParseException e) {
            DialogUtils.showMessageDialog(ticket.getActivity(), ticket.getLanguageId(), "Invalid Date");
            // The return skips setValidity, the price and the trigger fields.
            return;
         }
      }
      // setValidity sets orderType, which decides the price below.
      setValidity(order, validityType, dateValue);
      if (orderType == SPDataType.ORD_AUCTION) {
         // Auction orders carry the value of Integer.MAX_VALUE as a double instead of a real
         // price.
         order.Price = 2.147483647E9;
      } else if (orderType == SPDataType.ORD_MARKET) {
         // Market orders carry price 0, as in the stop loss builder.
         order.Price = 0;
      } else {
         order.Price = price;
      }
      // Both the price branch and this type come from the same inherited field, so they always
      // agree.
      order.OrderType = orderType;

      order.CondType = SPDataType.COND_STOP;
      order.StopType = triggerType;
      // The trigger price becomes the stop level; StopType above tells which way the market must
      // cross it.
      order.StopLevel = triggerPrice;
   }

   public void loadState(TProduct product) {
      // The text provider must be a ConditionalOrderFields, or the cast throws.
      ConditionalOrderFields inputPanel = (ConditionalOrderFields) ticket.getTextProvider();
      quantity = inputPanel.getQty();
      price = inputPanel.getPrice();
      triggerPrice = inputPanel.getTriggerPrice();
      triggerType = inputPanel.getTriggerType();
      validityType = inputPanel.getValidity();
   }
}
