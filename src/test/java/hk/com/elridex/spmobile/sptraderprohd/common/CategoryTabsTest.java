package hk.com.elridex.spmobile.sptraderprohd.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import hk.com.elridex.spmobile.sptraderprohd.R;
import hk.com.elridex.spmobile.sptraderprohd.watchlist.UserSteps;
import stub.trading.TradingBackEnd;

/** The rows of category tabs (home's markets, the inbox's categories): the selected tab looks apart, and the look moves with a tap. */
@RunWith(RobolectricTestRunner.class)
public class CategoryTabsTest {

    /** The tab as drawn: the colour of its fill and of its word. */
    private static String look(View tab) {
        Bitmap bitmap = Bitmap.createBitmap(tab.getWidth(), tab.getHeight(), Bitmap.Config.ARGB_8888);
        tab.draw(new Canvas(bitmap));
        return Integer.toHexString(bitmap.getPixel(1, 1)) + " / " + Integer.toHexString(((TextView) tab).getCurrentTextColor());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // drawn as a phone draws it
    public void theSelectedMarketTabLooksApartAndTheLookMovesWithATap() throws Exception {
        TradingBackEnd.reset();
        Activity home = UserSteps.logIn("DEMO01", "demo1234").get();
        home.findViewById(R.id.buttonOverview).performClick();
        View overview = home.findViewById(R.id.marketOverview);
        ListView markets = overview.findViewById(android.R.id.list);
        ViewGroup tabs = overview.findViewById(R.id.scrollViewContainer);
        assertTrue(UserSteps.waitFor(5000, () -> UserSteps.texts(tabs).contains("CME") && UserSteps.rowWith(markets, "HSIZ6") >= 0));
        View hkfe = UserSteps.tab(overview, "HKFE");
        View cme = UserSteps.tab(overview, "CME");
        String selected = look(hkfe);
        String plain = look(cme);
        assertNotEquals(selected, plain);

        UserSteps.touch(cme, MotionEvent.ACTION_DOWN, 1, 1);
        UserSteps.touch(cme, MotionEvent.ACTION_UP, 1, 1);
        assertEquals(selected, look(cme));
        assertEquals(plain, look(hkfe));
    }
}
