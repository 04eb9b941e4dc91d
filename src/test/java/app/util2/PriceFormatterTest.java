package app.util2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.FieldPosition;

import org.junit.Test;

import hk.com.elridex.pojo.price.TProduct;
import hk.com.elridex.spmobile.sptraderprohd.common.NumberFormatter;

public class PriceFormatterTest {

    @Test
    public void changeIsSignedWithThePriceDecimals() {
        StringBuilder abs = new StringBuilder();
        StringBuilder pct = new StringBuilder();
        double[] change = PriceFormatter.calcPriceChange(abs, pct, 101.5, 100, 2, 1);
        assertEquals("+1.50", abs.toString());
        assertEquals("+1.50%", pct.toString());
        assertArrayEquals(new double[]{1.5, 1.5}, change, 1e-9);

        abs.setLength(0);
        pct.setLength(0);
        PriceFormatter.calcPriceChange(abs, pct, 19950, 20000, 0, 1);
        assertEquals("-50", abs.toString());
        assertEquals("-0.25%", pct.toString());
    }

    @Test
    public void noChangeWithoutAValidPrice() {
        StringBuilder abs = new StringBuilder();
        StringBuilder pct = new StringBuilder();
        double[] change = PriceFormatter.calcPriceChange(abs, pct, 9.999999999E09, 100, 2, 1);
        assertEquals("-", abs.toString());
        assertEquals("-", pct.toString());
        assertArrayEquals(new double[]{0, 0}, change, 0);
        assertFalse(PriceFormatter.isValidPrice(Double.NaN));
        assertFalse(PriceFormatter.isValidPrice(0));
        assertTrue(PriceFormatter.isValidPrice(-2.5)); // a spread may trade below zero
    }

    @Test
    public void lastPriceFallsBackToClose() {
        TProduct product = new TProduct();
        product.Last = new double[]{0};
        product.Close = 88.5;
        assertEquals(88.5, PriceFormatter.getLastPrice(null, product), 0);
        product.Last[0] = 89;
        assertEquals(89, PriceFormatter.getLastPrice(null, product), 0);
        assertEquals(0, PriceFormatter.getLastPrice(null, null), 0);
    }

    @Test
    public void quantitiesAreShownDividedByTheDisplayFactor() {
        assertTrue(PriceFormatter.isWholeQty(100, 1));
        assertTrue(PriceFormatter.isWholeQty(100, 0));
        assertFalse(PriceFormatter.isWholeQty(1000, 1000));
        assertEquals("1500", PriceFormatter.formatAmount(1500, 100, 1, false));
        assertEquals("1.5", PriceFormatter.formatAmount(1500, 1000, 1000, false));
        assertEquals("2", PriceFormatter.formatAmount(-2000, 1000, 1000, true));
        // and back: a shown 1.5 is 1500 units
        assertEquals(1500, PriceFormatter.scaleByLot(1.5, 1000, 1000), 0);
        assertEquals(7, PriceFormatter.scaleByLot(7, 100, 1), 0);
    }

    @Test
    public void amountFormatterKeepsTheFraction() {
        NumberFormatter units = new NumberFormatter(1000, 1000);
        assertEquals("1.5005", units.format(1500.5, new StringBuffer(), new FieldPosition(0)).toString());
    }

    @Test
    public void numbersLoseTrailingZerosButNotPlaces() {
        assertEquals("1000", PriceFormatter.formatNumber(1000.0));
        assertEquals("0.05", PriceFormatter.formatNumber(0.05));
        assertEquals("0", PriceFormatter.formatNumber(-0.0));
        assertEquals("", PriceFormatter.formatNumber(Double.NaN));
    }

    @Test
    public void remainderIsExactOnTheTickGrid() {
        assertEquals(0.02, PriceFormatter.remainderOf(10.07, 0.05), 1e-12);
        assertEquals(0, PriceFormatter.remainderOf(10.05, 0.05), 0);
        assertEquals(0, PriceFormatter.remainderOf(10.07, 0), 0);
    }

    @Test
    public void lotSizeAndStep() {
        TProduct product = new TProduct();
        product.LotSize = 0;
        assertEquals(1, PriceFormatter.getLotSize(product));
        assertTrue(PriceFormatter.isWholeStep(PriceFormatter.getLotSize(product), 0));
        assertFalse(PriceFormatter.isWholeStep(1, 0.5));
    }
}
