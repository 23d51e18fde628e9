/*
 * A manual OTA test screen with four buttons: pick a device, set a fixed firmware path, start the
 * transfer and stop it. Picking returns an HmDevice from the scan screen. onPickDevice builds a
 * BLE BesServiceConfig from it and creates a BesOtaService, which also serves as the OTATask the
 * other buttons use. Until that task exists, those buttons only show a toast. The activity acts as
 * both the service listener and the OTA status listener, and its callbacks mostly just log.
 */
package com.brivira.chengmao.besall.allbase.view.activity;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.brivira.chengmao.R;
import com.brivira.chengmao.bes.bessdk.BesSdkConstants;
import com.brivira.chengmao.bes.bessdk.scan.BtHeleper;
import com.brivira.chengmao.bes.bessdk.service.BesOtaService;
import com.brivira.chengmao.bes.bessdk.service.base.BesServiceConfig;
import com.brivira.chengmao.bes.bessdk.service.base.BesServiceListener;
import com.brivira.chengmao.bes.sdk.device.HmDevice;
import com.brivira.chengmao.bes.sdk.ota.OTADfuInfo;
import com.brivira.chengmao.bes.sdk.ota.OTATask;
import com.brivira.chengmao.bes.sdk.ota.RemoteOTAConfig;
import com.brivira.chengmao.bes.sdk.utils.DeviceProtocol;
import com.brivira.chengmao.bes.sdk.utils.OTAStatus;
import com.brivira.chengmao.besall.allbase.bluetooth.BluetoothConstants;
import com.brivira.chengmao.besall.allbase.bluetooth.scan.ScanActivity;
import com.brivira.chengmao.besall.allbase.common.utils.ActivityUtils;
import com.brivira.chengmao.besall.allbase.view.base.BaseActivity;

public class TestActivity extends BaseActivity<ITestActivity, TestPresenter> implements ITestActivity, View.OnClickListener, BesServiceListener, OTATask.StatusListener {
    /**
     * Set and cleared by setInstance and removeInstance. It is used as the context and listener
     * for the scan navigation and the OTA calls.
     */
    private static TestActivity instance = null;
    private Button testBtn;
    private Button testBtn2;
    private Button testBtn3;
    private Button testBtn4;
    BluetoothDevice mDevice;
    BesOtaService besOtaService ;
    /**
     * Null until a device is picked; afterwards it is the same object as besOtaService.
     */
    OTATask otaTask;
    @Override
    protected TestPresenter createPresenter() {
        return new TestPresenter();
    }

    @Override
    protected void initBeforeSetContent() {
    }

    @Override
    protected int getContentViewId() {
        return R.layout.act_test;
    }

    @Override
    protected void bindView() {
        testBtn = (Button) findViewById(R.id.test_btn);
        testBtn2 = (Button) findViewById(R.id.test_two);
        testBtn3 = (Button) findViewById(R.id.test_three);
        testBtn4 = (Button) findViewById(R.id.test_four);
    }

    @Override
    protected void initView() {
        testBtn.setOnClickListener(this);
        // Context.getColor(int) needs API 23 or higher.
        testBtn.setBackgroundColor(getColor(R.color.color_aa1247c2));
        testBtn2.setOnClickListener(this);
        testBtn2.setBackgroundColor(getColor(R.color.color_aa1247c2));
        testBtn3.setOnClickListener(this);
        testBtn3.setBackgroundColor(getColor(R.color.color_aa1247c2));
        testBtn4.setOnClickListener(this);
        testBtn4.setBackgroundColor(getColor(R.color.color_aa1247c2));
    }

    @Override
    protected void setInstance() {
        instance = this;
    }

    @Override
    protected void removeInstance() {
        instance = null;
    }

    @Override
    public void onClick(View v) {
        // The OTA buttons need the task that picking a device makes.
        if (v.getId() != R.id.test_btn && otaTask == null) {
            ActivityUtils.showToast(R.string.pleaseSelectDevice);
            return;
        }
        switch (v.getId()){
            case R.id.test_btn:
                Intent intent = new Intent();
                // Asks ScanActivity for a BLE scan. The chosen device comes back to
                // onActivityResult under REQUEST_CODE_SCAN.
                intent.putExtra("BES_SCAN", BluetoothConstants.Scan.SCAN_BLE);
                ActivityUtils.gotoActForResult(intent, BluetoothConstants.Scan.REQUEST_CODE_SCAN, instance, ScanActivity.class);
                break;
            case R.id.test_two:
                //配置升级文件路径
                RemoteOTAConfig remoteOTAConfig = new RemoteOTAConfig();
                // A fixed firmware path on shared storage, set on the task before the start button
                // is pressed.
                remoteOTAConfig.setLocalPath("/storage/emulated/0/examplevendor/mino.bin");
                otaTask.setOtaConfig(remoteOTAConfig);
                break;
            case R.id.test_three:

                // Built from fixed arguments. This activity is passed as the
                // OTATask.StatusListener, and its progress callback only logs.
                OTADfuInfo info = new OTADfuInfo("001",1);
                otaTask.startDataTransfer(info,instance);

                break;
            case R.id.test_four:
                // Stops the transfer but keeps the task, so start can be pressed again.
                otaTask.stopDataTransfer();
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the scan request is handled; other request codes stop at super.
        if (requestCode == BluetoothConstants.Scan.REQUEST_CODE_SCAN) {
            onPickDevice(resultCode, data);
        }
    }

    private void onPickDevice(int resultCode, Intent data) {
        // On cancel or any other result code, the earlier device and task stay in place.
        if (resultCode == RESULT_OK) {
            HmDevice device = (HmDevice) data.getSerializableExtra("BES_SCAN_RESULT");
            // The address form follows the device's preferred protocol. It is used only to look up
            // the BluetoothDevice whose name is logged.
            String address = device.getPreferredProtocol() == DeviceProtocol.PROTOCOL_BLE
                    ? device.getBleAddress() : device.getDeviceMAC();
            mDevice = BtHeleper.getBluetoothAdapter(instance).getRemoteDevice(address);
            Log.i(TAG, "onPickDevice: -----" + mDevice.getName());
            BesServiceConfig config = new BesServiceConfig();
            // The service is set to BLE whatever protocol chose the address above.
            config.setDeviceProtocol(DeviceProtocol.PROTOCOL_BLE);
            config.setDevice(device);
            config.setTotaConnect(false);
            // Each pick replaces any earlier service and task. This activity is passed in both
            // remaining arguments.
            besOtaService = new BesOtaService(config, instance, instance);
            otaTask = besOtaService;
        }
    }

    @Override
    public void onTotaConnectState(boolean isConnect, HmDevice device) {
        Log.i(TAG, "onTotaConnectState: -----" + isConnect);
    }

    @Override
    public void onErrorMessage(int errorCode, HmDevice device) {
        Log.i(TAG, "onErrorMessage: -----" + errorCode);
    }

    @Override
    public void onStateChangedMessage(int alertCode, String alertStr, HmDevice device) {
        Log.i(TAG, "onStateChangedMessage: ----" + alertStr);
        // A connect success gets one extra log line; every other code is only logged above.
        if (alertCode == BesSdkConstants.BES_CONNECT_SUCCESS) {
            Log.i(TAG, "onStateChangedMessage: -----BES_CONNECT_SUCCESS");
        }
    }

    @Override
    public void onOTAStatusChanged(OTAStatus status, HmDevice device) {

    }

    @Override
    public void onOTAProgressChanged(int i, HmDevice dfuDevice) {
        // Logs the progress value as it arrives.
        Log.i(TAG, "onOTAProgressChanged: -----------" +i);
    }

    @Override
    public void onSuccessMessage(int alertCode, HmDevice device) {

    }
}
