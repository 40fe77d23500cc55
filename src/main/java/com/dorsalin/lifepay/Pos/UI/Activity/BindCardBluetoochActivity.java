/*
 * Lists nearby Bluetooth card terminals, lets the user pick one, pairs with it or connects to it
 * through a PosController, reads its serial number and registers it with the server in two
 * requests before saving everything locally. initLayout registers the broadcast receiver and
 * starts the permission check. Discovery results feed the list through the receiver. The save
 * button chooses the controller type and either pairs or connects, and a finished pairing reaches
 * connectDevice through the bond-state broadcast. MessageHandler then moves through codes 2, 15,
 * 305 and 306 in turn, while a 30 s TimerController limits the wait between connecting and
 * receiving the serial number.
 */
package com.dorsalin.lifepay.Pos.UI.Activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.databinding.DataBindingUtil;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;

import com.MelleMex.Utils.ActivityStack;
import com.MelleMex.Utils.TimerController;
import com.MelleMex.Utils.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvarel.GsonHelper;
import com.welvevia.method.PosCardType;
import com.welvevia.method.PosController;
import com.dorsalin.lifepay.Pos.Bean.PosCardDataBean;
import com.dorsalin.lifepay.Pos.api.ApiMethods;
import com.dorsalin.lifepay.Pos.api.PosApi;
import com.dorsalin.lifepay.Pos.base.PosActivity;
import com.dorsalin.lifepay.Pos.codec.PosUtils;
import com.dorsalin.lifepay.PosApplication;
import com.dorsalin.lifepay.R;
import com.dorsalin.lifepay.binding.BindCardBluetoothBinding;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import permissions.dispatcher.PermissionRequest;

public class BindCardBluetoochActivity extends PosActivity implements View.OnClickListener, TimerController.TimerListener {

    private BindCardBluetoothBinding binding;
    private BluetoothAdapter bluetoothAdapter;
    private List<BluetoothDevice> devices;
    private BaseQuickAdapter deviceAdapter;
    private TimerController bindTimer;
    private Handler handler;
    /**
     * Index of the chosen row, or -1 for none; refreshDeviceList resets it to -1, so any new scan
     * result clears the user's choice.
     */
    private int selectedPosition = -1;
    /**
     * deviceName and deviceAddress are captured when save is pressed; the receiver's bonded branch
     * compares against deviceAddress so that only the chosen terminal triggers a connect.
     */
    private String deviceName;
    private String deviceAddress;
    /**
     * serialNumber comes from message 15, and termId, termMac and merchantNo come from the 305
     * response; all of them are written together in onBindSuccess.
     */
    private String serialNumber;
    private String termId;
    private String termMac;
    private String merchantNo;
    /**
     * Created in the save click according to the terminal type, then used by connectDevice, by
     * message code 2 and by onDestroy.
     */
    private PosController connector;
    /**
     * Holds the pending 15 s auto-stop for discovery; each scan removes the old one first, so only
     * one stop is ever queued.
     */
    private final Handler scanHandler = new Handler();
    /**
     * Holds the 5 s delayed connect used for type 1 terminals; its callbacks are removed in
     * onDestroy.
     */
    private final Handler connectHandler = new Handler();

    /**
     * Handles the three actions registered in registerBluetoothReceiver: a device found, discovery
     * finished and a bond state change.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            // Read once for every action, but only the found and bond branches use it.
            BluetoothDevice device = intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
            if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                Utils.logLong("BindCardBluetoochActivityLog","name=" + device.getName() + ">>>>>>>>address=" + device.getAddress() + "======" + device.getBondState());
                if (device == null || Utils.isBlank(device.getName()) || Utils.isBlank(device.getAddress())) {
                    return;
                }
                // Only names that PosUtils.getPosType maps to 1 through 4 are listed, and every
                // other device is ignored.
                if (PosUtils.getPosType(device.getName()) == 1 || PosUtils.getPosType(device.getName()) == 2
                        || PosUtils.getPosType(device.getName()) == 3 || PosUtils.getPosType(device.getName()) == 4) {
                    // Duplicates are matched by name, not address, so a device that discovery
                    // reports again returns here, and two terminals with the same name show as one
                    // row.
                    for (int i = 0; i < devices.size(); i++) {
                        if (devices.get(i).getName().equals(device.getName())) {
                            return;
                        }
                    }
                    // Adding a row calls refreshDeviceList, which also clears any current
                    // selection.
                    devices.add(device);
                    refreshDeviceList();
                }
            }
            // Discovery may end on its own, so the scan button and spinner are reset here as well
            // as in stopDiscovery.
            if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(intent.getAction())) {
                setScanning(false);
            }
            if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(intent.getAction())) {
                switch (device.getBondState()) {
                    // Losing the bond runs the no-argument clearActivities, the same call made on
                    // the timeout, failed-response and destroy paths.
                    case BluetoothDevice.BOND_NONE:
                        Utils.logLong("BindCardBluetoochActivityLog","取消配对");
                        Utils.clearActivities();
                        break;
                    case BluetoothDevice.BOND_BONDING:
                        Utils.logLong("BindCardBluetoochActivityLog","配对中");
                        break;
                    case BluetoothDevice.BOND_BONDED:
                        Utils.logLong("BindCardBluetoochActivityLog","配对结束");
                        // Bond events for other devices, or events that arrive before save was
                        // pressed, are ignored.
                        if (Utils.isBlank(deviceName) || Utils.isBlank(deviceAddress)) {
                            return;
                        }
                        if (!deviceAddress.equals(device.getAddress())) {
                            return;
                        }
                        // Type 1 terminals wait 5000 ms after bonding before connecting, and types
                        // 2 to 4 connect at once.
                        if (PosUtils.getPosType(deviceName) == 1) {
                            connectHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    connectDevice();
                                }
                            }, 5000);
                        } else if (PosUtils.getPosType(deviceName) == 2 || PosUtils.getPosType(deviceName) == 3
                                || PosUtils.getPosType(deviceName) == 4) {
                            connectDevice();
                        }
                        break;
                }
            }
        }
    };

    @Override
    protected void initLayout() {
        super.initLayout();
        binding = DataBindingUtil.setContentView(activity, R.layout.activity_bind_card_bluetooth);
        binding.bindCardBluetoochTitleLeft.setOnClickListener(this);
        binding.bindCardBluetoochTitleRightView.setOnClickListener(this);
        binding.bindCardBluetoochSave.setOnClickListener(this);
        // The same handler is given to httpRequest and, in the save click, to PosController, so
        // server replies and controller events share one message switch.
        handler = new MessageHandler();
        httpRequest.setHandler(handler);
        httpRequest.setShowLoading(false);
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        devices = new ArrayList<>();
        devices.clear();
        // Registered before the permission check so that no scan broadcasts are missed; onDestroy
        // unregisters it.
        registerBluetoothReceiver();
        BindCardPermissionHelper.checkPermissions(this);
    }

    void startScanning() {
        scanForDevices();
    }

    /**
     * Without permissions nothing can be scanned, so both denial paths show a hint and close the
     * screen.
     */
    void showPermissionDenied() {
        Utils.showToast(getResources().getString(R.string.permissionHint2), activity);
        finish();
    }

    void showBindPermissionDenied() {
        Utils.showToast(getResources().getString(R.string.posBindPermissionHint), activity);
        finish();
    }

    void proceedPermission(PermissionRequest request) {
        request.proceed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        BindCardPermissionHelper.handlePermissionResult(this, requestCode, grantResults);
    }

    public void registerBluetoothReceiver() {
        IntentFilter intent = new IntentFilter();
        // This literal is the value of BluetoothDevice.ACTION_FOUND, which the receiver compares
        // against.
        intent.addAction("android.bluetooth.device.action.FOUND");
        intent.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        intent.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        registerReceiver(receiver, intent);
    }

    //启动蓝牙扫描
    private void scanForDevices() {
        if (bluetoothAdapter.isEnabled()) {
            if (devices != null) {
                devices.clear();
            }
            // Any running discovery is cancelled first so that startDiscovery begins a fresh pass.
            if (bluetoothAdapter.isDiscovering()) {
                stopDiscovery();
            }
            bluetoothAdapter.startDiscovery();
            setScanning(true);
            // The stop time counts from the latest start: rescans at 0 s and 10 s stop at 25 s,
            // not 15 s.
            scanHandler.removeCallbacksAndMessages(null);
            scanHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    stopDiscovery();
                }
            }, 15000);
        } else {
            Utils.showToast(getResources().getString(R.string.posBindingBluetoothIsEnable), activity);
            Intent enableBTIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBTIntent, 5);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 5 matches the request code in scanForDevices; if the user refuses, nothing happens until
        // they tap scan again.
        if (requestCode == 5) {
            if (resultCode == RESULT_OK) {
                scanForDevices();
            }
        }
    }

    public void stopDiscovery() {
        // The UI is reset only when discovery was running; otherwise the discovery-finished
        // broadcast has already reset it.
        if ((bluetoothAdapter != null) && bluetoothAdapter.isDiscovering()) {
            bluetoothAdapter.cancelDiscovery();
            setScanning(false);
        }
    }

    /**
     * Builds the adapter on the first call, bound to the devices list itself, so later add or
     * clear calls show up after notifyDataSetChanged.
     */
    private void refreshDeviceList() {
        selectedPosition = -1;
        if (deviceAdapter == null) {
            LinearLayoutManager layoutParams = new LinearLayoutManager(this);
            layoutParams.setOrientation(LinearLayoutManager.VERTICAL);
            binding.bindCardBluetoochDevicesRecyclerView.setLayoutManager(layoutParams);
            deviceAdapter = new BaseQuickAdapter<BluetoothDevice, BaseViewHolder>(R.layout.activity_bind_card_bluetooth_item, devices) {
                @Override
                protected void convert(BaseViewHolder helper, BluetoothDevice item) {
                    ImageView imgBg = helper.getView(R.id.posBindItemImg);
                    String name = item.getName();
                    imgBg.setBackgroundResource(R.mipmap.pos_bluetooch);
                    // A row's tick is selected when its layout position equals selectedPosition,
                    // so every notify redraws the choice.
                    helper.setText(R.id.posBindItemName, name);
                    ((ImageView) helper.getView(R.id.posBindItemSelete)).setSelected(selectedPosition == helper.getLayoutPosition());
                }
            };
            binding.bindCardBluetoochDevicesRecyclerView.setAdapter(deviceAdapter);
            deviceAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                    // A position outside the list is ignored.
                    if (position != -1 && position < devices.size()) {
                        Utils.logLong("BindCardBluetoochActivityLog",selectedPosition + "====" + position);
                        selectedPosition = position;
                        // Discovery stops on selection because each new find would call
                        // refreshDeviceList and reset the choice to -1.
                        stopDiscovery();
                        deviceAdapter.notifyDataSetChanged();
                    }
                }
            });
        } else {
            deviceAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bindCardBluetoochTitleLeft:
                finish();
                break;

            case R.id.bindCardBluetoochTitleRightView:
                scanForDevices();
                // Redraws the list that scanForDevices just cleared.
                refreshDeviceList();
                break;

            case R.id.bindCardBluetoochSave:
                if (selectedPosition == -1 || devices.size() == 0 || selectedPosition >= devices.size()) {
                    Utils.showToast(getResources().getString(R.string.posBindToHint1), BindCardBluetoochActivity.this);
                    return;
                }
                deviceName = devices.get(selectedPosition).getName();
                deviceAddress = devices.get(selectedPosition).getAddress();
                Utils.logLong("BindCardBluetoochActivityLog",deviceName + "===" + deviceAddress);
                if (Utils.isBlank(deviceName) || Utils.isBlank(deviceAddress)) {
                    Utils.showToast(getResources().getString(R.string.posBindToHint2), activity);
                    return;
                }
                // Maps the terminal type to a controller type, with types 2 and 3 sharing one; the
                // type also sets the connect delay in the receiver.
                if (PosUtils.getPosType(deviceName) == 1) {
                    connector = new PosController(this, getApplicationContext(), PosCardType.TY_BLUETOOCH, handler);
                } else if (PosUtils.getPosType(deviceName) == 2 || PosUtils.getPosType(deviceName) == 3) {
                    connector = new PosController(this, getApplicationContext(), PosCardType.XDL_BLUETOOCH, handler);
                } else if (PosUtils.getPosType(deviceName) == 4) {
                    connector = new PosController(this, getApplicationContext(), PosCardType.DL_BLUETOOCH, handler);
                }
                Utils.clearActivities(activity);
                // Only an unbonded device is paired here; the receiver's bonded branch connects
                // after pairing, and any other state connects at once.
                if (BluetoothAdapter.getDefaultAdapter().getRemoteDevice(deviceAddress).getBondState() == BluetoothDevice.BOND_NONE) {
                    Utils.logLong("BindCardBluetoochActivityLog","未配对");
                    pairDevice();
                } else {
                    Utils.logLong("BindCardBluetoochActivityLog","已配对");
                    connectDevice();
                }
                break;
        }
    }

    /**
     * Calls createBond on the device through reflection; success is seen only through the
     * bond-state broadcast, and an exception shows a toast.
     */
    private void pairDevice() {
        try {
            BluetoothDevice btDev = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(devices.get(selectedPosition).getAddress());
            Method createBondMethod = btDev.getClass().getMethod("createBond");
            createBondMethod.invoke(btDev);
        } catch (Exception e) {
            Utils.logLong("BindCardBluetoochActivityLog",e.toString());
            Utils.showToast("无法配对", activity);
        }
    }

    /**
     * The timer starts before connect, so a connect that never answers still ends in onTimeout
     * after 30 s unless message 15 cancels it first.
     */
    private void connectDevice() {
        Utils.logLong("BindCardBluetoochActivityLog","开始连接");
        startBindTimer();
        connector.connect(deviceName, deviceAddress);
    }

    private void startBindTimer() {
        // 30 * 1000 = 30000 ms. Each attempt cancels the old timer and replaces it with a new
        // one.
        if (bindTimer != null) {
            bindTimer.cancel();
        }
        bindTimer = new TimerController(BindCardBluetoochActivity.this, 30 * 1000);
        bindTimer.start();
    }

    /**
     * TimerController callback, reached 30 s after the last connect when no serial number arrived.
     */
    @Override
    public void onTimeout() {
        Utils.clearActivities();
        Utils.showToast(getResources().getString(R.string.posBindToTimeOut), activity);
        finish();
    }

    /**
     * Swaps the scan button for a progress bar while discovery runs.
     */
    private void setScanning(boolean isScanning) {
        binding.bindCardBluetoochTitleRightView.setVisibility(isScanning ? View.GONE : View.VISIBLE);
        binding.bindCardBluetoochTitleRightProgressBar.setVisibility(isScanning ? View.VISIBLE : View.GONE);
    }

    /**
     * Messages arrive in order: 2 asks the controller for the device id, 15 carries the serial
     * number as a String, 305 is the parsed iposActivation reply, and 306 is the bluetoothInfoAdd
     * reply.
     */
    private class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    connector.getDeviceId();
                    break;
                case 15:
                    // The serial number has arrived, so the connection timeout is no longer
                    // needed.
                    if (bindTimer != null) {
                        bindTimer.cancel();
                    }
                    submitSerialNumber((String) msg.obj);
                    break;
                case 305:
                    Map<String, Object> resultMap = PosApi.getInstance().parseResponse(ApiMethods.iposActivation, msg.obj.toString(), true, activity);
                    if (resultMap != null) {
                        PosCardDataBean dataBean = GsonHelper.parseJson(activity, GsonHelper.getGson().toJson(resultMap), PosCardDataBean.class);
                        // Saving needs the terminal block, and a reply without one ends the flow.
                        if (dataBean != null && dataBean.getTerminal() != null) {
                            saveTerminalInfo(dataBean);
                        } else {
                            Utils.clearActivities();
                        }
                    } else {
                        Utils.clearActivities();
                    }
                    break;
                case 306:
                    // clearActivities runs before parsing, so it happens whether or not the reply
                    // is valid.
                    Utils.clearActivities();
                    Map<String, Object> resultMap2 = PosApi.getInstance().parseResponse(ApiMethods.bluetoothInfoAdd, msg.obj.toString(), true, activity);
                    if (resultMap2 != null) {
                        onBindSuccess();
                    }
                    break;
            }
        }
    }

    /**
     * Keeps the serial number for onBindSuccess and sends it with the current terminal type.
     */
    private void submitSerialNumber(String serialNumber) {
        Utils.logLong("BindCardBluetoochActivityLog","设备序列号=" + serialNumber);
        this.serialNumber = serialNumber;
        PosApi.getInstance().bindDevice(httpRequest, PosUtils.getCurrentPosType(activity), serialNumber);
    }

    /**
     * Stores the terminal fields for onBindSuccess, then sends address, name, the stored login
     * name, terminal id and MAC, serial number and an empty last argument.
     */
    private void saveTerminalInfo(PosCardDataBean dataBean) {
        this.termId = dataBean.getTerminal().getTerm_id();
        this.termMac = dataBean.getTerminal().getTerm_mac();
        this.merchantNo = dataBean.getTerminal().getMerchant_no();
        PosApi.getInstance().bindBluetoothTerminal(httpRequest, deviceAddress, deviceName, PosApplication.spfStorage.get("LoginName"), termId, termMac, serialNumber, "");
    }

    //录入云端成功
    private void onBindSuccess() {
        PosUtils.savePosData(termId, termMac, merchantNo, deviceName, deviceAddress, serialNumber);
        Utils.showToast(getResources().getString(R.string.posBindToSuccess), activity);
        ActivityStack.getInstance().finishActivitiesOf(PosSeleteTypeActivity.class);
        finish();
    }

    /**
     * Stops discovery, the receiver, the delayed connect, the controller and the timer so none of
     * them call back into a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopDiscovery();
        unregisterReceiver(receiver);
        connectHandler.removeCallbacksAndMessages(null);
        if (connector != null) {
            connector.stopConnection();
        }
        if (bindTimer != null) {
            bindTimer.cancel();
        }
        Utils.clearActivities();
    }
}
