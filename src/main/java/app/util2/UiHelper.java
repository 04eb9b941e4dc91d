/*
 * Static helpers for the trading app's Android screens: colors and sizes, parsing of displayed
 * numbers, alert and yes/no dialogs, navigation to screens by Intent, web-view URL building, and
 * the login and logout steps. Navigation runs through startActivityWithExtras or through the
 * private startTabActivity pair, and the latter also records a tab id in the application settings
 * as the current mode. The URL builders get a base address from RequestParams for the session's
 * connection profile, then add query parameters from the native API wrapper's trade context and
 * caches. prepareLogin resets session, application and wrapper state before calling
 * connectTradeServer, and selectPreferredHost fills the price and info host lists that it
 * overrides. Every field is a static final constant, so shared state lives only in the
 * ApiApplication trading session and settings and in the wrapper passed in.
 */
package app.util2;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import app.events.AppInfo;
import app.i18n.Strings;
import app.i18n.TradingKey;
import app.lang.Language;
import app.lang.WebId;
import app.url.UrlBuilder;
import app.profile.CloudHost;
import app.util.RequestParams;

import hk.com.elridex.pojo.account.SPApiAccInfo;
import hk.com.elridex.pojo.account.SPApiAccMkt;
import hk.com.elridex.pojo.common.TServerHost;
import hk.com.elridex.pojo.price.TProduct;
import hk.com.elridex.spapi.CommonUtilsWrapper;
import hk.com.elridex.spapi.SPNativeApiProxyWrapper;
import hk.com.elridex.spapi.profile.persistence.dto.ConnectionProfile;
import hk.com.elridex.spapi.profile.persistence.dto.PriceLinkGroup;
import hk.com.elridex.spapi.profile.persistence.dto.SystemProfile;
import hk.com.elridex.spapi.util.SPLog;
import hk.com.elridex.spmobile.sptraderprohd.ApiApplication;
import hk.com.elridex.spmobile.sptraderprohd.ChangePasswordActivity;
import hk.com.elridex.spmobile.sptraderprohd.DeviceManagementActivity;
import hk.com.elridex.spmobile.sptraderprohd.LoginActivity;
import hk.com.elridex.spmobile.sptraderprohd.ProfileActivity;
import hk.com.elridex.spmobile.sptraderprohd.QrCodePreviewActivity;
import hk.com.elridex.spmobile.sptraderprohd.R;
import hk.com.elridex.spmobile.sptraderprohd.SwitchSystemActivity;
import hk.com.elridex.spmobile.sptraderprohd.account.AccountInfoActivity;
import hk.com.elridex.spmobile.sptraderprohd.account.AccountSearchActivity;
import hk.com.elridex.spmobile.sptraderprohd.account.ChangeAccountValueActivity;
import hk.com.elridex.spmobile.sptraderprohd.auth.BiometricChangeAlertActivity;
import hk.com.elridex.spmobile.sptraderprohd.auth.FingerprintAuthActivity;
import hk.com.elridex.spmobile.sptraderprohd.auth.MultiFactorAuthActivity;
import hk.com.elridex.spmobile.sptraderprohd.auth.SPKeyActivity;
import hk.com.elridex.spmobile.sptraderprohd.auth.SPTokenActivity;
import hk.com.elridex.spmobile.sptraderprohd.chart.ixvevio.SPIxveVioActivity;
import hk.com.elridex.spmobile.sptraderprohd.common.DismissListener;
import hk.com.elridex.spmobile.sptraderprohd.common.LifecycleListener;
import hk.com.elridex.spmobile.sptraderprohd.common.SPBaseActivity;
import hk.com.elridex.spmobile.sptraderprohd.connections.ConnectionsStatusListActivity;
import hk.com.elridex.spmobile.sptraderprohd.markets.BrokerHomeActivity;
import hk.com.elridex.spmobile.sptraderprohd.markets.MarketsMainActivity;
import hk.com.elridex.spmobile.sptraderprohd.notification.InboxActivity;
import hk.com.elridex.spmobile.sptraderprohd.orders.OrderListActivity;
import hk.com.elridex.spmobile.sptraderprohd.positions.PositionsListActivity;
import hk.com.elridex.spmobile.sptraderprohd.quoteprice.ScrollableQuotePriceAddOrderActivity;
import hk.com.elridex.spmobile.sptraderprohd.quoteprice.TeletextIxveVioActivity;
import hk.com.elridex.spmobile.sptraderprohd.service.RestService;
import hk.com.elridex.spmobile.sptraderprohd.trades.TradeListActivity;
import hk.com.elridex.spmobile.sptraderprohd.watchlist.OptionsMasterActivity;
import hk.com.elridex.spmobile.sptraderprohd.watchlist.WatchListContainerActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * User interface related common methods.
 */
public abstract class UiHelper {

    /**
     * Tag for the SPLog calls in this class; it is the fully qualified class name.
     */
    public static final String LOG_TAG = UiHelper.class.getName();

    /**
     * Each color is parsed once, when the class loads, into an opaque ARGB int that can go
     * straight into setTextColor or a tint list; GREY and GREY_TEXT hold the same value.
     */
    public static final int GREY_DARK = Color.parseColor("#616161");
    public static final int GREY = Color.parseColor("#757575");
    public static final int GREY_BACKGROUND = Color.parseColor("#F5F5F5");
    public static final int GREY_TEXT = Color.parseColor("#757575");
    public static final int RED_DARK = Color.parseColor("#D32F2F");
    public static final int GREEN_DARK = Color.parseColor("#388E3C");

    public static final int RED_LIGHT = Color.parseColor("#FFEBEE");
    public static final int GREEN_LIGHT = Color.parseColor("#E8F5E9");

    public static final int BLUE = Color.parseColor("#1976D2");

    public static final int WHITE = Color.parseColor("#FFFFFF");
    public static final int BLUE_PALE = Color.parseColor("#EFF9FF");

    public static final int GREY_LIGHT = Color.parseColor("#EFEFEF");

    public static final int PINK_ACCENT = Color.parseColor("#E94560");

    public static final int BLUE_LIGHT = Color.parseColor("#90CAF9");
    public static final int RED_PALE = Color.parseColor("#FFCDD2");
    public static final int RED_BRIGHT = Color.parseColor("#E53935");
    public static final int WHITE_BACKGROUND = Color.parseColor("#FFFFFF");
    public static final int ORANGE = Color.parseColor("#FFA500");
    public static final int GREY_MID = Color.parseColor("#888888");
    public static final int GREEN_PALE = Color.parseColor("#A5D6A7");
    public static final int YELLOW_GREEN = Color.parseColor("#9ACD32");
    public static final int GOLD = Color.parseColor("#FFD700");
    public static final int PURPLE_LIGHT = Color.parseColor("#CE93D8");
    public static final int MAGENTA = Color.parseColor("#FF00FF");
    /** Background of a price change when the row is highlighted. */
    public static final int HIGHLIGHT_COLOR = GREEN_PALE;
    /** Background of an unchanged price. */
    public static final int GREY_DARK_BACKGROUND_PLACEHOLDER = GREY_DARK;

    /**
     * Here color is a color resource id, resolved through getColorFromResource, not a color int.
     * The tint is set on the DrawableCompat wrapper, so callers must use the returned drawable
     * rather than the one they passed in.
     */
    public static Drawable tintDrawable(Context context, Drawable drawable, int color) {
        Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(wrappedDrawable, getColorFromResource(context, color));
        return wrappedDrawable;
    }

    /**
     * color is a resource id resolved through ContextCompat; setBackgroundTint below takes an
     * already resolved color int instead.
     */
    public static void setBackgroundTintFromResource(Context context, View view, int color) {
        view.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, color)));
    }

    public static void setBackgroundTint(View view, int color) {
        view.setBackgroundTintList(ColorStateList.valueOf(color));
    }

    /**
     * Converts using the display metrics, so 16dp at density 2.0 gives 32.0. If the context or its
     * resources throw, the exception is swallowed and dp comes back unchanged, as if the density
     * were 1.
     */
    public static float dpToPx(Context context, float dp) {
        try {
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
        } catch (Exception e) {
            // ignore
        }
        return dp;
    }

    /**
     * The float result is truncated toward zero: 10dp at density 1.33 is 13.3px and becomes 13.
     */
    public static int dpToPxInt(Context context, int dp) {
        return (int)dpToPx(context, (float)dp);
    }

    public static String getAppName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    /**
     * Decode bitmap without scaling, in ARGB_8888
     */
    public static Bitmap decodeBitmapResource(Resources res, int resId) {
        // Density scaling and sampling are turned off, so the bitmap keeps the resource's own
        // pixel size instead of being scaled for the screen, and each pixel takes four bytes.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inDither = false;
        options.inSampleSize = 1;
        options.inScaled = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        return BitmapFactory.decodeResource(res, resId, options);
    }

    /**
     * Get screen height
     *
     * @return Screen height
     */
    public static int getScreenHeight(Activity currentActivity) {
        // Fallback height returned when the activity is null or its resources throw; whichever
        // value results is logged.
        int height = 1776;
        try {
            Resources resource = currentActivity.getResources();
            height = resource.getDisplayMetrics().heightPixels;
        } catch (Exception e) {
            // ignore
        }

        SPLog.d(LOG_TAG, "Height=" + height);
        return height;
    }

    /**
     * Get screen width in "pixel"
     *
     * @return Screen width in "pixel"
     */
    public static int getScreenWidth(Activity currentActivity) {
        // Fallback width for the same failure case as getScreenHeight; the result is logged either
        // way.
        int width = 1080;
        try {
            Resources resource = currentActivity.getResources();
            width = resource.getDisplayMetrics().widthPixels;
        } catch (Exception e) {
            // ignore
        }

        SPLog.d(LOG_TAG, "Width=" + width);
        return width;
    }

    /**
     * Get screen width in "density pixel"
     *
     * @return Screen width in "density pixel"
     */
    public static int getScreenWidthDp(Activity currentActivity) {
        // On failure the 1080 fallback is returned as it stands, without dividing by density.
        // Otherwise pixels are divided by density and truncated, so 1080px at density 2.625 gives
        // 411.
        int width = 1080;
        try {
            DisplayMetrics displayMetrics = currentActivity.getResources().getDisplayMetrics();
            width = currentActivity.getResources().getDisplayMetrics().widthPixels;
            width = (int)(width / displayMetrics.density);
        } catch (Exception e) {
            // ignore
        }

        SPLog.d(LOG_TAG, "Width=" + width);
        return width;
    }

    /**
     * Show alert dialog
     *
     * @param context Context
     * @param languageId Language ID
     * @param message Alert dialog message
     */
    public static void showMessageDialog(Context context, Language languageId, final String message) {
        // Delegates with a null listener, so the OK button only closes the dialog.
        showMessageDialogWithDismiss(context, languageId, message, null);
    }

    /**
     * The listener runs only when OK is pressed, and before the dialog is cancelled. Because the
     * dialog is cancelable, closing it with back or an outside tap never calls the listener. An
     * exception from create or show, such as showing over a finished activity, is logged instead
     * of thrown.
     */
    public static void showMessageDialogWithDismiss(Context context, Language languageId, final String message, final DismissListener dismissListener) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setCancelable(true);

        alertDialogBuilder.setPositiveButton(Strings.getText(languageId, TradingKey.LABEL_OK),
        new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
                dialog.cancel();
            }
        });

        Dialog alertDialog = null;
        try {
            alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        } catch (Exception ex) {
            SPLog.e(LOG_TAG, "Exception:", ex);
            // alertDialog is still null here when create itself failed; otherwise the dialog that
            // failed to show is dismissed.
            if (alertDialog != null) {
                alertDialog.dismiss();
            }
        }
    }

    /**
     * Show confirmation dialog
     *
     * @param context Context
     * @param languageId Language ID
     * @param message Message
     * @param onConfirmListener On confirm lifecycle listener
     */
    public static void showConfirmDialog(Context context, Language languageId, String message,
    final LifecycleListener onConfirmListener) {
        // Passes an empty title, which makes showYesNoDialog skip the builder title.
        showConfirmDialogWithTitle(context, languageId, "", message, onConfirmListener);
    }

    /**
     * Show confirmation dialog
     *
     * @param context Context
     * @param languageId Language ID
     * @param title Title
     * @param message Message
     * @param onConfirmListener On confirm lifecycle listener
     */
    public static void showConfirmDialogWithTitle(Context context, Language languageId, String title,
    String message, final LifecycleListener onConfirmListener) {
        // Both captions come from the Yes and No texts in the given language, and colors of 0
        // leave both buttons in their theme colors.
        UiHelper.showYesNoDialog(context, languageId, title, message, Strings.getText(languageId, TradingKey.LABEL_YES),
        Strings.getText(languageId, TradingKey.LABEL_NO), 0, 0, onConfirmListener);
    }

    /**
     * Show yes-no dialog
     *
     * @param context Context
     * @param languageId Language ID
     * @param title Title
     * @param message Message
     * @param yesCaption Yes button caption
     * @param noCaption No button caption
     * @param yesColor Yes color
     * @param noColor No color.
     * @param onConfirmListener On confirm lifecycle listener
     */
    public static void showYesNoDialog(Context context, Language languageId, String title, String message,
    String yesCaption, String noCaption, int yesColor, int noColor, final LifecycleListener onConfirmListener) {
        // The yes button calls onShow and the no button calls onHide on the listener, each before
        // cancelling the dialog. Cancelling by back or an outside tap calls neither, so callers
        // cannot rely on getting exactly one callback.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        if (StringUtils.isNotEmpty(title)) alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setCancelable(true);

        alertDialogBuilder.setPositiveButton(yesCaption,
        new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                if (onConfirmListener != null) {
                    onConfirmListener.onShow();
                }
                dialog.cancel();
            }
        });

        alertDialogBuilder.setNegativeButton(noCaption,
        new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                if (onConfirmListener != null) {
                    onConfirmListener.onHide();
                }
                dialog.cancel();
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        // The custom title view is set even when the title is empty, and then it shows an empty
        // text. The layout must contain a TextView with the material alertTitle id, or setText
        // throws.
        View customView = View.inflate(context, R.layout.alert_dialog_title, null);

        TextView titleTextView = customView.findViewById(com.google.android.material.R.id.alertTitle);
        titleTextView.setText(title);

        alertDialog.setCustomTitle(customView);
        // getButton returns the buttons only after show has built the dialog's views, so the color
        // changes below must come after this call.
        alertDialog.show();

        // 0 serves as the "keep default" value, so fully transparent black cannot be asked for.
        if (yesColor != 0) {
            Button button = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            button.setTextColor(yesColor);
        }

        if (noColor != 0) {
            Button button = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            button.setTextColor(noColor);
        }
    }

    /**
     * The text is read with parseNumber. A value at or above upperBound is red, one at or below
     * lowerBound is blue, and anything between is black; the upper test runs first, so a value
     * meeting both bounds is red. With bounds -1 and 1, "0.5" is black, "1" red and "-2" blue.
     * Text that parseNumber can't read yields 0, which is compared like any other value.
     */
    public static void colorTextByRange(TextView textView, double lowerBound, double upperBound) {
        try {
            double value = parseNumber(textView.getText().toString());

            if (value >= upperBound) {
                textView.setTextColor(RED_DARK);
            } else if (value <= lowerBound) {
                textView.setTextColor(BLUE);
            } else {
                textView.setTextColor(Color.BLACK);
            }
        } catch (Exception e) {
            // Reached when getText is null or anything else throws; the text falls back to black.
            textView.setTextColor(Color.BLACK);
        }
    }

    /**
     * Reads plain decimals and fractions as they are displayed: "3/4" gives 0.75, "1 1/2" gives
     * 1.5, and "- 2.5" is first normalized to "-2.5". Null or empty input gives 0, and so does
     * more than two space-separated parts, two parts with no slash in the second, or any part that
     * fails to parse.
     */
    public static double parseNumber(String str) {
        if (StringUtils.isEmpty(str)) {
            return 0;
        }

        // Joins a detached minus sign to the number, so "- 1 1/2" splits into two parts, not
        // three.
        String norStr = normalizeNegativeNumber(str);

        double value = 0;
        String[] segments = norStr.split(" ");
        if (segments.length == 1) {
            String segment = segments[0];
            int idx = segment.indexOf("/");
            if (idx != -1) {
                String[] parts = segment.split("/");
                try {
                    int numerator = Integer.valueOf(parts[0]);
                    int denominator = Integer.valueOf(parts[1]);
                    // The division is done in double, so a zero denominator gives an infinity or
                    // NaN rather than an exception.
                    value = (double)numerator / denominator;
                } catch (Exception ex) {
                }
            } else {
                try {
                    value = Double.valueOf(segments[0]);
                } catch (Exception ex) {
                }
            }
        } else if (segments.length == 2) {
            String segment1 = segments[0];
            String segment2 = segments[1];
            int idx = segment2.indexOf("/");
            if (idx != -1) {
                String[] parts = segment2.split("/");
                try {
                    int integer = Integer.valueOf(segment1);
                    // The sign comes from the whole part alone, and the fraction is added to its
                    // magnitude before the sign is restored: "-2 1/4" gives -(2 + 0.25) = -2.25,
                    // not -1.75.
                    boolean isNegative = integer < 0;
                    int numerator = Integer.valueOf(parts[0]);
                    int denominator = Integer.valueOf(parts[1]);
                    value = Math.abs(integer) + (double)numerator / denominator;
                    if (isNegative) value = -1.0 * value;
                } catch (Exception ex) {
                }
            }
        }

        return value;
    }

    /**
     * Trims the input and, when it starts with a minus followed by a space, removes that one
     * space: " - 5 " becomes "-5", while "-  5" becomes "- 5". Null or empty input is returned as
     * it is.
     */
    public static String normalizeNegativeNumber(String str) {
        if (StringUtils.isEmpty(str)) {
            return str;
        }

        String norStr = StringUtils.trim(str);
        if (norStr.length() >= 2) {
            char firstChar = norStr.charAt(0);
            char secondChar = norStr.charAt(1);
            if ((firstChar == '-') && (secondChar == ' ')) {
                norStr = norStr.replaceFirst("- ", "-");
            }
        }

        return norStr;
    }

    /**
     * Check if open GL ES2 supported
     */
    public static boolean isOpenGlEs2Supported(Context context) {
        // reqGlEsVersion keeps the major version in the upper 16 bits and the minor version in the
        // lower 16, so 0x00020000 is version 2.0 and every later version compares greater.
        int glEsVersion = 0;

        final ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        final ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
        glEsVersion = configurationInfo.reqGlEsVersion;

        return glEsVersion >= 0x00020000;
    }

    /**
     * Start login activity for logout
     *
     * @param context Context
     * @param logoutMessage Message to show on login screen
     * @param pop Message to be popup
     */
    public static void startLoginForLogout(Context context, String logoutMessage, boolean pop) {
        // CLEAR_TOP finishes the activities above an existing login screen in the task. The
        // StatusMessage extra is added only when the message is non-empty, and the DialogMessage
        // flag only together with it, so pop has no effect without a message.
        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("IntentAction", "Logout");
        if (StringUtils.isNotEmpty(logoutMessage)) {
            intent.putExtra("StatusMessage", logoutMessage);
            if (pop) {
                intent.putExtra("DialogMessage", "true");
            }
        }
        context.startActivity(intent);
    }

    /**
     * The order matters. When the context is an SPBaseActivity, its session is first flagged as
     * logging out and its values are cleared. Then all native sessions are logged out, the
     * application's session is marked logged out, and only then is the login screen opened. A null
     * context does nothing, and any other context skips the first step.
     */
    public static void performLogout(Context context, SPNativeApiProxyWrapper spNativeApiProxyWrapper, String logoutMessage, boolean pop) {
        if (context == null) {
            return;
        }

        if (context instanceof SPBaseActivity) {
            SPBaseActivity spBaseActivity = (SPBaseActivity)context;
            spBaseActivity.getApiApplication().getTradingSession().setLoggingOut(true);
            spBaseActivity.getApiApplication().getTradingSession().clearSessionValues();
        }

        SPLog.d(LOG_TAG, "LogoutFlow, calling api logout");

        spNativeApiProxyWrapper.logoutAllSessions();
        if (context.getApplicationContext() instanceof ApiApplication) {
            ((ApiApplication)context.getApplicationContext()).getTradingSession().setLoggedIn(false);
        }

        UiHelper.startLoginForLogout(context, logoutMessage, pop);
    }

    /**
     * Check if input number is meaningful
     *
     * @param charSequence Input number in character sequence
     * @return True if input number is meaningful
     */
    public static boolean isMeaningfulInput(CharSequence charSequence) {
        // The input is trimmed first. Empty text, whitespace only and a lone "-" are not
        // meaningful; any other text counts as meaningful, even text that is not a number.
        boolean isMeaningful = true;

        String numberStr = StringUtils.trim(charSequence.toString());

        if (StringUtils.isEmpty(numberStr) || StringUtils.equals(numberStr, "-") ||
        StringUtils.equals(numberStr, "- ")) {
            isMeaningful = false;
        }

        return isMeaningful;
    }

    /**
     * Mask the two characters before the last one, keeping dashes
     */
    public static String maskCode(String code) {
        // Masks the two characters just before the last one with 'x' and leaves dashes in place:
        // "ABCDEF" gives "ABCxxF" and "12-45" gives "12-x5". Null or empty input gives "", and
        // codes shorter than four characters come back unchanged.
        if (StringUtils.isEmpty(code)) {
            return "";
        }
        if (StringUtils.length(code) < 4) {
            return code;
        }

        StringBuilder builder = new StringBuilder(code);
        try {
            for (int i = code.length() - 3; i < code.length() - 1; i++) {
                if (builder.charAt(i) != '-') {
                    builder.setCharAt(i, 'x');
                }
            }
        } catch (Exception e) {
            // ignore
        }
        return builder.toString();
    }

    public static String getLoginHostKey(String host) {
        return "loginhost-" + host;
    }

    /**
     * These settings keys carry the logged-in user id, so each user on the device keeps a separate
     * saved product code and dashboard watch list. The trade context must already hold a user id
     * when they are built.
     */
    public static String getProductCodeKey(SPNativeApiProxyWrapper spNativeApiProxyWrapper) {
        return "productcode-" + spNativeApiProxyWrapper.getTradeContext().getUserIdValue();
    }

    public static String getDashboardWatchlistKey(SPNativeApiProxyWrapper spNativeApiProxyWrapper) {
        return "dashboardwatchlist-" + spNativeApiProxyWrapper.getTradeContext().getUserIdValue();
    }

    public static void openProfile(Activity activity) {
        Intent intent = new Intent(activity, ProfileActivity.class);
        activity.startActivity(intent);
    }

    public static void openBrokerHome(Activity activity) {
        Intent intent = new Intent(activity, BrokerHomeActivity.class);
        activity.startActivity(intent);
    }

    public static void openMarketsMain(Activity activity) {
        Intent intent = new Intent(activity, MarketsMainActivity.class);
        activity.startActivity(intent);
    }

    /**
     * The tab id, 3 here, is stored as the current mode by startTabActivity after the screen
     * starts.
     */
    public static void openWatchList(SPBaseActivity parentActivity, boolean animate) {
        startTabActivityNoExtras(parentActivity, 3, WatchListContainerActivity.class, animate);
    }

    /**
     * The product type is set on the trading session before the start, so the watch list screen
     * already sees 100 when it opens.
     */
    public static void openWatchListMode100(SPBaseActivity parentActivity, boolean animate) {
        parentActivity.getApiApplication().getTradingSession().setProductType(100);
        startTabActivityNoExtras(parentActivity, 3, WatchListContainerActivity.class, animate);
    }

    /**
     * Same as the mode 100 variant, but the session's product type is set to 101 first.
     */
    public static void openWatchListMode101(SPBaseActivity parentActivity, boolean animate) {
        parentActivity.getApiApplication().getTradingSession().setProductType(101);
        startTabActivityNoExtras(parentActivity, 3, WatchListContainerActivity.class, animate);
    }

    public static void openChangeAccountValue(Activity activity, Map<String, String> params) {
        // String params become intent extras; a null map starts the screen without extras.
        Intent intent =  new Intent(activity, ChangeAccountValueActivity.class);
        UiHelper.startActivityWithExtras(activity, intent, params);
    }

    public static void openAccountSearch(Activity activity) {
        Intent intent =  new Intent(activity, AccountSearchActivity.class);
        activity.startActivity(intent);
    }

    public static void openAccountInfo(Activity activity) {
        startTabActivityNoExtras(activity, 5, AccountInfoActivity.class, false);
    }

    public static void openOrderList(Activity activity) {
        startTabActivityNoExtras(activity, 7, OrderListActivity.class, false);
    }

    public static void openTradeList(Activity activity) {
        startTabActivityNoExtras(activity, 8, TradeListActivity.class, false);
    }

    /**
     * The context must be an Activity, because startTabActivityFromContext casts it in order to
     * record the mode.
     */
    public static void openAddOrderFromContext(Context context) {
        startTabActivityFromContext(context, 2, ScrollableQuotePriceAddOrderActivity.class);
    }

    public static void openAddOrder(Activity activity, String productCode, boolean animate) {
        // The code is sent as the ProductCode extra, the same key that openIxveVio uses.
        Map<String, String> params = new HashMap<>();
        params.put("ProductCode", productCode);

        startTabActivity(activity, 2, ScrollableQuotePriceAddOrderActivity.class, params, animate);
    }

    public static void openAddOrderFromTab(Activity activity, boolean animate) {
        startTabActivityNoExtras(activity, 2, ScrollableQuotePriceAddOrderActivity.class, animate);
    }

    public static void openAddOrderWithExtras(Activity activity, Map<String, String> params) {
        startTabActivity(activity, 2, ScrollableQuotePriceAddOrderActivity.class, params, false);
    }

    public static void openTeletextIxveVio(Activity activity, Map<String, String> params) {
        startTabActivity(activity, 4, TeletextIxveVioActivity.class, params, false);
    }

    public static void openOptionsMaster(Activity activity) {
        openOptionsMasterWithExtras(activity, null);
    }

    /**
     * A map passed in by the caller is changed in place: AutoLoadLastProduct is set to "false",
     * replacing any value the caller put there.
     */
    public static void openOptionsMasterWithExtras(Activity activity, Map<String, String> params) {
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("AutoLoadLastProduct", "false");
        startTabActivity(activity, 4, OptionsMasterActivity.class, params, false);
    }

    public static void openPositions(Activity activity) {
        startTabActivityNoExtras(activity, 6, PositionsListActivity.class, false);
    }

    public static void openConnectionsStatus(Activity activity) {
        Intent intent = new Intent(activity, ConnectionsStatusListActivity.class);
        activity.startActivity(intent);
    }

    public static void openDeviceManagement(Activity activity) {
        Intent intent = new Intent(activity, DeviceManagementActivity.class);
        activity.startActivity(intent);
    }

    public static void openInbox(Activity activity, boolean beforeLogin) {
        Intent intent = new Intent(activity, InboxActivity.class);
        Map<String, Object> params = new HashMap<>();
        // The boolean is boxed into the map and sent as a Serializable extra.
        params.put("InboxBeforeLogin", beforeLogin);
        startActivityWithExtras(activity, intent, params);
    }

    public static void openChangePassword(Activity activity) {
        Intent intent =  new Intent(activity, ChangePasswordActivity.class);
        activity.startActivity(intent);
    }

    public static void openChangePasswordWithExtras(Activity activity, Map<String, String> params) {
        Intent intent =  new Intent(activity, ChangePasswordActivity.class);
        UiHelper.startActivityWithExtras(activity, intent, params);
    }

    public static void openMultiFactorAuth(Activity activity) {
        Intent intent =  new Intent(activity, MultiFactorAuthActivity.class);
        activity.startActivity(intent);
    }

    public static void openFingerprintAuth(Activity activity) {
        openFingerprintAuthWithMode(activity, 1);
    }

    /**
     * params must not be null, since it is iterated directly, and each value must be Serializable
     * or the cast throws. The mode extra is added only when mode is not null. The result comes
     * back to the activity's onActivityResult with request code 1000.
     */
    public static void openFingerprintAuthForResult(Activity activity, Integer mode, Map<String, Object> params) {
        Intent intent = new Intent(activity, FingerprintAuthActivity.class);
        if (mode != null) intent.putExtra("FingerprintAuthMode", mode);
        for (Map.Entry<String, Object> param : params.entrySet()) {
            intent.putExtra(param.getKey(), (Serializable)param.getValue());
        }
        activity.startActivityForResult(intent, 1000);
    }

    public static void openFingerprintAuthWithMode(Activity activity, Integer mode) {
        openFingerprintAuthWithModeAndExtras(activity, mode, null);
    }

    /**
     * Unlike the ForResult variant, this one accepts a null params map and starts the screen
     * without result handling.
     */
    public static void openFingerprintAuthWithModeAndExtras(Activity activity, Integer mode, Map<String, Object> params) {
        Intent intent = new Intent(activity, FingerprintAuthActivity.class);
        if (mode != null) intent.putExtra("FingerprintAuthMode", mode);
        UiHelper.startActivityWithExtras(activity, intent, params);
    }

    public static void openBiometricChangeAlert(Activity activity) {
        Intent intent =  new Intent(activity, BiometricChangeAlertActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Nothing opens when no help URL resolves for the connection profile. admin_id is "1" when
     * isAeMode is false and "0" when it is true, and the page title is the HELPMANUAL text.
     */
    public static void openHelpManual(SPBaseActivity parentActivity, Map<String, String> params) {
        SPNativeApiProxyWrapper spnApiProxyWrapper = parentActivity.getApiProxyWrapper();
        ApiApplication apiApplication = parentActivity.getApiApplication();
        Language languageId = parentActivity.getLanguageId();

        String url = RequestParams.resolveUrl(spnApiProxyWrapper, apiApplication.getTradingSession().getConnectionProfile(), WebId.WEBID_HELP);
        if (StringUtils.isNotEmpty(url)) {
            UrlBuilder.UrlBuilderParams uParams = UrlBuilder.parse(url).newBuilder();
            RequestParams.addRequestParams(spnApiProxyWrapper, uParams, false, false);
            uParams.addQueryParameter("admin_id", !spnApiProxyWrapper.getTradeContext().isAeMode() ? "1" : "0");
            parentActivity.startWebViewActivity(Strings.getText(languageId, TradingKey.HELPMANUAL), uParams, params, false);
        }
    }

    /**
     * lang is 1 for language ids 0, 1 and 3 and 3 for any other id, while langid always comes from
     * RequestParams.mapLangId. prod_code is always added; market_code and instmnt_code are added
     * only when the product is in the product cache.
     */
    public static String buildProductInfoUrl(SPNativeApiProxyWrapper spnApiProxyWrapper, ApiApplication spApiApplication, String productCode) {
        Language languageId = spnApiProxyWrapper.getLanguage();
        String webAddress = RequestParams.resolveUrl(spnApiProxyWrapper, spApiApplication.getTradingSession().getConnectionProfile(), WebId.WEBID_PRODUCTINFO);
        TProduct tProduct = spnApiProxyWrapper.getCacheHolder().getProductCache().getProduct(productCode, false);
        UrlBuilder.UrlBuilderParams uParams = UrlBuilder.parse(webAddress).newBuilder();

        int languageId2, allynLangId;
        switch (languageId.getId()) {
            case 0:
                languageId2 = 1;
                allynLangId = RequestParams.mapLangId(languageId.getId());
                break;
            case 1:
                languageId2 = 1;
                allynLangId = RequestParams.mapLangId(languageId.getId());
                break;
            case 3:
                languageId2 = 1;
                allynLangId = RequestParams.mapLangId(languageId.getId());
                break;
            default:
                languageId2 = 3;
                allynLangId = RequestParams.mapLangId(languageId.getId());
        }

        // This is a HashMap, so the map itself keeps no insertion order.
        Map<String, String> sortedParams = new HashMap<>();
        sortedParams.put("lang", String.valueOf(languageId2));
        sortedParams.put("langid", String.valueOf(allynLangId));

        if (tProduct != null) {
            sortedParams.put("market_code", tProduct.MarketCode);
            sortedParams.put("instmnt_code", tProduct.InstCode);
        }
        sortedParams.put("prod_code", productCode);

        RequestParams.addMapParams(uParams, sortedParams);
        return uParams.build().toString();
    }

    public static void openProductInfoWebView(SPBaseActivity parentActivity, SPNativeApiProxyWrapper spnApiProxyWrapper, ApiApplication spApiApplication, String productCode) {
        Language languageId = spnApiProxyWrapper.getLanguage();
        String realUrl = buildProductInfoUrl(spnApiProxyWrapper, spApiApplication, productCode);
        // The title joins the localized product info label and the code with " - ".
        parentActivity.startWebViewActivity(Strings.getText(languageId, TradingKey.PRODUCT_INFO) + " - " + productCode, realUrl);
    }

    /**
     * Adds the session parameters (language, system id, saved user id, app version formatted to
     * two decimals, build number) and the ad device id, then opens the page full screen with a
     * close overlay and an empty title. A null builder, meaning the URL could not be parsed, opens
     * nothing, and any exception is logged rather than thrown.
     */
    public static void openFullScreenWebPage(SPBaseActivity parentActivity, SPNativeApiProxyWrapper spnApiProxyWrapper, ApiApplication spApiApplication, String baseUrl) {
        try {
            UrlBuilder uBuilder = UrlBuilder.parse(baseUrl);
            if (uBuilder == null) {
                return;
            }

            UrlBuilder.UrlBuilderParams uBuilderParams = uBuilder.newBuilder();
            String appVersion = CommonUtilsWrapper.formatDecimal(AppInfo.version, 2);
            String buildNumber = String.valueOf(AppInfo.buildNumber);
            String savedUserIdKey = spApiApplication.buildLinkedKey("AutoSaveUserId-");
            // The saved user id is read from settings under a key the application builds; it is
            // null when none has been saved.
            String savedUserId = spApiApplication.getSettings().getString(savedUserIdKey, null);
            String systemId = null;
            // A failure here only leaves systemId null, so the page still opens when there is no
            // linked system profile.
            try {
                systemId = spApiApplication.getTradingSession().getConnectionProfile().getLinkedSystemProfile().getSystemId();
            } catch (Exception ex) {
                SPLog.e(LOG_TAG, "Exception:", ex);
            }

            RequestParams.addSessionParams(uBuilderParams, false, spnApiProxyWrapper.getLanguage().getId(),
            systemId, savedUserId, appVersion, buildNumber);

            uBuilderParams.addQueryParameter("adDeviceId", spApiApplication.getAdDeviceId());

            String realUrl = uBuilderParams.build().toString();
            Map<String, String> params = new HashMap<>();
            params.put("FullScreen", "true");
            params.put("ShowCloseButtonOverlay", "true");

            parentActivity.startWebViewActivity("", realUrl, params, false);
        } catch (Exception ex) {
            SPLog.e(LOG_TAG, "Exception:", ex);
        }
    }

    public static void openNewsWebView(SPBaseActivity parentActivity, SPNativeApiProxyWrapper spnApiProxyWrapper, ApiApplication spApiApplication, String stockCode) {
        UrlBuilder.UrlBuilderParams paramsUrlBuilder = UiHelper.buildPriceUrl(spnApiProxyWrapper, spApiApplication, stockCode);
        // Nothing opens when no price portal address resolves.
        if (paramsUrlBuilder == null) {
            return;
        }

        String newsWord = Strings.getText(spnApiProxyWrapper.getLanguage(), TradingKey.NEWS);
        parentActivity.startWebViewActivity(newsWord, paramsUrlBuilder);
    }

    /**
     * Returns null when no price portal address resolves. The product code is sent under both
     * product_code and productCode, and only when it is non-empty. pserver always holds the host
     * of connected server 83, the type that getServerTypeLabel shows as the quote price server.
     */
    public static UrlBuilder.UrlBuilderParams buildPriceUrl(SPNativeApiProxyWrapper spnApiProxyWrapper, ApiApplication spApiApplication, String productCode) {
        String webAddress = RequestParams.resolveUrl(spnApiProxyWrapper, spApiApplication.getTradingSession().getConnectionProfile(), WebId.WEBID_PRICE_PORTAL);
        if (StringUtils.isNotEmpty(webAddress)) {
            UrlBuilder.UrlBuilderParams paramsUrlBuilder = UrlBuilder.parse(webAddress).newBuilder();
            if (StringUtils.isNotEmpty(productCode)) {
                paramsUrlBuilder.addQueryParameter("product_code", productCode);
                paramsUrlBuilder.addQueryParameter("productCode", productCode);
            }
            paramsUrlBuilder.addQueryParameter("pserver", spnApiProxyWrapper.getConnectedServerHostAt(83).getHost());
            return paramsUrlBuilder;
        }

        return null;
    }

    /**
     * Adds the request params, the server login time, is_client (true when isAeMode is false), the
     * hosts of servers 83 and 81, and the last account with its cached market fields when they
     * exist. With withLoginKey it also adds the login key and two values from
     * RestService.computeHash: one over the user id joined to the password, one over the user id
     * joined to the login key, each with the login time.
     */
    public static void addAccountParams(SPNativeApiProxyWrapper spnApiProxyWrapper, UrlBuilder.UrlBuilderParams uParams, boolean withLoginKey) {
        RequestParams.addRequestParams(spnApiProxyWrapper, uParams, false, withLoginKey);
        String userId = spnApiProxyWrapper.getTradeContext().getUserIdValue();
        // The password is upper-cased here, and each joined string is upper-cased again before
        // hashing.
        String password = spnApiProxyWrapper.getTradeContext().getPasswordValue().toUpperCase();
        long loginTime = spnApiProxyWrapper.getTradeContext().getServerLoginTime();
        uParams.addQueryParameter("time", String.valueOf(loginTime));
        uParams.addQueryParameter("is_client", !spnApiProxyWrapper.getTradeContext().isAeMode() ? "true" : "false");
        uParams.addQueryParameter("pserver", spnApiProxyWrapper.getConnectedServerHostAt(83).getHost());
        uParams.addQueryParameter("tserver", spnApiProxyWrapper.getConnectedServerHostAt(81).getHost());
        // acc_no is added only when there is a last account; the account cache lookup below still
        // runs with whatever value getLastAccount returns.
        if (!StringUtils.isEmpty(spnApiProxyWrapper.getLastAccount())) {
            uParams.addQueryParameter("acc_no", spnApiProxyWrapper.getLastAccount());
        }

        SPApiAccInfo accInfo = spnApiProxyWrapper.getCacheHolder().getAccountCache().getAccInfo(spnApiProxyWrapper.getLastAccount());
        if (accInfo != null) {
            SPApiAccMkt accMkt = accInfo.AccMkt;
            uParams.addQueryParameter("ae_id", accMkt.AEId);
            uParams.addQueryParameter("margin_class", accMkt.MarginClass);
            uParams.addQueryParameter("base_ccy", accMkt.BaseCcy);
            uParams.addQueryParameter("acc_name", accMkt.AccName);
            // AccType and CtrlLevel are cast to int so they are sent as decimal integers.
            uParams.addQueryParameter("acc_type", String.valueOf((int)accMkt.AccType));
            uParams.addQueryParameter("ctrl_level", String.valueOf((int)accMkt.CtrlLevel));
        }

        if (withLoginKey) {
            uParams.addQueryParameter("login_key", spnApiProxyWrapper.getTradeContext().getLoginKeyValue());
            uParams.addQueryParameter("key", RestService.computeHash((userId + "<HASH_SALT>" + password).toUpperCase(), loginTime));
            uParams.addQueryParameter("hash", RestService.computeHash((userId + "<HASH_SALT>"
                    + spnApiProxyWrapper.getTradeContext().getLoginKeyValue()).toUpperCase(), loginTime));
        }
    }

    public static void openProductSearch(Activity activity) {
        Map<String, String> params = new HashMap<>();
        // The empty ShowProductSearch extra goes to the add order screen, which opens through the
        // tab path with id 2 and no animation.
        params.put("ShowProductSearch", "");
        openAddOrderWithExtras(activity, params);
    }

    public static String getVersionString() {
        return AppInfo.version + "." + AppInfo.buildNumber;
    }

    /**
     * Each value is cast to Serializable, so a value that isn't one throws ClassCastException
     * before the screen starts; a null map starts the intent as it is.
     */
    public static void startActivityWithExtras(Activity activity, Intent intent, Map<String, ?> params) {
        if (params != null) {
            for (Map.Entry<String, ?> param : params.entrySet()) {
                intent.putExtra(param.getKey(), (Serializable)param.getValue());
            }
        }
        activity.startActivity(intent);
    }

    public static void setBoldTextSize(TextView textView, int fontSize) {
        // The size is in scaled pixels, so it follows the user's font scale setting.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        textView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
    }

    public static void openSwitchSystem(Activity fromActivity) {
        Intent intent = new Intent(fromActivity, SwitchSystemActivity.class);
        fromActivity.startActivity(intent);
    }

    public static void openQrCodePreview(Activity fromActivity) {
        Intent intent = new Intent(fromActivity, QrCodePreviewActivity.class);
        // The result comes back to the activity's onActivityResult with request code 1001.
        int requestCode = 1001;
        fromActivity.startActivityForResult(intent, requestCode);
    }

    public static void openSpKey(Activity fromActivity) {
        Intent intent = new Intent(fromActivity, SPKeyActivity.class);
        fromActivity.startActivity(intent);
    }

    public static void openSpToken(Activity fromActivity, Map<String, String> params) {
        Intent intent =  new Intent(fromActivity, SPTokenActivity.class);
        UiHelper.startActivityWithExtras(fromActivity, intent, params);
    }

    public static void logout(Context context, SPNativeApiProxyWrapper spnApiProxyWrapper, String logoutMessage) {
        // Always passes pop as false, so a logout message appears on the login screen without the
        // popup flag.
        performLogout(context, spnApiProxyWrapper, logoutMessage, false);
    }

    /**
     * Opens the chart only for a non-empty product code, when app option 80 is set in the trade
     * context and the device reports OpenGL ES 2.0 or later; otherwise it does nothing and gives
     * no message.
     */
    public static void openIxveVio(SPBaseActivity parentActivity, String productCode) {
        if (StringUtils.isEmpty(productCode)) {
            return;
        }

        boolean isChartGranted = parentActivity.getApiProxyWrapper().getTradeContext().isAppOptionSet(80);
        if (isChartGranted && UiHelper.isOpenGlEs2Supported(parentActivity)) {
            Intent intent = new Intent(parentActivity, SPIxveVioActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            intent.putExtra("RequestByMenuItem", true);
            intent.putExtra("ProductCode", productCode);
            parentActivity.startActivity(intent);
        }
    }

    /**
     * Extras are copied only from a non-empty map. REORDER_TO_FRONT brings an existing instance of
     * the screen forward instead of stacking a new one. Without animate, both the NO_ANIMATION
     * flag and overridePendingTransition(0, 0) right after startActivity are used. The tab id is
     * saved as the current mode after the start, and the application must be an ApiApplication or
     * the cast throws.
     */
    private static void startTabActivity(Activity activity, int tabId, Class tabActivityClass, Map<String, String> params, boolean animate) {
        Intent intent = new Intent(activity, tabActivityClass);
        if (MapUtils.isNotEmpty(params)) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                intent.putExtra(param.getKey(), param.getValue());
            }
        }

        if (!animate) intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        activity.startActivity(intent);

        // Remove the animation
        if (!animate) activity.overridePendingTransition(0, 0);

        ((ApiApplication)activity.getApplication()).getSettings().setCurrentMode(tabId);
    }

    private static void startTabActivityFromContext(Context context, int tabId, Class tabActivityClass) {
        Intent intent = new Intent(context, tabActivityClass);
        // This path always runs without animation and never calls overridePendingTransition.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        context.startActivity(intent);

        ((ApiApplication)((Activity)context).getApplication()).getSettings().setCurrentMode(tabId);
    }

    private static void startTabActivityNoExtras(Activity activity, int tabId, Class tabActivityClass, boolean animate) {
        startTabActivity(activity, tabId, tabActivityClass, null, animate);
    }

    /**
     * isPath1 is passed through to resolveServiceUrl. When no URL resolves, the fallback base is
     * used, and "/disclaimer.php" is appended to whichever base was chosen before the request
     * params are added.
     */
    public static String buildDisclaimerUrl(ApiApplication spApiApplication, SPNativeApiProxyWrapper spnApiProxyWrapper, boolean isPath1) {
        String url = RequestParams.resolveServiceUrl(spnApiProxyWrapper, spApiApplication.getTradingSession().getConnectionProfile(), WebId.WEBID_DISCLAIMER, isPath1);
        // The cloud host setting, when given, replaces the host named here.
        String defaultUrl = StringUtils.defaultIfEmpty(CloudHost.getBaseUrl(), "https://service1.example") + "/disclaimer/";
        if (StringUtils.isEmpty(url)) {
            url = defaultUrl;
        }
        url += "/disclaimer.php";

        UrlBuilder.UrlBuilderParams uParams = UrlBuilder.parse(url).newBuilder();
        RequestParams.addRequestParams(spnApiProxyWrapper, uParams, false, false);

        return uParams.build().toString();
    }

    /**
     * Order of steps: clear the session and mark it logged out, empty the last account, store host
     * and port on the profile, reset application data and services, give the wrapper the
     * credentials, a one-host trade server list and the language, reset account and market data,
     * override the price host lists from the linked system profile, then connect.
     */
    public static void prepareLogin(ApiApplication apiApplication, SPNativeApiProxyWrapper spnApiProxyWrapper,
    ConnectionProfile connectionProfile, String host, int port, String username, String password, Language languageId,
    boolean savConn) {
        apiApplication.getTradingSession().clearSessionValues();
        apiApplication.getTradingSession().setLoggedIn(false);

        SPLog.d(LOG_TAG, "prepareLogin: set active acc no empty.");
        spnApiProxyWrapper.setLastAccount("");

        connectionProfile.setHost(host);
        connectionProfile.setPort(port);

        // The trade server list holds only the given host and port; savConn is passed to
        // setHostList alongside it.
        ArrayList<TServerHost> tServerHostsList = new ArrayList<>();
        TServerHost tServerHost = new TServerHost();
        tServerHost.setHost(host);
        tServerHost.setPort(port);
        tServerHostsList.add(tServerHost);

        apiApplication.resetData();
        apiApplication.resetServices();

        spnApiProxyWrapper.setLogin(username, password);
        spnApiProxyWrapper.setHostList(tServerHostsList, savConn);

        spnApiProxyWrapper.setLanguage(languageId);
        spnApiProxyWrapper.resetAccountData();
        spnApiProxyWrapper.resetMarketData();

        // Without a linked system profile, the quote price and ticker host lists stay as the
        // wrapper already has them.
        SystemProfile systemProfile = connectionProfile.getLinkedSystemProfile();
        if (systemProfile != null) {
            SPLog.d(LOG_TAG, "Override pserver host:");
            ArrayList<TServerHost> pServerHostsList = new ArrayList<>();
            ArrayList<TServerHost> infoServerHostsList = new ArrayList<>();
            int preferredHostIndex = UiHelper.selectPreferredHost(apiApplication, systemProfile, pServerHostsList, infoServerHostsList);
            spnApiProxyWrapper.overrideQuotePriceHostList(pServerHostsList, preferredHostIndex);

            // The same preferred index picks the host in both the quote price list and the ticker
            // list.
            spnApiProxyWrapper.overrideTickerHostList(infoServerHostsList, preferredHostIndex);
        }

        // Auto reconnect is switched off before the connect call, so the setting is already in
        // force for this connection attempt.
        spnApiProxyWrapper.getTradeContext().setAutoReconnectEnabled(false);
        spnApiProxyWrapper.connectTradeServer(false, true, 0);
    }

    /**
     * Collect price and info server hosts, and pick the host with the lowest measured value
     * unless a preferred index has been saved for the system.
     */
    public static int selectPreferredHost(ApiApplication apiApplication, SystemProfile systemProfile, ArrayList<TServerHost> pserverHosts, ArrayList<TServerHost> infoServerHosts) {
        // The index counts every price link group in list order. The first group with a cached
        // latency sets the choice, and a later group replaces it only with a strictly lower
        // latency, so ties keep the earlier group: latencies null, 40, 25, 25 give index 2. A
        // quote or info host is added to its list only when the group defines that link.
        int preferredHostIndex = 0;
        int iName = 0;
        Double selectedHostValue = 0.0D;
        for (PriceLinkGroup priceLinkGroup : systemProfile.getPriceLinkGroupList()) {
            // A group without a quote link definition has no latency key and gives no reading.
            String name = priceLinkGroup.getQuotePriceLinkDef() == null ? null
                    : priceLinkGroup.getQuotePriceLinkDef().Host + ":" + priceLinkGroup.getQuotePriceLinkDef().Port;
            Double latency = name == null ? null : apiApplication.getPushService().getCachedLatency(name);
            if (selectedHostValue == 0.0D) {
                if (latency != null) {
                    selectedHostValue = latency;
                    preferredHostIndex = iName;
                }
            } else {
                if (latency != null && latency < selectedHostValue) {
                    selectedHostValue = latency;
                    preferredHostIndex = iName;
                }
            }

            if (priceLinkGroup.getQuotePriceLinkDef() != null) {
                TServerHost serverHost = new TServerHost();
                serverHost.setHost(priceLinkGroup.getQuotePriceLinkDef().Host);
                serverHost.setPort(priceLinkGroup.getQuotePriceLinkDef().Port);
                pserverHosts.add(serverHost);
            }

            if (priceLinkGroup.getInfoLinkDef() != null) {
                TServerHost serverHost = new TServerHost();
                serverHost.setHost(priceLinkGroup.getInfoLinkDef().Host);
                serverHost.setPort(priceLinkGroup.getInfoLinkDef().Port);
                infoServerHosts.add(serverHost);
            }

            iName++;
        }
        // A saved preference for this system and connection type 83 replaces the measured choice,
        // even when no latency was cached.
        Integer iNamePref = apiApplication.getSettings().getPreferredHostIndex(systemProfile.getSystemId(), 83);
        if (iNamePref != null)	{
            preferredHostIndex = iNamePref;
        }
        SPLog.d(LOG_TAG, "Override pserver host, preferredHostIndex: " + preferredHostIndex);
        return preferredHostIndex;
    }

    /**
     * Measures the view with the display width as an upper bound and no limit on height, so the
     * result is the width the view wants, capped at the screen width. The call also leaves the
     * view with this new measured size.
     */
    public static int measureViewWidth(final View view) {
        Display	display = ((WindowManager)view.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int	width = 0;

        if(android.os.Build.VERSION.SDK_INT >= 13) {
            Point size = new Point();
            display.getSize(size);
            width = size.x;
        } else {
            width = display.getWidth();
        }

        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        return view.getMeasuredWidth();
    }

    /**
     * Zero gives black, and so does NaN, since every comparison with it is false.
     */
    public static int getColorForSign(double num) {
        if (num > 0) {
            return GREEN_DARK;
        } else if (num < 0) {
            return RED_DARK;
        }
        return Color.BLACK;
    }

    /**
     * Types 80 and 81 both map to the trade server label; any type not listed gives an empty
     * string instead of a label.
     */
    public static String getServerTypeLabel(int connType, Language language) {
        TradingKey key;
        switch (connType) {
            case 80:
            case 81:
                key = TradingKey.TSERVER;
                break;
            case 83:
                key = TradingKey.PSERVER_QUOTEPRICE;
                break;
            case 88:
                key = TradingKey.PSERVER_TICKER;
                break;
            default:
                return "";
        }
        return Strings.getText(language, key);
    }

    public static String getDeviceModel() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static Drawable getDrawableFromResource(Context context, int drawableId) {
        return ContextCompat.getDrawable(context, drawableId);
    }

    public static int getColorFromResource(Context context, int colorId) {
        return ContextCompat.getColor(context, colorId);
    }

    public static String getProfitLossLabel(boolean isOpenPosition, Language language) {
        TradingKey key = isOpenPosition ? TradingKey.OPEN_PROFIT_LOSS : TradingKey.PROFIT_LOSS;
        return Strings.getText(language, key);
    }

    public static String getOpenPosLabel(boolean isOpenPosition, Language language) {
        TradingKey key = isOpenPosition ? TradingKey.OPEN_POS : TradingKey.NET;
        return Strings.getText(language, key);
    }

    /**
     * Order type 6 with a price of exactly 0 shows the market label. Order type 2, or a price
     * equal to Integer.MAX_VALUE (2147483647) with any order type, shows the AO label. Otherwise
     * the price is formatted with decInPrice decimals, using the product's tick size when the
     * product is in the cache.
     */
    public static String formatPrice(SPNativeApiProxyWrapper spNativeApiProxyWrapper, double price, int decInPrice, byte orderType, String PCode) {
        Language languageId = spNativeApiProxyWrapper.getLanguage();
        StringBuilder b = new StringBuilder();
        String v = null;
        if (orderType == (byte) 6 && price == 0.0) {
            v = Strings.getText(languageId, TradingKey.MARKET);
        } else if (orderType == (byte) 2 || price == 2.147483647E9d) {
            v = Strings.getText(languageId, TradingKey.AO);
        } else {
            TProduct tp = spNativeApiProxyWrapper.getCacheHolder().getProductCache().getProduct(PCode, false);
            if (tp == null) {
                v = CommonUtilsWrapper.formatPrice(price, decInPrice);
            } else {
                v = CommonUtilsWrapper.formatPriceWithBase(price, decInPrice, tp.TickSize);
            }
        }
        return b.append(v).toString();
    }

    public static String generateRandomUuid() {
        // The result is the 36-character UUID text, upper-cased.
        return StringUtils.upperCase(UUID.randomUUID().toString());
    }

    // ---- small screen steps built on the helpers above

    /** Tells the user that a new authentication code was requested. */
    public static void showChallengeResent(SPBaseActivity activity) {
        Language language = activity.getLanguageId();
        // Shown through showMessageDialog, so the dialog has only an OK button and no dismiss
        // listener.
        showMessageDialog(activity, language, Strings.get(language, TradingKey.RESEND_USER_CHALLENGE));
    }

    /** Asks for the fingerprint in the given mode; the answer comes back to onActivityResult. */
    public static void showFingerprintDialog(SPBaseActivity activity, int mode) {
        // A new empty map is passed because openFingerprintAuthForResult iterates params and would
        // throw on null.
        openFingerprintAuthForResult(activity, mode, new HashMap<String, Object>());
    }

    /** Opens the SP key screen, unless it is the screen in front (its fragment calls this on each resume). */
    public static void showSpKeyScreen(SPBaseActivity activity) {
        // The instanceof check stops the screen from starting another copy of itself.
        if (!(activity instanceof SPKeyActivity)) {
            openSpKey(activity);
        }
    }

    /** Closes the screen, sliding it out to the right when animate is set. */
    public static void closeActivity(Activity activity, boolean animate) {
        if (activity == null) {
            return;
        }
        // overridePendingTransition is called after finish, which is the point where the platform
        // applies the closing animation.
        activity.finish();
        if (animate) {
            activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        }
    }

    /** A user id as shown: trimmed and in capitals; "" for none. */
    public static String formatUserId(String userId) {
        // trimToEmpty turns null into "", so " ab1 " gives "AB1" and null gives "".
        return StringUtils.upperCase(StringUtils.trimToEmpty(userId));
    }

    /** Whether the screen is a tablet's: its shorter side is at least 600dp. */
    public static boolean isTablet(Context context) {
        // smallestScreenWidthDp does not change with rotation, so the answer is the same in
        // portrait and landscape.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
