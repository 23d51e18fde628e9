/*
 * Screen that sends a Wi-Fi SSID and password to a BLE device. initBeforeSetContent fills a BLE
 * service config with the Wi-Fi service, characteristic and descriptor UUIDs. bindView pre-fills
 * the fields from saved preferences or from the phone's current SSID. The user picks a device from
 * a scan screen and an SSID from a Wi-Fi list, both returned through onActivityResult, then
 * connects through the presenter. Connection callbacks turn the device name green or red, and
 * sendWifiData treats the green colour as its connected flag before saving the values and passing
 * them to the presenter.
 */
package com.brivira.chengmao.besall.allbase.view.activity.chipstoollevel4.blewifi;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brivira.chengmao.R;
import com.brivira.chengmao.bes.bessdk.BesSdkConstants;
import com.brivira.chengmao.bes.bessdk.connect.BleConnector;
import com.brivira.chengmao.bes.bessdk.scan.BtHeleper;
import com.brivira.chengmao.bes.bessdk.service.base.BesServiceConfig;
import com.brivira.chengmao.bes.bessdk.service.base.BesServiceListener;
import com.brivira.chengmao.bes.bessdk.utils.SPHelper;
import com.brivira.chengmao.bes.sdk.device.HmDevice;
import com.brivira.chengmao.bes.sdk.utils.DeviceProtocol;
import com.brivira.chengmao.besall.allbase.bluetooth.BluetoothConstants;
import com.brivira.chengmao.besall.allbase.bluetooth.service.BleWifi.BleWifiConstants;
import com.brivira.chengmao.besall.allbase.common.utils.ActivityUtils;
import com.brivira.chengmao.besall.allbase.view.base.BaseActivity;

public class BleWifiActivity extends BaseActivity<IBleWifiActivity,BleWifiPresenter> implements IBleWifiActivity,BesServiceListener, View.OnClickListener{

    private Button pickDevice ;
    private Button connect_device ;
    private TextView ble_name;
    private EditText wifi_name_value;
    private EditText wifi_pw_value;
    /**
     * Static reference set in setInstance and cleared in removeInstance; it serves as click
     * listener, context and service listener throughout this class.
     */
    private static BleWifiActivity instance;
    private Button pick_wifi;
    private Button send_data;
    /**
     * mHmDevice holds the last scan result; the connect button refuses to proceed until it is set,
     * and mDevice is only used to show the name.
     */
    BluetoothDevice mDevice ;
    BesServiceConfig mServiceConfig ;
    HmDevice mHmDevice ;

    @Override
    protected int getContentViewId () {return R.layout.activity_blewifi ;}

    @Override
    protected BleWifiPresenter createPresenter () {return new BleWifiPresenter() ;}

    @Override
    protected void initBeforeSetContent () {
        Log.i(TAG, "bindView: ---------"+getCurrentSsid(instance));
        mServiceConfig = new BesServiceConfig();
        mServiceConfig.setServiceUUID(BesSdkConstants.BES_WIFI_SERVICE_UUID);
        mServiceConfig.setCharacteristicsUUID(BesSdkConstants.BES_WIFI_CHARACTERISTIC_TX_UUID);
        mServiceConfig.setDescriptorUUID(BesSdkConstants.BES_WIFI_DESCRIPTOR_UUID);
        mServiceConfig.setTotaConnect(false);
        mServiceConfig.setDeviceProtocol(DeviceProtocol.PROTOCOL_BLE);
    }

    @Override
    protected void bindView() {
        pickDevice = (Button) findViewById(R.id.pick_device);
        connect_device = (Button) findViewById(R.id.connect_device);
        pick_wifi = (Button) findViewById(R.id.pick_wifi);
        send_data = (Button) findViewById(R.id.send_data);
        ble_name = (TextView)findViewById(R.id.ble_name);
        wifi_name_value = (EditText)findViewById(R.id.wifi_name_value);
        // A saved SSID takes priority; only when nothing is saved does the phone's current SSID
        // fill the field, and that can also be empty.
        if(getwifiname().length()>0){
            wifi_name_value.setText(getwifiname());
        }else {
            Log.i(TAG, "bindView: ---------"+getCurrentSsid(instance));
            wifi_name_value.setText(getCurrentSsid(instance));
        }
        wifi_pw_value = (EditText)findViewById(R.id.wifi_pw_value);
        // With no saved password the field keeps whatever the layout gives it.
        if(getwifipw().length()>0){
            wifi_pw_value.setText(getwifipw());
        }
    }

    @Override
    protected void initView() {
        tv_title.setText("BLE WIFI");
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        pickDevice.setOnClickListener(instance);
        connect_device.setOnClickListener(instance);
        pick_wifi.setOnClickListener(instance);
        send_data.setOnClickListener(instance);
    }

    @Override
    protected void setInstance() {
        instance = this ;
    }

    @Override
    protected void removeInstance() {
        instance = null ;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result is dropped here for both request codes, before they are told apart.
        if (resultCode != RESULT_OK) return;

        if (requestCode == BluetoothConstants.Scan.REQUEST_CODE_SCAN) {
            //连接设备返回结果处理
            onPickDevice(resultCode, data);

        }else if(requestCode == BleWifiConstants.CHOOSE_WIFI_RESULT){
            //选择WIFI返回结果
            String result = data.getStringExtra("CHOOSE_WIFI_RESULT_KEY");
            //设置到UI上
            wifi_name_value.setText(result);
        }
    }

    /**
     * Reads the chosen HmDevice and resolves a BluetoothDevice from its BLE address when its
     * preferred protocol is BLE, or from its device MAC otherwise. It then stores the device on
     * the config. If the connector already reports it connected, the name turns green and the
     * presenter connects at once; otherwise the name goes dark grey until the connect button is
     * used.
     */
    private void onPickDevice (int resultCode, Intent data) {
        if (resultCode != RESULT_OK) return;

         mHmDevice = (HmDevice)data.getSerializableExtra("BES_SCAN_RESULT");
        BluetoothAdapter mBluetoothAdapter = BtHeleper.getBluetoothAdapter(instance);
         mDevice = mBluetoothAdapter.getRemoteDevice((mHmDevice.getPreferredProtocol() == DeviceProtocol.PROTOCOL_BLE)?mHmDevice.getBleAddress():mHmDevice.getDeviceMAC());

        mServiceConfig.setDevice(mHmDevice);
        BleConnector mConnector = BleConnector.getsConnector(instance,null,null); //连接状态

        BesSdkConstants.BesConnectState connectBesState = mConnector.getDeviceConnectState(mServiceConfig);
        if(connectBesState == BesSdkConstants.BesConnectState.BES_CONNECT ){
            ble_name.setTextColor(instance.getResources().getColor(R.color.green));
            mPresenter.connectDevice(mServiceConfig,instance,instance);
        }else{
            ble_name.setTextColor(Color.DKGRAY);
        }
        ble_name.setText(mDevice.getName());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes the activity, and the call still falls through to the superclass.
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pick_device :
                mPresenter.pickDecice(instance, BluetoothConstants.Scan.SCAN_BLE);
                break ;

            // Reuses the device from the last scan; the presenter either creates the service or
            // retargets the existing one with this config.
            case R.id.connect_device:
                //连接到服务
                if(mHmDevice == null){
                    ActivityUtils.showToast(R.string.pleaseSelectDevice);
                    return;
                }
                mServiceConfig.setDevice(mHmDevice);
                mPresenter.connectDevice(mServiceConfig,instance,instance);
                break;
            case R.id.pick_wifi:
                mPresenter.pickWifi(instance);
                break;
            case R.id.send_data:
                sendWifiData();

                break;
        }

    }

    @Override
    public void onErrorMessage(int code, HmDevice device) {

        // Posting to the UI thread lets this callback change views whatever thread the service
        // calls it on.
        runOnUiThread(new Runnable(){
            @Override
            public void run() {
                ble_name.setTextColor(Color.RED);
                showToast(R.string.connect_failed);
            }
        });
    }

    @Override
    public void onTotaConnectState(boolean state, HmDevice hmDevice) {

    }

    @Override
    public void onSuccessMessage(int code, HmDevice device) {

    }

    @Override
    public void onStateChangedMessage(int state, String message, HmDevice device) {
        // Every state other than BES_CONNECT_SUCCESS, disconnects included, turns the name red and
        // shows the failure toast.
        runOnUiThread(new Runnable(){
            @Override
            public void run() {
                // 666: 已连接
                if(state == BesSdkConstants.BES_CONNECT_SUCCESS ){
                    ble_name.setTextColor(instance.getResources().getColor(R.color.green));
                    showToast(R.string.connect_success);
                }else{
                    ble_name.setTextColor(Color.RED);
                    showToast(R.string.connect_failed);
                }
            }
        });
    }

    /**
     * Two guards apply: the SSID must be non-empty, and the name's text colour must equal the
     * green resource, which only the success paths in onPickDevice and onStateChangedMessage set.
     * The password may be empty. Both values are saved under "WIFI NAME" and "WIFI PASSWORD"
     * before the presenter sends them, so the next bindView restores them even if the send does
     * nothing.
     */
    public void sendWifiData(){
        if(wifi_name_value.getText().length()==0){
            showToast("Wifi name cannot be empty");
            return;
        }
        if(ble_name.getCurrentTextColor() != instance.getResources().getColor(R.color.green)){
            showToast("please check ble connect");
            return;
        }
        //用sp保存数据到本地
        String ssid = wifi_name_value.getText().toString();
        String pw = wifi_pw_value.getText().toString();

        SPHelper.putPreference(BleWifiActivity.this,"WIFI NAME",ssid);
        SPHelper.putPreference(BleWifiActivity.this,"WIFI PASSWORD",pw);

        mPresenter.sendWifiData(ssid,pw);
    }

    /**
     * Returns an empty string unless the Wi-Fi network is connected and the connection info has an
     * SSID not containing "unknown ssid". WifiInfo usually wraps a readable SSID in double quotes,
     * and the value is kept as returned.
     */
    public static String getCurrentSsid(Context context) {
        String ssid = "";
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (mWifi.isConnected()) {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo connectionInfo = wifiManager.getConnectionInfo();
            Log.i("TAG", "getCurrentSsid: ------" + connectionInfo);
            if (connectionInfo != null && !connectionInfo.getSSID().contains("unknown ssid")) {
                ssid = connectionInfo.getSSID();
            }
        }
        return ssid;
    }

    /**
     * Reads the saved SSID, falling back to an empty string; getwifipw below does the same for the
     * password.
     */
    private String getwifiname(){
        return (String) SPHelper.getPreference(BleWifiActivity.this,"WIFI NAME","");
    }

    private String getwifipw(){
        return (String) SPHelper.getPreference(BleWifiActivity.this,"WIFI PASSWORD","");
    }
    /**
     * Both overloads show a short toast, one from a string resource id and one from literal text.
     */
    protected void showToast(int val){
        Toast.makeText(this,val, Toast.LENGTH_SHORT).show();
    }

    protected void showToast(String val){
        Toast.makeText(this,val, Toast.LENGTH_SHORT).show();
    }

}
