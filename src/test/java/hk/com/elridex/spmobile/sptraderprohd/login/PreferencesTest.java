package hk.com.elridex.spmobile.sptraderprohd.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import adapter.TitleValueItem;
import hk.com.elridex.spmobile.sptraderprohd.MenuActivity;
import hk.com.elridex.spmobile.sptraderprohd.PreferenceActivity;
import stub.trading.TradingBackEnd;
import testsupport.Login;

/** Preferences from the menu: a value picked is stored, shown, and still there when the screen opens again. */
@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    private MenuActivity menu;

    @Before
    public void logIn() throws Exception {
        TradingBackEnd.reset();
        menu = Screens.menu(Login.as("DEMO01", "demo1234"));
    }

    private Activity openPreferences() throws Exception {
        Activity screen = Screens.start(Screens.tapMenu(menu, 100));
        assertEquals(PreferenceActivity.class, screen.getClass());
        return screen;
    }

    private static ListView list(Activity screen) {
        return screen.findViewById(android.R.id.list);
    }

    private static boolean tapSetting(Activity screen, int data) {
        return Screens.tapRow(list(screen), o -> o instanceof TitleValueItem && Integer.valueOf(data).equals(((TitleValueItem) o).getData()));
    }

    private static String valueOf(Activity screen, int data) {
        ListView list = list(screen);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object o = list.getAdapter().getItem(i);
            if (o instanceof TitleValueItem && Integer.valueOf(data).equals(((TitleValueItem) o).getData())) {
                return String.valueOf(((TitleValueItem) o).getValue());
            }
        }
        return null;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void pickedSettingsAreStoredAndKept() throws Exception {
        Activity screen = openPreferences();
        assertTrue(valueOf(screen, 100), valueOf(screen, 100).startsWith("15"));

        assertTrue(tapSetting(screen, 100));
        Dialog picker = ShadowDialog.getLatestDialog();
        find(picker.getWindow().getDecorView(), NumberPicker.class).setValue(30);
        ((AlertDialog) picker).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle(300);
        assertTrue(valueOf(screen, 100), valueOf(screen, 100).startsWith("30"));

        assertTrue(tapSetting(screen, 101));
        Dialog colours = ShadowDialog.getLatestDialog();
        ListView styles = find(colours.getWindow().getDecorView(), ListView.class);
        View second = styles.getAdapter().getView(1, null, styles);
        styles.performItemClick(second, 1, styles.getAdapter().getItemId(1));
        Screens.idle(300);
        screen.finish();

        Activity again = openPreferences();
        assertTrue(valueOf(again, 100), valueOf(again, 100).startsWith("30"));
        assertEquals("style2", ((hk.com.elridex.spmobile.sptraderprohd.common.SPBaseActivity) again).getApiApplication()
                .getSettings().getString("PriceChangeStyle", "style1"));
    }
}
