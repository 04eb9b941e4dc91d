/*
 * Fills an order with no condition from an OrderPriceQtyPanel: quantity, price and a validity
 * code. For code 304 the expiry comes from the ticket's base label, parsed as dd/MM/yyyy and
 * turned into epoch seconds. setValidity then sets the validity and the builder's orderType, and
 * orderType picks the order's price and type, so setValidity must run before that branch. Both
 * fill methods take the same steps.
 */
package order;

import hk.com.elridex.pojo.order.SPApiOrder;
import hk.com.elridex.pojo.price.TProduct;
import hk.com.elridex.spapi.constants.SPDataType;

import java.text.ParseException;
import java.util.Date;

import app.orderinput.OrderPriceQtyPanel;
import app.util2.DialogUtils;
import app.util2.PriceFormatter;
import hk.com.elridex.spmobile.sptraderprohd.orders.ticket.TicketFragmentBase;

import org.apache.commons.lang3.time.DateUtils;

public class ValidUntilOrderBuilder extends OrderBuilder {
   private double price;
   private double quantity;
   private int validityType;

   public ValidUntilOrderBuilder(TicketFragmentBase ticket) {
      super(ticket);
   }

   @Override
   public void fillOrder(SPApiOrder order, TProduct product, char direction) {
      loadState(product);

      double factor = apiWrapper.getQtyDisplayFactorByProduct(product.ProdCode);
      int lotSize = PriceFormatter.getLotSize(product);
      if (!PriceFormatter.isWholeQty(lotSize, factor)) {
         quantity = PriceFormatter.scaleByLot(quantity, lotSize, factor);
      }
      order.Qty = (int) quantity;

      long dateValue = 0;
      // If the label fails to parse, an "Invalid Date" dialog is shown and the method returns with
      // only quantity filled. Validity, price, order type and condition are left as they were, and
      // prepareOrder and placeOrder carry on with the order.
      if (validityType == 304) {
         try {
            Date date = DateUtils.parseDate(ticket.getBaseLabel(), "dd/MM/yyyy");
            dateValue = (int) (date.getTime() / 1000L);
         } catch (ParseException e) {
            DialogUtils.showMessageDialog(ticket.getActivity(), ticket.getLanguageId(), "Invalid Date");
            return;
         }
      }

      setValidity(order, validityType, dateValue);
      // A limit order takes the form's price, an auction order a fixed constant, and a market
      // order 0. setValidity always leaves orderType as one of these three, so exactly one branch
      // runs.
      if (orderType == SPDataType.ORD_LIMIT) {
         order.Price = price;
         order.OrderType = SPDataType.ORD_LIMIT;
      } else if (orderType == SPDataType.ORD_AUCTION) {
         order.Price = 2.147483647E9;
         order.OrderType = SPDataType.ORD_AUCTION;
      } else if (orderType == SPDataType.ORD_MARKET) {
         order.Price = 0;
         order.OrderType = SPDataType.ORD_MARKET;
      }
      order.CondType = SPDataType.COND_NONE;
   }

   @Override
   public void fillCloseOrder(SPApiOrder order, TProduct product) {
      // Takes the same steps as fillOrder; the side already on the order is not consulted.
      loadState(product);
      double factor = apiWrapper.getQtyDisplayFactorByProduct(product.ProdCode);
      int lotSize = PriceFormatter.getLotSize(product);
      if (!PriceFormatter.isWholeQty(lotSize, factor)) {
         quantity = PriceFormatter.scaleByLot(quantity, lotSize, factor);
      }
      order.Qty = (int) quantity;
      long dateValue = 0;
      if (validityType == 304) {
         try {
            Date date = DateUtils.parseDate(ticket.getBaseLabel(), "dd/MM/yyyy");
            dateValue = date.getTime() / 1000L;
         } catch (ParseException e) {
            DialogUtils.showMessageDialog(ticket.getActivity(), ticket.getLanguageId(), "Invalid Date");
            return;
         }
      }

      setValidity(order, validityType, dateValue);
      if (orderType == SPDataType.ORD_LIMIT) {
         order.Price = price;
         order.OrderType = SPDataType.ORD_LIMIT;
      } else if (orderType == SPDataType.ORD_AUCTION) {
         order.Price = 2.147483647E9;
         order.OrderType = SPDataType.ORD_AUCTION;
      } else if (orderType == SPDataType.ORD_MARKET) {
         order.Price = 0;
         order.OrderType = SPDataType.ORD_MARKET;
      }
      order.CondType = SPDataType.COND_NONE;
   }

   public void loadState(TProduct product) {
      // This cast throws ClassCastException unless the ticket's text provider is an
      // OrderPriceQtyPanel.
      OrderPriceQtyPanel inputPanel = (OrderPriceQtyPanel) ticket.getTextProvider();
      quantity = inputPanel.getQtyValue();
      price = inputPanel.getPriceValue();
      validityType = inputPanel.getOrderValidity();
   }
}
