/*
 * Lists the devices that hold access rights to the account and lets the user remove one device or
 * all of them. onResume registers a DeviceListListener and asks the proxy for the device list. The
 * reply, handed to populateDeviceList, is turned into adapter rows: the row matching this device's
 * serial number is marked as in use, and an "all devices" row is added last. Tapping a row opens a
 * confirmation dialog whose RemoveDeviceCallback carries the serial number, remove type and row
 * position onward. The devices list backs the adapter and is changed on the handler thread.
 */
package hk.com.elridex.spmobile.sptraderprohd;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import adapter.ImageSummaryAdapter;
import adapter.RowItem;

import app.events.DeviceListListener;
import app.i18n.Strings;
import app.i18n.TradingKey;
import app.util2.UiHelper;

import hk.com.elridex.spcore.spmessage.tserver.DeviceListReplyMessage;
import hk.com.elridex.spmobile.sptraderprohd.common.SPBaseActivity;
import hk.com.elridex.spmobile.sptraderprohd.common.SpFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Device management
 */
public class DeviceManagementFragment extends SpFragment {

    /**
     * Created in onActivityCreated, registered on resume and removed on pause.
     */
    private DeviceListListener proxyListener;

    // UI components

    private ListView deviceList;
    private TextView currentDeviceHeader;
    private TextView currentDeviceValue;

    /**
     * Shared with deviceAdapter and RefreshDeviceListRunnable. It holds RowItem objects; the last
     * one is the all-devices row, whose tag is never set.
     */
    List devices = new ArrayList();

    /**
     * Built over devices in onActivityCreated. It needs notifyDataSetChanged after every change to
     * that list.
     */
    ImageSummaryAdapter deviceAdapter;

    /**
     * Replaces every character except dashes and the last four characters with 'x'.
     */
    private String maskSerialNo(String serialNo) {

        // A null or empty serial number gives an empty string.
        if (StringUtils.isEmpty(serialNo)) {
            return "";
        }

        StringBuilder sb = new StringBuilder(serialNo);

        try {
            // The bound of length minus 4 leaves the last four characters as they are, so a serial
            // number of four or fewer characters comes back unchanged. For example, "AB-12345"
            // becomes "xx-x2345".
            for (int i=0; i<serialNo.length()-4; i++) {

                if (sb.charAt(i) == '-') {
                    continue;
                }

                sb.setCharAt(i, 'x');
            }
        }
        catch (Exception e) {

        }

        return sb.toString();

    }

    /**
     * Rebuilds the device rows from the reply, followed by an "all devices" row.
     */
    public void populateDeviceList(DeviceListReplyMessage message) {

        // Rows are built into a local list and copied into the shared list on the handler thread.
        final List rows = new ArrayList();

        // The loop follows serialNos. Each device's info is taken from the same index of
        // deviceInfos, which keeps empty entries in place.
        final String serialNos[] = StringUtils.split(message.getSerialNoList(), ';');
        String deviceInfos[] = StringUtils.splitPreserveAllTokens(message.getDeviceInfoList(), ';');

        for (int i=0; i<serialNos.length; i++) {

            DeviceItem device = new DeviceItem();

            if (ArrayUtils.isNotEmpty(serialNos)) {
                device.serialNo = StringUtils.defaultString(serialNos[i]);
            }

            if (ArrayUtils.isNotEmpty(deviceInfos)) {
                device.deviceInfo = StringUtils.defaultString(deviceInfos[i]);
            }

            StringBuilder sb = new StringBuilder();

            // Both values are looked up again for every device.
            String currentSerialNo = apiApplication.getDeviceSerialNo();
            String inUseTxt = Strings.getString(languageId, TradingKey.IN_USE);

            // The bracketed label's length is reused below to colour only the label.
            inUseTxt = '[' + inUseTxt + ']';

            if (StringUtils.equals(currentSerialNo, device.serialNo)) {
                sb.append(inUseTxt).append("\r\n");
            }

            // device info is a comma separated list of name:value pairs
            String infos[] = StringUtils.split(device.deviceInfo, ",");
            Map infoMap = new HashMap();

            if (ArrayUtils.isNotEmpty(infos)) {
                for (String info: infos) {
                    // Entries that do not split into exactly one name and one value are skipped.
                    // For example, "MODEL:X1" is kept, while "MODEL" and "a:b:c" are dropped.
                    String nameValue[] = StringUtils.split(info, ":");
                    if (ArrayUtils.isEmpty(nameValue)) {
                        continue;
                    }

                    if (nameValue.length != 2) {
                        continue;
                    }

                    infoMap.put(nameValue[0], nameValue[1]);
                }
            }

            // The text is "[in use]" plus a line break for the current device, then the model,
            // then " (name)". For example, MODEL:A and NAME:B give "A (B)".
            if (infoMap.containsKey("MODEL")) {
                sb.append((String) infoMap.get("MODEL"));
            }

            if (infoMap.containsKey("NAME")) {
                sb.append(" (").append((String) infoMap.get("NAME")).append(')');
            }

            final SpannableString ss = new SpannableString(sb.toString());

            if (StringUtils.equals(currentSerialNo, device.serialNo)) {
                // The span runs from index 0 to the label's length, so only the bracketed label
                // turns red.
                ss.setSpan(new ForegroundColorSpan(UiHelper.RED_DARK), 0,
                        inUseTxt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // A plain-text copy kept on the item; the click handler uses it as the device name in
            // the confirmation question.
            device.displayText = sb.toString();

            RowItem row = new RowItem();
            row.setSummaryText(ss);
            row.setSummaryTextSize(15);
            // The detail column shows the masked serial number. Summary and detail split the row
            // 0.6 to 0.4, against 0.9 to 0.1 for the all-devices row.
            row.setDetailText( maskSerialNo(device.serialNo));
            row.setDetailTextSize(14);
            row.setSummaryWeight(0.6f);
            row.setDetailWeight(0.4f);
            row.setVisible(false);
            // The DeviceItem tag lets the click handler tell device rows from the all-devices row,
            // which has no tag.
            row.setTag(device);

            rows.add(row);
        }

        // Always added, even when the reply lists no devices.
        RowItem allDevices = new RowItem();
        allDevices.setSummaryText( Strings.getString(languageId, TradingKey.ALL_DEVICES));
        allDevices.setSummaryTextSize(15);
        allDevices.setSummaryWeight(0.9f);
        allDevices.setDetailWeight(0.1f);
        allDevices.setVisible(false);
        rows.add(allDevices);

        // List update, adapter notification and syncing run on the handler thread, since this may
        // be called from a proxy callback thread.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                // Clearing and refilling in one posted step replaces the whole list before the
                // adapter is notified.
                devices.clear();
                devices.addAll(rows);
                deviceAdapter.notifyDataSetChanged();
                // The notification service receives the reply's serial numbers, not the built
                // rows.
                apiApplication.getNotificationService().syncUserDevice(getSpActivity(), serialNos);
            }
        });
    }

    /**
     * Activity is created and is ready for use, data binding can be done
     * during this method call.
     *
     * <p>The content view is guaranteed to be setup only when this method
     * returns, i.e. {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)}
     * will be called before this method is called.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Uses getView, so onCreateView must already have returned the view.
        deviceAdapter = new ImageSummaryAdapter(getView().getContext(), devices);

        deviceList.setAdapter(deviceAdapter);
        deviceList.setOnItemClickListener(new DeviceItemClickListener((SPBaseActivity) getActivity()));

        proxyListener = new DeviceListListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_device_management, container,
                false);

        deviceList = (ListView) view.findViewById(android.R.id.list);
        currentDeviceHeader = (TextView) view.findViewById(R.id.textViewCurrentDeviceHeader);
        currentDeviceValue = (TextView) view.findViewById(R.id.textViewCurrentDeviceVal);

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        this.apiProxyWrapper.removeProxyListener(this.proxyListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records the host activity as the current one in the trading session before the list is
        // requested.
        apiApplication.getTradingSession().setCurrentActivity(getActivity());
        this.apiProxyWrapper.registerProxyListener(this.proxyListener);

        currentDeviceHeader.setText(Strings.getString(languageId, TradingKey.CURRENT_DEVICE_ID));
        currentDeviceValue.setText(maskSerialNo(apiApplication.getDeviceSerialNo()));

        // Every resume requests a fresh list; the rows shown are replaced the next time
        // populateDeviceList runs.
        this.apiProxyWrapper.queryDeviceList();
    }

    @Override
    public void refreshLabel() {

    }

    class DeviceItemClickListener implements AdapterView.OnItemClickListener {

        SPBaseActivity activity;

        DeviceItemClickListener(SPBaseActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // The item tag is read from the clicked view's ViewHolder; a null tag is treated as
            // the all-devices row.
            ImageSummaryAdapter.ViewHolder vh = (ImageSummaryAdapter.ViewHolder) view.getTag();
            Object tag = vh.getTag();
            DeviceItem device = null;
            String serialNo = null;
            int removeType = -1;
            String deviceName = null;
            boolean isAllDevices = false;

            // remove type: 0 = current device, 1 = all devices, 2 = another device
            if (tag == null) {
                isAllDevices = true;
                deviceName = Strings.getString(languageId, TradingKey.ALL_DEVICES);
                removeType = 1;

            } else {

                device = (DeviceItem) tag;

                // A device row whose serial number matches this device gets type 0, not type 2.
                if (StringUtils.equals(apiApplication.getDeviceSerialNo(), device.serialNo)) {
                    deviceName = Strings.getString(languageId, TradingKey.CURRENT_DEVICE);
                    removeType = 0;

                } else {

                    deviceName = device.displayText;
                    removeType = 2;
                }

                // serialNo stays null for the all-devices choice.
                serialNo = device.serialNo;
            }

            String question = Strings.getString(languageId, TradingKey.CONFIRM_REMOVE_DEVICE_QUESTION);
            // The device name replaces the {0} placeholder, wrapped in double quotes.
            question = StringUtils.replace(question, "{0}", '\"' + deviceName + '\"');

            String info = Strings.getString(languageId, TradingKey.CONFIRM_REMOVE_DEVICE_INFO);

            // confirm with user first

            UiHelper.showYesNoDialog(getActivity(), languageId, question, info,
                    Strings.getString(languageId, TradingKey.CONFIRM),
                    Strings.getString(languageId, TradingKey.CANCEL),
                    UiHelper.RED_DARK, 0,
                    new RemoveDeviceCallback(DeviceManagementFragment.this,
                            this.activity, serialNo, isAllDevices, removeType, position));
        }
    }

    /**
     * Per-device data, stored as the row tag and read back by the click handler.
     */
    class DeviceItem {
        public String serialNo;
        public String deviceInfo;
        public String displayText;
    }
}
