/*
 * Runs a Bluetooth test screen: the user picks a headset by an SPP or BLE scan, connects through
 * CommandSetPresenter, then sends command bytes and reads the replies. Clicks, radio choices and
 * switch toggles become sendTestData calls with a CommandSetConstants command, a boolean and
 * parameter bytes. Replies come back through onStateChangedMessage as a message code and a string,
 * which ArrayUtil.toBytes turns into bytes for most codes, and are shown in the matching widgets
 * on the UI thread. The screen starts on the act_connect layout and switches to
 * activity_commandset only when onTotaConnectState reports success; initlayout then binds the test
 * widgets and sends the first queries. A 2000 ms timer, started in onResume and stopped in
 * onPause, keeps the Bluetooth state label current.
 */
package com.brivira.chengmao.besall.allbase.view.activity.chipstoollevel4.commandset;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.suke.widget.SwitchButton;
import com.brivira.chengmao.R;
import com.brivira.chengmao.bes.bessdk.BesSdkConstants;
import com.brivira.chengmao.bes.bessdk.connect.BTService;
import com.brivira.chengmao.bes.bessdk.scan.BtHeleper;
import com.brivira.chengmao.bes.bessdk.service.base.BesServiceConfig;
import com.brivira.chengmao.bes.bessdk.service.base.BesServiceListener;
import com.brivira.chengmao.bes.bessdk.utils.ArrayUtil;
import com.brivira.chengmao.bes.bessdk.utils.SPHelper;
import com.brivira.chengmao.bes.sdk.device.HmDevice;
import com.brivira.chengmao.bes.sdk.utils.DeviceProtocol;
import com.brivira.chengmao.besall.allbase.bluetooth.BluetoothConstants;
import com.brivira.chengmao.besall.allbase.bluetooth.service.commandset.CommandSetConstants;
import com.brivira.chengmao.besall.allbase.common.utils.ActivityUtils;
import com.brivira.chengmao.besall.allbase.common.utils.FileUtils;
import com.brivira.chengmao.besall.allbase.view.base.BaseActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as its own view, service listener, click listener, radio and switch listener and
 * mic-check listener, so every widget and presenter callback is routed to this one object through
 * the static instance field. Work reported by the presenter is posted with runOnUiThread before it
 * touches any view.
 */
public class CommandSetActivity extends BaseActivity<ICommandSetActivity, CommandSetPresenter> implements ICommandSetActivity, BesServiceListener, View.OnClickListener, MyScrollViewListener , RadioGroup.OnCheckedChangeListener, SwitchButton.OnCheckedChangeListener, ICommandSetPresenter.CheckMicStateListener {
    /**
     * Toolbar title. It is applied twice, in initView for the connection page and again in
     * initlayout, because the layout swap there replaces the views that inittoolbar set up.
     */
    public String cur_title = "COMMAND SET";
    private Button pick_device, pick_device_ble , edit_cutomercmd, connect_device, play, pause, next, prev, eq_test, button_get_left_battery, button_get_right_battery , disconnect;
    private Button factory_reset_cmd_set, get_bt_state, get_spp_state;
    private RadioGroup earbuds_click_func_0, earbuds_click_func_1, earbuds_click_func_2, earbuds_click_func_3, eq_basetype, regulate_anc_type, eq_switch_type, dolby_switch_type, bes_spatial_switch_type, mimi_switch_type, ceva_switch_type, mimi_switch_preset, mimi_switch_intensity;
    /**
     * Set by setInstance and cleared by removeInstance. initView and initlayout pass it as
     * listener and context, so it must already hold this activity when they run.
     */
    private static CommandSetActivity instance;
    private Button earbuds_click_left, earbuds_click_right, earbuds_double_click_left, earbuds_double_click_right, earbuds_triple_click_left, earbuds_triple_click_right, earbuds_long_press_left, earbuds_long_press_right;
    private Button dolby_type_natual, dolby_type_movie, fit_test;
    private Button check_mic_state , check_left_speaker , check_right_speaker;
    private EditText command_set_receive_data;
    private SwitchButton switchButton_fit_test ,  switchButton_in_ear_detection_left, switchButton_in_ear_detection_right;
    private TextView fit_text, text_left_battery, text_right_battery, button_state_1, button_state_2, button_state_3, button_state_4, button_state_5, button_state_6, button_state_7, button_state_8;
    private TextView text_in_ear_detection_left, text_in_ear_detection_right;
    private LinearLayout linear_bes_spatial_state , linear_mimi_state, linear_ceva_state, linear_dolby_state, linear_anc_state;
    BluetoothDevice mDevice;
    private TextView command_set_current_product_model, command_set_current_version, bt_state_text, spp_state_text, mic_state_text;
    private TextView dolby_switch_title, device_name, device_address;
    private EditText eq_text;
    private byte curEarbudsClickTimes = 1;
    /**
     * Function code for the next button assignment, 1 to 12 as set by onCheckedChanged, sent as
     * the third parameter of CMD_BUTTON_SET. It starts at 1, so a gesture button pressed before
     * any function is chosen assigns code 1.
     */
    private byte curEarbudsClickType = 1;
    /**
     * EQ preset code: 0 until an eq_basetype button is chosen, then 2 to 6. Only eq_test sends it.
     * A preset reported by a MSG_EQ reply checks a button but leaves this value unchanged, because
     * onCheckedChanged returns early while isReceiveButtonCmd is set.
     */
    private byte curEqBaseType = 0;
    /**
     * Selected sound type of the CMD_DOLBY panel: 0 none, 1 for dolby_type_natual, 2 for
     * dolby_type_movie. The two buttons toggle it, and a MSG_DOLBY reply that has a second byte
     * overwrites it. refreshDolbyButtonUI draws whichever value it holds.
     */
    private int curDolbyType = 0;
    /**
     * True only while a reply handler is checking radio buttons. RadioGroup.check notifies
     * onCheckedChanged at once, and this flag makes that call return early, so a state read from
     * the device is not sent back to it as a new command.
     */
    private boolean isReceiveButtonCmd = false;
    private boolean hasGetSppStatus = false;
    /**
     * These five labels double as state keys. refreshInEarDetectionUI compares its argument
     * against inEar, outEar, beOpening and beCloseing with equals, so the texts must stay
     * distinct. isClosed matches none of those branches.
     */
    private String beCloseing = "Be closing...";
    private String beOpening = "Be opening...";
    private String inEar = "Be in the ear";
    private String outEar = "Not in the ear";
    private String isClosed = "In-ear testing is turned off";
    /**
     * The current polling timer. startTimer and its task compare this field by identity to tell
     * whether their cycle is still the live one, and onPause sets it to null to end polling.
     */
    private Timer getSppStatusTimer;
    private TimerTask getSppStatusTimerTask;

    @Override
    protected CommandSetPresenter createPresenter() {
        return new CommandSetPresenter();
    }

    /**
     * Scan result from onPickDevice. It is null until a device has been picked, and the connect
     * button checks for that before connecting.
     */
    HmDevice mHmDevice;
    /**
     * Connection settings shared by picking and connecting. The pick buttons set the protocol and
     * UUIDs, and onPickDevice and the connect button set the device. After a connect, its protocol
     * also decides whether the SPP label is updated.
     */
    BesServiceConfig mServiceConfig;

    @Override
    protected void initBeforeSetContent() {
        mServiceConfig = new BesServiceConfig();
    }

    @Override
    protected void bindView() {
        pick_device = findViewById(R.id.pick_device);
        pick_device_ble = findViewById(R.id.pick_device_ble);
        edit_cutomercmd = findViewById(R.id.edit_cutomercmd);
        connect_device = findViewById(R.id.connect_device);
        device_address =  findViewById(R.id.device_address);
        device_name =  findViewById(R.id.device_name);

        // logV, done and loginfo are not declared in this class. They are bound again in
        // initlayout because the layout swap there replaces these views.
        logV = findViewById(R.id.logV);
        done = findViewById(R.id.done);
        loginfo = findViewById(R.id.loginfo);
        loadanimdrawable();
    }

    @Override
    protected void initView() {
        inittoolbar(cur_title);

        pick_device.setOnClickListener(instance);
        pick_device_ble.setOnClickListener(instance);
        pick_device_ble.setVisibility(View.VISIBLE);
        connect_device.setOnClickListener(instance);

        edit_cutomercmd.setVisibility(View.INVISIBLE);
        edit_cutomercmd.setOnClickListener(instance);

        scr_policy = findViewById(R.id.scr_policy);
        tv_title.setOnClickListener(instance);
        done.setOnClickListener(instance);
        // Lets the log text scroll inside its own view.
        logV.setMovementMethod(ScrollingMovementMethod.getInstance());
        scr_policy.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Disallow the touch request for parent scroll on touch of child view
                v.getParent().requestDisallowInterceptTouchEvent(true);
                // Returning false leaves the event unconsumed, so the touched view still handles
                // the scroll itself.
                return false;
            }

        });

        // Asks for microphone access only when it is not already granted. Request code 1 is not
        // examined anywhere in this class.
        if (ActivityCompat.checkSelfPermission(instance, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(instance, new String[] { Manifest.permission.RECORD_AUDIO }, 1);
        }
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the scan screen's result is handled here; other request codes go only to super.
        if (requestCode == BluetoothConstants.Scan.REQUEST_CODE_SCAN) {
            onPickDevice(resultCode, data);
        }
    }

    /**
     * Handles the scanner's answer. On any result other than RESULT_OK nothing changes, so a
     * previously picked device and its config stay in place. On RESULT_OK, data must be non-null
     * because its extra is read without a check.
     */
    private void onPickDevice(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            mHmDevice = (HmDevice) data.getSerializableExtra("BES_SCAN_RESULT");
            // Chooses the address by the device's preferred protocol: PROTOCOL_BLE uses
            // getBleAddress and any other protocol uses the device MAC. The resulting
            // BluetoothDevice supplies the name and address shown on screen.
            mDevice = BtHeleper.getBluetoothAdapter(instance).getRemoteDevice(mHmDevice.getPreferredProtocol() == DeviceProtocol.PROTOCOL_BLE ? mHmDevice.getBleAddress() : mHmDevice.getDeviceMAC());
            Log.i(TAG, "onPickDevice: " + mDevice.getName());
            Log.i(TAG, "onPickDevice: " + mDevice.getAddress());
            device_address.setText(mDevice.getAddress());
            // The device goes into the config before the connect state is read, so that the state
            // lookup just below is made for this device.
            mServiceConfig.setDevice(mHmDevice);
            // A device with no name shows its address, as the scan list does.
            String name = TextUtils.isEmpty(mDevice.getName()) ? mDevice.getAddress() : mDevice.getName();
            SpannableString spannableString = new SpannableString(name);
            // The connect state is read only to colour the name. It does not change what the
            // connect button later does.
            BesSdkConstants.BesConnectState curstate = BTService.getDeviceConnectState(instance, mServiceConfig);
            Log.i(TAG, "onPickDevice: -------" + curstate);
            // Only an already connected device has its name tinted with the fixed RGB colour.
            // Otherwise the name keeps the view's default colour.
            if (curstate == BesSdkConstants.BesConnectState.BES_CONNECT)
                spannableString.setSpan(new ForegroundColorSpan(Color.rgb(0x67,0xc8,0x4d)), 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            device_name.setText(spannableString);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pick_device:
                // Starts an SPP scan, whose pick comes back through onActivityResult. The protocol
                // and service UUID are written at once, before any result arrives, so the config
                // follows the last pick button pressed even if the scan is cancelled.
                mPresenter.pickDecice(instance, BluetoothConstants.Scan.SCAN_SPP);
                connect_device.setVisibility(View.VISIBLE);
                mServiceConfig.setDeviceProtocol(DeviceProtocol.PROTOCOL_SPP);
                mServiceConfig.setServiceUUID(BesSdkConstants.BES_SPP_CONNECT);
                break;
            case R.id.pick_device_ble:
                // A BLE pick sets the service, characteristic and descriptor UUIDs, while SPP sets
                // only the service UUID. The characteristic and descriptor values stay in the
                // config if the user later switches back to SPP.
                mPresenter.pickDecice(instance, BluetoothConstants.Scan.SCAN_BLE);
                connect_device.setVisibility(View.VISIBLE);
                mServiceConfig.setDeviceProtocol(DeviceProtocol.PROTOCOL_BLE);
                mServiceConfig.setServiceUUID(BesSdkConstants.BES_TOTA_SERVICE_OTA_UUID);
                mServiceConfig.setCharacteristicsUUID(BesSdkConstants.BES_TOTA_CHARACTERISTI_OTA_UUID);
                mServiceConfig.setDescriptorUUID(BesSdkConstants.BES_TOTA_DESCRIPTOR_OTA_UUID);
                break;
            case R.id.connect_device:
                // The loading dialog is shown first, so both branches below, and the later success
                // or failure callbacks, have a dialog to dismiss.
                loadinganim();

                if (mHmDevice == null) {
                    loadingDialog.dismiss();
                    ActivityUtils.showToast(R.string.connect_failed);
                } else {
                    // onClick already runs on the UI thread, where runOnUiThread executes the
                    // runnable at once, so the connect starts before onClick returns.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.i(TAG, "run: 1") ;
                            mServiceConfig.setDevice(mHmDevice);
                            Log.i(TAG, "onPickDevice:1111 " + mDevice.getAddress());
                            mServiceConfig.setTotaConnect(true);
                            // TOTA version preference. When it was never stored, the default true
                            // selects version 2.
                            boolean isTotaV2 = (boolean) SPHelper.getPreference(instance, "BES_TOTA_USE_TOTAV2", true);
                            mServiceConfig.setUseTotaV2(isTotaV2);
                            // The outcome arrives later: success through onTotaConnectState,
                            // failure as MSG_CONNECT_FAILED in onStateChangedMessage.
                            mPresenter.connectDevice(mServiceConfig, instance, instance);
                        }
                    });
                }
                return;
            case R.id.play:
                // Media control parameter: 1 play, 2 pause, 3 next, 4 previous.
                mPresenter.sendTestData(CommandSetConstants.CMD_MEDIA, true, (byte) 1);
                break;
            case R.id.pause:
                mPresenter.sendTestData(CommandSetConstants.CMD_MEDIA, true, (byte) 2);
                break;
            case R.id.next:
                mPresenter.sendTestData(CommandSetConstants.CMD_MEDIA, true, (byte) 3);
                break;
            case R.id.prev:
                mPresenter.sendTestData(CommandSetConstants.CMD_MEDIA, true, (byte) 4);
                break;
            case R.id.eq_test:
                // EQ sub-command 3 carries the preset code. With no preset chosen yet,
                // curEqBaseType is 0 and that value is sent.
                mPresenter.sendTestData(CommandSetConstants.CMD_EQ, true, (byte) 3, curEqBaseType);
                break;
            case R.id.factory_reset_cmd_set:
                mPresenter.sendTestData(CommandSetConstants.CMD_FACTORY_RESET, false, (byte) 0);
                break;
            case R.id.earbuds_click_left:
                // Button assignments send side, gesture and function. Side is 1 left or 2 right;
                // gesture is 1 click, 2 double, 3 triple, 4 long press. Example: with volume_add
                // chosen, earbuds_double_click_right sends 2, 2, 5. getButtonState then asks for
                // the full map so the eight button_state labels show the change.
                mPresenter.sendTestData(CommandSetConstants.CMD_BUTTON_SET, true, (byte) 1, (byte) 1, curEarbudsClickType);
                getButtonState();
                break;
            case R.id.earbuds_click_right:
                mPresenter.sendTestData(CommandSetConstants.CMD_BUTTON_SET, true, (byte) 2, (byte) 1, curEarbudsClickType);
                getButtonState();
                break;
            case R.id.earbuds_double_click_left:
                mPresenter.sendTestData(CommandSetConstants.CMD_BUTTON_SET, true, (byte) 1, (byte) 2, curEarbudsClickType);
                getButtonState();
                break;
            case R.id.earbuds_double_click_right:
                mPresenter.sendTestData(CommandSetConstants.CMD_BUTTON_SET, true, (byte) 2, (byte) 2, curEarbudsClickType);
                getButtonState();
                break;
            case R.id.earbuds_triple_click_left:
                mPresenter.sendTestData(CommandSetConstants.CMD_BUTTON_SET, true, (byte) 1, (byte) 3, curEarbudsClickType);
                getButtonState();
                break;
            case R.id.earbuds_triple_click_right:
                mPresenter.sendTestData(CommandSetConstants.CMD_BUTTON_SET, true, (byte) 2, (byte) 3, curEarbudsClickType);
                getButtonState();
                break;
            case R.id.earbuds_long_press_left:
                mPresenter.sendTestData(CommandSetConstants.CMD_BUTTON_SET, true, (byte) 1, (byte) 4, curEarbudsClickType);
                getButtonState();
                break;
            case R.id.earbuds_long_press_right:
                mPresenter.sendTestData(CommandSetConstants.CMD_BUTTON_SET, true, (byte) 2, (byte) 4, curEarbudsClickType);
                getButtonState();
                break;
            case R.id.tv_title:
                // Tapping the toolbar title opens the log panel, and done closes it.
                loginfo.setVisibility(View.VISIBLE);
                break;
            case R.id.done:
                loginfo.setVisibility(View.GONE);
                break;
            case R.id.button_get_left_battery:
                // Battery side 1 is left and 2 is right. The values arrive as MSG_LEFT_BATTERY and
                // MSG_RIGHT_BATTERY and are shown as text.
                mPresenter.sendTestData(CommandSetConstants.CMD_BATTERY, true, (byte) 1);
                break;
            case R.id.button_get_right_battery:
                mPresenter.sendTestData(CommandSetConstants.CMD_BATTERY, true, (byte) 2);
                break;
            case R.id.disconnect:
                mPresenter.stopSpp();
                break;
            case R.id.get_bt_state:
                // get_bt_state and get_spp_state both read mPresenter.getBtState. refreshBtState
                // treats any positive value as connected, while refreshSppState shows Connect only
                // for exactly 1.
                refreshBtState(mPresenter.getBtState());
                break;
            case R.id.get_spp_state:
                refreshSppState(mPresenter.getBtState());
                break;
            case R.id.dolby_type_natual:
                // Each type button toggles. Pressing the active type sends 0 and clears it;
                // pressing the other type selects its own code. Example: with curDolbyType 2,
                // dolby_type_natual sends 3, 1 and sets 1; pressing it again sends 3, 0 and sets
                // 0. The highlight is redrawn at once, without waiting for a reply.
                if (curDolbyType == 1) {
                    curDolbyType = 0;
                    mPresenter.sendTestData(CommandSetConstants.CMD_DOLBY, true, (byte) 3, (byte)0);
                } else {
                    curDolbyType = 1;
                    mPresenter.sendTestData(CommandSetConstants.CMD_DOLBY, true, (byte) 3, (byte)1);
                }
                refreshDolbyButtonUI();
                break;
            case R.id.dolby_type_movie:
                if (curDolbyType == 2) {
                    curDolbyType = 0;
                    mPresenter.sendTestData(CommandSetConstants.CMD_DOLBY, true, (byte) 3, (byte) 0);
                } else {
                    curDolbyType = 2;
                    mPresenter.sendTestData(CommandSetConstants.CMD_DOLBY, true, (byte) 3, (byte)2);
                }
                refreshDolbyButtonUI();
                break;
            case R.id.check_mic_state:
                // The connected test is the green text colour of bt_state_text, so refreshBtState
                // runs first to bring the label up to date. If the label is not green, the check
                // stops with a toast.
                refreshBtState(mPresenter.getBtState());
                if (bt_state_text.getCurrentTextColor() != getColor(R.color.green)) {
                    ActivityUtils.showToast("please check bt state");
                    return;
                }
                // Disables all three check buttons before the mic check starts. onMicStateChanged
                // enables them again on a pass or a failure, but not on progress updates.
                refreshSpeakerButtonState(false, 2);
                mPresenter.checkMicState(instance, instance, instance);
                break;
            case R.id.check_left_speaker:
                refreshBtState(mPresenter.getBtState());
                if (bt_state_text.getCurrentTextColor() != getColor(R.color.green)) {
                    ActivityUtils.showToast("please check bt state");
                    return;
                }
                refreshSpeakerButtonState(false, 0);
                // Type 0 plays to the left speaker, and the completion callback re-enables all
                // three check buttons. Type 1 below is the right speaker.
                mPresenter.startPlayAudioWithType(instance, 0, new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        Log.i(TAG, "onCompletion: -----left");
                        refreshSpeakerButtonState(true, 0);
                    }
                });
                break;
            case R.id.check_right_speaker:
                refreshBtState(mPresenter.getBtState());
                if (bt_state_text.getCurrentTextColor() != getColor(R.color.green)) {
                    ActivityUtils.showToast("please check bt state");
                    return;
                }
                refreshSpeakerButtonState(false, 1);
                mPresenter.startPlayAudioWithType(instance, 1, new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        Log.i(TAG, "onCompletion: -----right");
                        refreshSpeakerButtonState(true, 1);
                    }
                });
                break;
        }
    }

    /**
     * Polls the Bluetooth state every 2000 ms. Each run cancels its own timer and calls startTimer
     * again on the UI thread, which refreshes the state and schedules a fresh timer. The cycle
     * stops only when onPause cancels the timer: a run that finds the field no longer holds its
     * timer does not start another.
     */
    private void startTimer() {
        // The label is refreshed at the start of every cycle, so the first refresh happens in
        // onResume without waiting 2000 ms.
        runOnUiThread(() -> refreshBtState(mPresenter.getBtState()));
        // Any earlier timer is cancelled first, so only one cycle stays pending even if startTimer
        // is entered while another is scheduled.
        if (getSppStatusTimer != null) {
            getSppStatusTimer.cancel();
            getSppStatusTimer = null;
        }
        final Timer timer = new Timer();
        getSppStatusTimer = timer;
        getSppStatusTimerTask = new TimerTask() {
            @Override
            public void run() {
                // The task cancels its own Timer, which ends that Timer's thread after this run.
                // Each cycle creates a new Timer rather than reusing one.
                timer.cancel();
                runOnUiThread(() -> {
                    if (getSppStatusTimer == timer) startTimer();
                });
            }
        };
        // This is a one-shot delay, not a fixed-rate schedule. Repetition comes from each run
        // starting the next cycle.
        getSppStatusTimer.schedule(getSppStatusTimerTask, 2000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Setting the field to null, not only cancelling, is what stops the loop. A task that had
        // already begun reaches the identity check in its posted runnable, finds null and does not
        // call startTimer.
        if (getSppStatusTimer != null) {
            getSppStatusTimer.cancel();
            getSppStatusTimer = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Polling begins on every resume, including before any connection. At that point
        // bt_state_text is still null and refreshBtState returns without effect.
        startTimer();
    }

    /**
     * Any positive state shows Connect in green; 0 or below shows disconnect in the fff06e6e
     * colour. The mic and speaker checks in onClick read this colour back as the connected flag,
     * so text and colour must stay in step.
     */
    private void refreshBtState(int state) {
        if (bt_state_text == null)
            return;
        if (state > 0) {
            bt_state_text.setText("Connect");
            bt_state_text.setTextColor(getColor(R.color.green));
        } else {
            bt_state_text.setText("disconnect");
            bt_state_text.setTextColor(getColor(R.color.fff06e6e));
        }
    }

    /**
     * Unlike refreshBtState, only the value 1 counts as connected. onTotaConnectState passes 1 for
     * an SPP connection, and a failed SPP connect passes 0.
     */
    private void refreshSppState(int state) {
        if (spp_state_text == null)
            return;
        if (state == 1) {
            spp_state_text.setText("Connect");
            spp_state_text.setTextColor(getColor(R.color.green));
        } else {
            spp_state_text.setText("disconnect");
            spp_state_text.setTextColor(getColor(R.color.fff06e6e));
        }
    }

    /**
     * type picks which button shows progress: 0 the left speaker, 1 the right speaker, anything
     * else the mic check, which also resets mic_state_text to 0 percent. Enabling restores all
     * three labels whatever type is given. Example: (false, 1) disables all three buttons and
     * changes only the right button's text.
     */
    private void refreshSpeakerButtonState(boolean enable, int type) {

        check_left_speaker.setEnabled(enable);
        check_right_speaker.setEnabled(enable);
        check_mic_state.setEnabled(enable);
        if (enable) {
            check_left_speaker.setText("Check Left Speaker");
            check_right_speaker.setText("Check Right Speaker");
            check_mic_state.setText("Check MIC State");
            check_mic_state.setTextColor(getColor(R.color.white));
            check_mic_state.setEnabled(true);
        } else {
            if (type == 0)
                check_left_speaker.setText("Playing...");
            else if (type == 1)
                check_right_speaker.setText("Playing...");
            else {
                check_mic_state.setText("Please speak...");
                check_mic_state.setTextColor(getColor(R.color.ffff5d5d));
                mic_state_text.setTextColor(getColor(R.color.black));
                mic_state_text.setText("Detection progress：0%");
            }
        }
    }

    @Override
    public void onTotaConnectState(boolean state, HmDevice hmDevice) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (state) {
                    initlayout();

                    loadingDialog.dismiss();
                    getButtonState();
                    // The SPP label is marked connected only for SPP connections. A BLE connection
                    // leaves it untouched.
                    if (mServiceConfig.getDeviceProtocol() == DeviceProtocol.PROTOCOL_SPP)
                        refreshSppState(1);
                }
            }
        });
    }

    @Override
    public void onStateChangedMessage(int msg, String messageStr, HmDevice hmDevice) {
        Log.i(TAG, "onStateChangedMessage: +" + messageStr);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A failed connect closes the loading dialog and shows a toast. For SPP it also
                // marks the SPP label disconnected.
                if (msg == CommandSetConstants.MSG_CONNECT_FAILED) {
                    Log.i(TAG, "run: failed");
                    loadingDialog.dismiss();
                    ActivityUtils.showToast(R.string.connect_failed);
                    if (mServiceConfig.getDeviceProtocol() == DeviceProtocol.PROTOCOL_SPP)
                        refreshSppState(0);
                }else if (msg == CommandSetConstants.MSG_BUTTON_SET) {
                    // Button-set reply. Byte 0 is the side (1 left, else right), byte 1 the
                    // gesture (1 click, 2 double, 3 triple, 4 long press), byte 2 the function
                    // code 1 to 12, and byte 3 the result, where 0 means not connected and 1
                    // means success. Example: bytes 01 02 05 01 give "set left ear double click
                    // volume ++:SUCCESS".
                    byte[] receiveData = ArrayUtil.toBytes(messageStr);
                    String text;
                    if (receiveData[0] == 0x01)
                        text = "set left ear";
                    else
                        text = "set right ear";
                    // The result byte is tested first, so a not-connected reply names only the
                    // side. Gesture or function codes outside the listed values add no words, and
                    // any result other than 0 or 1 ends in FAIL.
                    if (receiveData[3] == 0x00)
                        text += ":Earphone not connected";
                    else {
                        if (receiveData[1] == 0x01)
                            text += " click";
                        else if (receiveData[1] == 0x02)
                            text += " double click";
                        else if (receiveData[1] == 0x03)
                            text += " triple click";
                        else if (receiveData[1] == 0x04)
                            text += " long press";
                        if (receiveData[2] == 1)
                            text += " last music";
                        else if (receiveData[2] == 2)
                            text += " next music";
                        else if (receiveData[2] == 3)
                            text += " ambient music";
                        else if (receiveData[2] == 4)
                            text += " call back";
                        else if (receiveData[2] == 5)
                            text += " volume ++";
                        else if (receiveData[2] == 6)
                            text += " volume --";
                        else if (receiveData[2] == 7)
                            text += " play music";
                        else if (receiveData[2] == 8)
                            text += " stop music";
                        else if (receiveData[2] == 9)
                            text += " assistant";
                        else if (receiveData[2] == 10)
                            text += " play pause music";
                        else if (receiveData[2] == 11)
                            text += " game mode";
                        else if (receiveData[2] == 12)
                            text += " ALGO";
                        if (receiveData[3] == 0x01)
                            text += ":SUCCESS";
                        else
                            text += ":FAIL";
                    }
                    ActivityUtils.showToast(text);
                } else if (msg == CommandSetConstants.MSG_RECEIVE_DATA) {
                    // Raw received data goes to the text box and is also written out through
                    // FileUtils under the CommandSet name.
                    command_set_receive_data.setText(messageStr);
                    FileUtils.writeTOfileAndActiveClear("CommandSet", messageStr);
                } else if (msg == CommandSetConstants.MSG_LEFT_BATTERY) {
                    text_left_battery.setText(messageStr);

                } else if (msg == CommandSetConstants.MSG_RIGHT_BATTERY) {
                    text_right_battery.setText(messageStr);
                } else if (msg == CommandSetConstants.MSG_FIT_TEST) {
                    // A fit-test result makes the button clickable again with its default label
                    // and shows the result text.
                    fit_test.setClickable(true);
                    fit_test.setText("Earbud Fit Test");
                    fit_text.setText(messageStr);
                }else if (msg == CommandSetConstants.MSG_IN_EAR_DETECTION) {
                    Log.i(TAG, "run: ------msg == COMMAND_SET_RECEIVE_IN_EAR_DETECTION_RESULT");
                    // Byte 0 selects the ear: 0 means both ears follow, 1 means left, anything
                    // else means right. Each ear then has two bytes. If the first is 0, detection
                    // is off (isClosed); otherwise a second byte of 0 means outEar and any other
                    // value inEar. Example: 00 01 01 00 gives left inEar and right isClosed. Byte
                    // 4 is read only when byte 3 is nonzero.
                    byte[] receiveData = ArrayUtil.toBytes(messageStr);
                    if (receiveData[0] == 0)
                    {//双耳同时返回
                        refreshInEarDetectionUI(true, receiveData[1] == 0 ? isClosed : receiveData[2] == 0 ? outEar : inEar);
                        refreshInEarDetectionUI(false, receiveData[3] == 0 ? isClosed : receiveData[4] == 0 ? outEar : inEar);
                    } else {
                        // For a single ear the same two bytes follow at positions 1 and 2.
                        // Example: 02 01 00 gives right outEar.
                        refreshInEarDetectionUI(receiveData[0] == 1, receiveData[1] == 0 ? isClosed : receiveData[2] == 0 ? outEar : inEar);
                    }
                }else if (msg == 517) {
                    // this message is ignored
                } else if (msg == CommandSetConstants.MSG_BUTTON_MAP) {

                    // Label for each function code. Index 0 is empty so that codes 1 to 12 index
                    // directly; these are the same codes curEarbudsClickType sends.
                    String buttonStr[] = {"", "Last Music", "Next Music", "ANC", "Call back", "Volume+", "Volume-", "Play music", "Stop music", "Wake up voice assistant", "play/pause", "game mode", "ALGO"};

                    // The map reply is read as eight pairs of slot number and function code, 16
                    // bytes in all. A label changes only when the slot byte holds its expected
                    // number, 1 to 8. Example: bytes 03 05 at positions 4 and 5 set button_state_3
                    // to Volume+. A function code above 12, or a negative byte, would index
                    // outside buttonStr and throw.
                    byte[] receiveData = ArrayUtil.toBytes(messageStr);
                    if (receiveData[0] == 0x01)
                        button_state_1.setText(buttonStr[receiveData[1]]);
                    if (receiveData[2] == 0x02)
                        button_state_2.setText(buttonStr[receiveData[3]]);
                    if (receiveData[4] == 0x03)
                        button_state_3.setText(buttonStr[receiveData[5]]);
                    if (receiveData[6] == 0x04)
                        button_state_4.setText(buttonStr[receiveData[7]]);
                    if (receiveData[8] == 0x05)
                        button_state_5.setText(buttonStr[receiveData[9]]);
                    if (receiveData[10] == 0x06)
                        button_state_6.setText(buttonStr[receiveData[11]]);
                    if (receiveData[12] == 0x07)
                        button_state_7.setText(buttonStr[receiveData[13]]);
                    if (receiveData[14] == 0x08)
                        button_state_8.setText(buttonStr[receiveData[15]]);
                } else if (msg == CommandSetConstants.MSG_PRODUCT_MODEL) {
                    // The model string decides which feature panels appear, and each shown
                    // feature's state is queried through getSwitchState. An unrecognised model
                    // shows no panel. No branch hides a panel, so panels from an earlier reply
                    // stay visible until initlayout rebuilds the layout.
                    command_set_current_product_model.setText("PRODUCT MODEL:" + messageStr);

                    if (messageStr.equals("IE2A")) {
                        linear_bes_spatial_state.setVisibility(View.VISIBLE);
                        // Each getSwitchState call starts its own thread with the same 50 ms
                        // sleep. The two or three queries issued for one model therefore fire at
                        // about the same moment, not one after another.
                        getSwitchState(CommandSetConstants.CMD_SPATIAL);
                    } else if (messageStr.equals("IM2_Dolby") || messageStr.equals("IM2_Dolby_Tianium") || messageStr.equals("R1")) {
                        linear_dolby_state.setVisibility(View.VISIBLE);
                        getSwitchState(CommandSetConstants.CMD_DOLBY);

                        linear_mimi_state.setVisibility(View.VISIBLE);
                        getSwitchState(CommandSetConstants.CMD_MIMI);
                    } else if (messageStr.equals("IH5")) {
                        linear_bes_spatial_state.setVisibility(View.VISIBLE);
                        getSwitchState(CommandSetConstants.CMD_SPATIAL);

                        linear_mimi_state.setVisibility(View.VISIBLE);
                        getSwitchState(CommandSetConstants.CMD_MIMI);

                        linear_anc_state.setVisibility(View.VISIBLE);
                        getSwitchState(CommandSetConstants.CMD_ANC);
                    } else if (messageStr.equals("IH6")) {
                        linear_ceva_state.setVisibility(View.VISIBLE);
                        getSwitchState(CommandSetConstants.CMD_CEVA);

                        linear_mimi_state.setVisibility(View.VISIBLE);
                        getSwitchState(CommandSetConstants.CMD_MIMI);

                        linear_anc_state.setVisibility(View.VISIBLE);
                        getSwitchState(CommandSetConstants.CMD_ANC);
                    } else if (messageStr.equals("R2")) {
                        linear_bes_spatial_state.setVisibility(View.VISIBLE);
                        getSwitchState(CommandSetConstants.CMD_SPATIAL);

                        linear_mimi_state.setVisibility(View.VISIBLE);
                        getSwitchState(CommandSetConstants.CMD_MIMI);

                        linear_anc_state.setVisibility(View.VISIBLE);
                        getSwitchState(CommandSetConstants.CMD_ANC);
                    } else if (messageStr.equals("B2")) {
                        linear_mimi_state.setVisibility(View.VISIBLE);
                        getSwitchState(CommandSetConstants.CMD_MIMI);
                    } else if (messageStr.equals("Anavrin") || messageStr.equals("Nebula") || messageStr.equals("Zenith")) {
                        linear_dolby_state.setVisibility(View.VISIBLE);
                        getSwitchState(CommandSetConstants.CMD_DOLBY);

                        linear_mimi_state.setVisibility(View.VISIBLE);
                        getSwitchState(CommandSetConstants.CMD_MIMI);

                        linear_anc_state.setVisibility(View.VISIBLE);
                        getSwitchState(CommandSetConstants.CMD_ANC);
                    }
                } else if (msg == CommandSetConstants.MSG_ANC) {
                    // ANC mode codes 1, 2 and 3 match the values onCheckedChanged sends with
                    // sub-command 2. The flag brackets only the check calls. A mode code outside 1
                    // to 3 leaves the group as it was.
                    isReceiveButtonCmd = true;
                    byte[] receiveData = ArrayUtil.toBytes(messageStr);
                    if (receiveData[0] == 0x01)
                        regulate_anc_type.check(R.id.regulate_anc_anc);
                    else if (receiveData[0] == 0x02)
                        regulate_anc_type.check(R.id.regulate_anc_ambient);
                    else if (receiveData[0] == 0x03)
                        regulate_anc_type.check(R.id.regulate_anc_default);
                    isReceiveButtonCmd = false;
                }  else if (msg == CommandSetConstants.MSG_EQ) {
                    isReceiveButtonCmd = true;
                    byte[] receiveData = ArrayUtil.toBytes(messageStr);
                    if (receiveData[0] == 0x01)
                        eq_switch_type.check(R.id.eq_switch_open);
                    else if (receiveData[0] == 0x02)
                        eq_switch_type.check(R.id.eq_switch_off);
                    // The flag is cleared before the early return below; otherwise it would stay
                    // true and make onCheckedChanged ignore every later user choice.
                    isReceiveButtonCmd = false;
                    // A preset byte of 0 means there is no preset to show, and return leaves only
                    // this runnable. A one-byte reply would throw here, since byte 1 is read
                    // without a check.
                    if (receiveData[1] == 0x00)
                        return;
                    isReceiveButtonCmd = true;
                    // Preset codes 2 to 6 are the same codes eq_basetype produces when a preset is
                    // picked by hand.
                    if (receiveData[1] == 0x02)
                        eq_basetype.check(R.id.eq_basetype_pop);
                    else if (receiveData[1] == 0x03)
                        eq_basetype.check(R.id.eq_basetype_rock);
                    else if (receiveData[1] == 0x04)
                        eq_basetype.check(R.id.eq_basetype_jazz);
                    else if (receiveData[1] == 0x05)
                        eq_basetype.check(R.id.eq_basetype_classic);
                    else if (receiveData[1] == 0x06)
                        eq_basetype.check(R.id.eq_basetype_country);
                    isReceiveButtonCmd = false;
                } else if (msg == CommandSetConstants.MSG_VERSION) {
                    command_set_current_version.setText(messageStr);
                } else if (msg == CommandSetConstants.MSG_DOLBY) {
                    isReceiveButtonCmd = true;
                    byte[] receiveData = ArrayUtil.toBytes(messageStr);
                    // Byte 0 is the switch: 1 on and 2 off, each also updating the title text and
                    // colour. Other values change nothing.
                    if (receiveData[0] == 0x01) {
                        dolby_switch_type.check(R.id.dolby_switch_open);
                        dolby_switch_title.setText("Dolby State: ON");
                        dolby_switch_title.setTextColor(getColor(R.color.green));
                    } else if (receiveData[0] == 0x02) {
                        dolby_switch_type.check(R.id.dolby_switch_off);
                        dolby_switch_title.setText("Dolby State: OFF");
                        dolby_switch_title.setTextColor(getColor(R.color.fff06e6e));
                    }
                    isReceiveButtonCmd = false;

                    // An optional second byte is the sound type and is copied straight into
                    // curDolbyType. refreshDolbyButtonUI runs outside the flag because it only
                    // changes backgrounds and sends nothing.
                    if (receiveData.length > 1) {
                        curDolbyType = receiveData[1];
                        refreshDolbyButtonUI();
                    }
                } else if (msg == CommandSetConstants.MSG_SPATIAL) {
                    isReceiveButtonCmd = true;
                    byte[] receiveData = ArrayUtil.toBytes(messageStr);
                    // Same coding as the other switches: 1 on, 2 off.
                    if (receiveData[0] == 0x01)
                        bes_spatial_switch_type.check(R.id.bes_spatial_switch_open);
                    else if (receiveData[0] == 0x02)
                        bes_spatial_switch_type.check(R.id.bes_spatial_switch_off);
                    isReceiveButtonCmd = false;
                } else if (msg == CommandSetConstants.MSG_MIMI) {
                    isReceiveButtonCmd = true;
                    byte[] receiveData = ArrayUtil.toBytes(messageStr);
                    // Byte 0 is the switch, as in the other panels. When more bytes follow, byte 1
                    // is the preset (1, 2, 3) and byte 2 the intensity (1, 2, 3), the same codes
                    // sent with sub-commands 3 and 4. A two-byte reply would throw at byte 2.
                    if (receiveData[0] == 0x01)
                        mimi_switch_type.check(R.id.mimi_switch_open);
                    else if (receiveData[0] == 0x02)
                        mimi_switch_type.check(R.id.mimi_switch_off);

                    if (receiveData.length > 1) {
                        if (receiveData[1] == 0x01)
                            mimi_switch_preset.check(R.id.mimi_switch_preset_18);
                        else if (receiveData[1] == 0x02)
                            mimi_switch_preset.check(R.id.mimi_switch_preset_45);
                        else if (receiveData[1] == 0x03)
                            mimi_switch_preset.check(R.id.mimi_switch_preset_60);

                        if (receiveData[2] == 0x01)
                            mimi_switch_intensity.check(R.id.mimi_switch_intensity_0);
                        else if (receiveData[2] == 0x02)
                            mimi_switch_intensity.check(R.id.mimi_switch_intensity_0_5);
                        else if (receiveData[2] == 0x03)
                            mimi_switch_intensity.check(R.id.mimi_switch_intensity_1_0);
                    }
                    isReceiveButtonCmd = false;
                } else if (msg == CommandSetConstants.MSG_CEVA) {
                    isReceiveButtonCmd = true;
                    byte[] receiveData = ArrayUtil.toBytes(messageStr);
                    if (receiveData[0] == 0x01)
                        ceva_switch_type.check(R.id.ceva_switch_open);
                    else if (receiveData[0] == 0x02)
                        ceva_switch_type.check(R.id.ceva_switch_off);
                    isReceiveButtonCmd = false;
                }

            }
        });
    }

    /**
     * Queries one feature switch. After 50 ms on a new thread it posts sub-command 1 for the given
     * command back to the UI thread, and the matching MSG_ branch handles the reply. An interrupt
     * during the sleep is rethrown as RuntimeException on that background thread.
     */
    private void getSwitchState(byte type) {
        // query the switch state after a short delay
        int delayTime = 50;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(delayTime);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Sub-command 1 reads the state. onCheckedChanged uses 2 to set a
                            // switch, and 3 and 4 for the CMD_MIMI preset and intensity.
                            mPresenter.sendTestData(type, true, (byte) 1);
                        }
                    });
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        });
        thread.start();
    }

    /**
     * Replaces the connection page with the test layout, so every view reference taken before is
     * stale; all widgets, including the toolbar and log views, are bound again. It runs on each
     * successful connect and then sends the first queries: SPP state, in-ear detection and the
     * button map at once, then version, button map, EQ and product model 50 ms apart.
     */
    public void initlayout() {
        setContentView(R.layout.activity_commandset);
        inittoolbar(cur_title);
        logV = findViewById(R.id.logV);
        done = findViewById(R.id.done);
        loginfo = findViewById(R.id.loginfo);
        tv_title.setOnClickListener(instance);

        done.setOnClickListener(instance);
        earbuds_click_func_0 = findViewById(R.id.earbuds_click_func_0);
        earbuds_click_func_1 = findViewById(R.id.earbuds_click_func_1);
        earbuds_click_func_2 = findViewById(R.id.earbuds_click_func_2);
        earbuds_click_func_3 = findViewById(R.id.earbuds_click_func_3);

        earbuds_click_left = findViewById(R.id.earbuds_click_left);
        earbuds_click_right = findViewById(R.id.earbuds_click_right);
        earbuds_double_click_left = findViewById(R.id.earbuds_double_click_left);
        earbuds_double_click_right = findViewById(R.id.earbuds_double_click_right);
        earbuds_triple_click_left = findViewById(R.id.earbuds_triple_click_left);
        earbuds_triple_click_right = findViewById(R.id.earbuds_triple_click_right);
        earbuds_long_press_left = findViewById(R.id.earbuds_long_press_left);
        earbuds_long_press_right = findViewById(R.id.earbuds_long_press_right);

        factory_reset_cmd_set = findViewById(R.id.factory_reset_cmd_set);
        play = findViewById(R.id.play);
        pause = findViewById(R.id.pause);
        next = findViewById(R.id.next);
        prev = findViewById(R.id.prev);
        button_get_left_battery = findViewById(R.id.button_get_left_battery);
        text_left_battery = findViewById(R.id.text_left_battery);
        button_get_right_battery = findViewById(R.id.button_get_right_battery);
        text_right_battery = findViewById(R.id.text_right_battery);
        eq_test = findViewById(R.id.eq_test);
        eq_text = findViewById(R.id.eq_text);

        command_set_receive_data = findViewById(R.id.command_set_receive_data);

        eq_basetype = findViewById(R.id.eq_basetype);
        command_set_current_product_model = findViewById(R.id.command_set_current_product_model);
        command_set_current_version = findViewById(R.id.command_set_current_version);
        regulate_anc_type = findViewById(R.id.regulate_anc_type);
        eq_switch_type = findViewById(R.id.eq_switch_type);
        dolby_switch_type = findViewById(R.id.dolby_switch_type);
        bes_spatial_switch_type = findViewById(R.id.bes_spatial_switch_type);
        mimi_switch_type = findViewById(R.id.mimi_switch_type);
        ceva_switch_type = findViewById(R.id.ceva_switch_type);

        mimi_switch_preset = findViewById(R.id.mimi_switch_preset);
        mimi_switch_intensity = findViewById(R.id.mimi_switch_intensity);

        disconnect = findViewById(R.id.disconnect);

        // The four function groups share one listener, which keeps their selections in step.
        earbuds_click_func_0.setOnCheckedChangeListener(instance);
        earbuds_click_func_1.setOnCheckedChangeListener(instance);
        earbuds_click_func_2.setOnCheckedChangeListener(instance);
        earbuds_click_func_3.setOnCheckedChangeListener(instance);

        factory_reset_cmd_set.setOnClickListener(instance);
        earbuds_click_left.setOnClickListener(instance);
        earbuds_click_right.setOnClickListener(instance);
        earbuds_double_click_left.setOnClickListener(instance);
        earbuds_double_click_right.setOnClickListener(instance);
        earbuds_triple_click_left.setOnClickListener(instance);
        earbuds_triple_click_right.setOnClickListener(instance);
        earbuds_long_press_left.setOnClickListener(instance);
        earbuds_long_press_right.setOnClickListener(instance);
        play.setOnClickListener(instance);
        pause.setOnClickListener(instance);
        next.setOnClickListener(instance);
        prev.setOnClickListener(instance);
        button_get_left_battery.setOnClickListener(instance);
        button_get_right_battery.setOnClickListener(instance);

        eq_test.setOnClickListener(instance);
        eq_basetype.setOnCheckedChangeListener(instance);
        regulate_anc_type.setOnCheckedChangeListener(instance);
        eq_switch_type.setOnCheckedChangeListener(instance);
        dolby_switch_type.setOnCheckedChangeListener(instance);
        bes_spatial_switch_type.setOnCheckedChangeListener(instance);
        mimi_switch_type.setOnCheckedChangeListener(instance);
        ceva_switch_type.setOnCheckedChangeListener(instance);
        mimi_switch_preset.setOnCheckedChangeListener(instance);
        mimi_switch_intensity.setOnCheckedChangeListener(instance);

        disconnect.setOnClickListener(instance);

        get_bt_state = findViewById(R.id.get_bt_state);
        get_bt_state.setOnClickListener(instance);
        bt_state_text = findViewById(R.id.bt_state_text);
        // The label is filled at once instead of waiting for the next 2000 ms poll.
        refreshBtState(mPresenter.getBtState());

        get_spp_state = findViewById(R.id.get_spp_state);
        get_spp_state.setOnClickListener(instance);
        spp_state_text = findViewById(R.id.spp_state_text);
        // SPP state query. Its flag is false, like the other parameterless queries.
        mPresenter.sendTestData(CommandSetConstants.CMD_SPP_STATE, false, (byte) 0);

        check_mic_state = findViewById(R.id.check_mic_state);
        check_mic_state.setOnClickListener(instance);
        mic_state_text = findViewById(R.id.mic_state_text);
        check_left_speaker = findViewById(R.id.check_left_speaker);
        check_left_speaker.setOnClickListener(instance);
        check_right_speaker = findViewById(R.id.check_right_speaker);
        check_right_speaker.setOnClickListener(instance);
        switchButton_in_ear_detection_left = findViewById(R.id.switchButton_in_ear_detection_left);
        switchButton_in_ear_detection_right = findViewById(R.id.switchButton_in_ear_detection_right);
        switchButton_in_ear_detection_left.setOnCheckedChangeListener(instance);
        switchButton_in_ear_detection_right.setOnCheckedChangeListener(instance);
        text_in_ear_detection_left = findViewById(R.id.text_in_ear_detection_left);
        text_in_ear_detection_right = findViewById(R.id.text_in_ear_detection_right);
        // In-ear query with parameter 0. The reply sets the switches and labels through
        // refreshInEarDetectionUI.
        mPresenter.sendTestData(CommandSetConstants.CMD_IN_EAR_DETECTION, true, (byte) 0);

        button_state_1 = findViewById(R.id.button_state_1);
        button_state_2 = findViewById(R.id.button_state_2);
        button_state_3 = findViewById(R.id.button_state_3);
        button_state_4 = findViewById(R.id.button_state_4);
        button_state_5 = findViewById(R.id.button_state_5);
        button_state_6 = findViewById(R.id.button_state_6);
        button_state_7 = findViewById(R.id.button_state_7);
        button_state_8 = findViewById(R.id.button_state_8);

        dolby_switch_title = findViewById(R.id.dolby_switch_title);
        dolby_type_natual = findViewById(R.id.dolby_type_natual);
        dolby_type_natual.setOnClickListener(instance);

        dolby_type_movie = findViewById(R.id.dolby_type_movie);
        dolby_type_movie.setOnClickListener(instance);

        linear_dolby_state = findViewById(R.id.linear_dolby_state);
        linear_bes_spatial_state = findViewById(R.id.linear_bes_spatial_state);
        linear_mimi_state = findViewById(R.id.linear_mimi_state);
        linear_ceva_state = findViewById(R.id.linear_ceva_state);
        linear_anc_state = findViewById(R.id.linear_anc_state);
        fit_test = findViewById(R.id.fit_test);
        fit_text = findViewById(R.id.fit_text);

        // getButtonState sleeps 100 ms on this thread before sending, which delays the rest of
        // initlayout by that much.
        getButtonState();
        // send the initial queries one after another with a short delay
        int delayTime = 50;
        // The four queries are spaced by a 50 ms sleep before each post, about 200 ms in all.
        // Product model comes last, and its reply starts the per-feature getSwitchState queries.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(delayTime);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mPresenter.sendGetVersionCrcData();
                        }
                    });
                    Thread.sleep(delayTime);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mPresenter.sendTestData(CommandSetConstants.CMD_BUTTON_MAP, false, (byte) 0);
                        }
                    });
                    Thread.sleep(delayTime);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mPresenter.sendTestData(CommandSetConstants.CMD_EQ, true, (byte) 1);
                        }
                    });
                    Thread.sleep(delayTime);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mPresenter.sendTestData(CommandSetConstants.CMD_PRODUCT_MODEL, false, (byte) 0);
                        }
                    });
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        });
        thread.start();
    }
    /**
     * Asks for the full button map. Every caller in this class runs on the UI thread, so the 100
     * ms sleep holds that thread before CMD_BUTTON_MAP is sent. After a button assignment in
     * onClick, the sleep also spaces this query from the preceding CMD_BUTTON_SET.
     */
    private void getButtonState() {
        try {
            Thread.sleep(100);
            mPresenter.sendTestData(CommandSetConstants.CMD_BUTTON_MAP, false, (byte) 0);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    protected void onDestroy() {
        // There is nothing to release here; polling was already stopped in onPause, which runs
        // before destruction.
        super.onDestroy();
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        Log.i(TAG, "onCheckedChanged: --------aaaaa");
        // Returns while a reply handler is checking buttons, so states reported by the device are
        // not echoed back as commands.
        if (isReceiveButtonCmd)
            return;
        Log.i(TAG, "onCheckedChanged: --------" + id);
        if (radioGroup == earbuds_click_func_0 || radioGroup == earbuds_click_func_1 || radioGroup == earbuds_click_func_2 || radioGroup == earbuds_click_func_3) {
            // The function choices are spread over four RadioGroups. Passing the id to all four
            // makes them act as one set: a group clears its own selection when it checks an id,
            // and whichever group holds the id marks it. Each group whose selection changes calls
            // this method again and repeats the same assignment. The recursion ends because check
            // does nothing for an id a group already holds.
            earbuds_click_func_0.check(id);
            earbuds_click_func_1.check(id);
            earbuds_click_func_2.check(id);
            earbuds_click_func_3.check(id);
        }
        switch (id) {
            // Codes 1 to 12 follow the buttons in order and match the buttonStr labels in the
            // MSG_BUTTON_MAP branch. Example: choosing volume_add stores 5, and a later
            // earbuds_click_left sends 1, 1, 5.
            case R.id.earbuds_click_func_last_music:
                curEarbudsClickType = 1;
                break;
            case R.id.earbuds_click_func_next_music:
                curEarbudsClickType = 2;
                break;
            case R.id.earbuds_click_func_ambient_music:
                curEarbudsClickType = 3;
                break;
            case R.id.earbuds_click_func_call_back:
                curEarbudsClickType = 4;
                break;
            case R.id.earbuds_click_func_volume_add:
                curEarbudsClickType = 5;
                break;
            case R.id.earbuds_click_func_volume_lose:
                curEarbudsClickType = 6;
                break;
            case R.id.earbuds_click_func_play_music:
                curEarbudsClickType = 7;
                break;
            case R.id.earbuds_click_func_stop_music:
                curEarbudsClickType = 8;
                break;
            case R.id.earbuds_click_func_assistant:
                curEarbudsClickType = 9;
                break;
            case R.id.earbuds_click_func_play_pause_music:
                curEarbudsClickType = 10;
                break;
            case R.id.earbuds_click_func_game_mode:
                curEarbudsClickType = 11;
                break;
            case R.id.earbuds_click_func_algo:
                curEarbudsClickType = 12;
                break;
            // EQ preset codes start at 2. Nothing is sent until eq_test is pressed.
            case R.id.eq_basetype_pop:
                curEqBaseType = 2;
                break;
            case R.id.eq_basetype_rock:
                curEqBaseType = 3;
                break;
            case R.id.eq_basetype_jazz:
                curEqBaseType = 4;
                break;
            case R.id.eq_basetype_classic:
                curEqBaseType = 5;
                break;
            case R.id.eq_basetype_country:
                curEqBaseType = 6;
                break;
            // ANC mode is sent at once with sub-command 2 and mode 1, 2 or 3, the same codes the
            // MSG_ANC reply uses.
            case R.id.regulate_anc_anc:
                Log.i(TAG, "onCheckedChanged: --------regulate_anc_anc");
                mPresenter.sendTestData(CommandSetConstants.CMD_ANC, true, (byte) 2, (byte) 1);
                break;
            case R.id.regulate_anc_ambient:
                Log.i(TAG, "onCheckedChanged: --------regulate_anc_ambient");
                mPresenter.sendTestData(CommandSetConstants.CMD_ANC, true, (byte) 2, (byte) 2);
                break;
            case R.id.regulate_anc_default:
                Log.i(TAG, "onCheckedChanged: --------regulate_anc_default");
                mPresenter.sendTestData(CommandSetConstants.CMD_ANC, true, (byte) 2, (byte) 3);
                break;
            // Each on/off switch sends sub-command 2 with 1 for on and 2 for off, matching byte 0
            // of its reply.
            case R.id.eq_switch_open:
                mPresenter.sendTestData(CommandSetConstants.CMD_EQ, true, (byte) 2, (byte) 1);
                break;
            case R.id.eq_switch_off:
                mPresenter.sendTestData(CommandSetConstants.CMD_EQ, true, (byte) 2, (byte) 2);
                break;
            case R.id.dolby_switch_open:
                mPresenter.sendTestData(CommandSetConstants.CMD_DOLBY, true, (byte) 2, (byte) 1);
                break;
            case R.id.dolby_switch_off:
                mPresenter.sendTestData(CommandSetConstants.CMD_DOLBY, true, (byte) 2, (byte) 2);
                break;
            case R.id.bes_spatial_switch_open:
                mPresenter.sendTestData(CommandSetConstants.CMD_SPATIAL, true, (byte) 2, (byte) 1);
                break;
            case R.id.bes_spatial_switch_off:
                mPresenter.sendTestData(CommandSetConstants.CMD_SPATIAL, true, (byte) 2, (byte) 2);
                break;
            case R.id.mimi_switch_open:
                mPresenter.sendTestData(CommandSetConstants.CMD_MIMI, true, (byte) 2, (byte) 1);
                break;
            case R.id.mimi_switch_off:
                mPresenter.sendTestData(CommandSetConstants.CMD_MIMI, true, (byte) 2, (byte) 2);
                break;
            case R.id.ceva_switch_open:
                mPresenter.sendTestData(CommandSetConstants.CMD_CEVA, true, (byte) 2, (byte) 1);
                break;
            case R.id.ceva_switch_off:
                mPresenter.sendTestData(CommandSetConstants.CMD_CEVA, true, (byte) 2, (byte) 2);
                break;
            // CMD_MIMI presets use sub-command 3 and intensities use sub-command 4, each with
            // codes 1 to 3.
            case R.id.mimi_switch_preset_18:
                mPresenter.sendTestData(CommandSetConstants.CMD_MIMI, true, (byte) 3, (byte) 0x01);
                break;
            case R.id.mimi_switch_preset_45:
                mPresenter.sendTestData(CommandSetConstants.CMD_MIMI, true, (byte) 3, (byte) 0x02);
                break;
            case R.id.mimi_switch_preset_60:
                mPresenter.sendTestData(CommandSetConstants.CMD_MIMI, true, (byte) 3, (byte) 0x03);
                break;
            case R.id.mimi_switch_intensity_0:
                mPresenter.sendTestData(CommandSetConstants.CMD_MIMI, true, (byte) 4, (byte) 0x01);
                break;
            case R.id.mimi_switch_intensity_0_5:
                mPresenter.sendTestData(CommandSetConstants.CMD_MIMI, true, (byte) 4, (byte) 0x02);
                break;
            case R.id.mimi_switch_intensity_1_0:
                mPresenter.sendTestData(CommandSetConstants.CMD_MIMI, true, (byte) 4, (byte) 0x03);
                break;
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.act_connect;
    }

    @Override
    public void onErrorMessage(int code, HmDevice hmDevice) {

    }

    @Override
    public void onSuccessMessage(int code, HmDevice hmDevice) {

    }

    @Override
    public void onCheckedChanged(SwitchButton switchButton, boolean isChecked) {
        // switchButton_fit_test is never bound in this class, so this branch matches only if it is
        // set elsewhere.
        if (switchButton == switchButton_fit_test) {
            if (isChecked) {
                fit_test.setClickable(true);
                fit_test.setText("Earbud Fit Test");
            }
            else {
                fit_test.setClickable(true);
                fit_test.setText("Close Fit Test");
            }
        } else if (switchButton == switchButton_in_ear_detection_left) {
            // The label shows a pending state at once. Then side 1 (left) or 2 (right) is sent
            // with 1 to enable or 0 to disable detection. When a MSG_IN_EAR_DETECTION reply
            // arrives, it replaces the pending text with the reported state.
            refreshInEarDetectionUI(true, isChecked ? beOpening : beCloseing);
            mPresenter.sendTestData(CommandSetConstants.CMD_IN_EAR_DETECTION, true, (byte) 1, isChecked ? (byte)0x01 : (byte)0x00);
        } else if (switchButton == switchButton_in_ear_detection_right) {
            refreshInEarDetectionUI(false, isChecked ? beOpening : beCloseing);
            mPresenter.sendTestData(CommandSetConstants.CMD_IN_EAR_DETECTION, true, (byte) 2, isChecked ? (byte)0x01 : (byte)0x00);
        }
    }

    /**
     * isLeft selects the left or right label and switch. The text is always set; colour and switch
     * follow only when state is one of the label strings compared below.
     */
    private void refreshInEarDetectionUI(boolean isLeft, String state) {
        Log.i(TAG, "refreshInEarDetectionUI: ------" + isLeft + "----" + state);
        TextView textView = isLeft ? text_in_ear_detection_left : text_in_ear_detection_right;
        SwitchButton switchButton = isLeft ? switchButton_in_ear_detection_left : switchButton_in_ear_detection_right;
        textView.setText(state);
        textView.setTextColor(getColor(R.color.activityTextMainClor));
        // In-ear and out-of-ear both mean detection is on, so the switch is forced on for either.
        // A "turned off" state resets only the colour and leaves the switch as it was. Without the
        // effect, setChecked does not call onCheckedChanged, so a reported state is not sent back.
        switchButton.setEnableEffect(false);
        if (state.equals(inEar)) {
            switchButton.setChecked(true);
            textView.setTextColor(getColor(R.color.green));
        } else if (state.equals(outEar)) {
            switchButton.setChecked(true);
            textView.setTextColor(getColor(R.color.fff06e6e));
        } else if (state.equals(beOpening) || state.equals(beCloseing)) {
            textView.setTextColor(getColor(R.color.black));
        }
        switchButton.setEnableEffect(true);
    }

    /**
     * Both buttons are reset to the normal background first, so at most one is highlighted. Value
     * 1 highlights dolby_type_natual, 2 highlights dolby_type_movie, and 0 or any other value
     * highlights neither. The value is also written to the log through addlog.
     */
    private void refreshDolbyButtonUI() {

        addlog("refreshDolbyButtonUI----" + curDolbyType);
        dolby_type_natual.setBackground(getDrawable(R.drawable.ota_button_bg_press));
        dolby_type_movie.setBackground(getDrawable(R.drawable.ota_button_bg_press));

        switch (curDolbyType) {
            case 1:
                dolby_type_natual.setBackground(getDrawable(R.drawable.ota_click));
                break;
            case 2:
                dolby_type_movie.setBackground(getDrawable(R.drawable.ota_click));
                break;
        }

    }

    @Override
    public void scrollViewDidScroll(int scrollY, int maxY) {

    }

    @Override
    public void onMicStateChanged(int state, String text) {
        Log.i(TAG, "onMicStateChanged: --------" + state +"----" + text);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // state 0 means the mic check passed, and 1 is a progress update with text as the
                // percentage. Any other value is a failure whose text is shown as a toast. Both 0
                // and failure re-enable the check buttons.
                if (state == 0) {
                    refreshSpeakerButtonState(true, 2);
                    mic_state_text.setText("mic state normal");
                    mic_state_text.setTextColor(getColor(R.color.green));
                } else if (state == 1) {
                    mic_state_text.setTextColor(getColor(R.color.black));
                    mic_state_text.setText("Detection progress：" + text + "%");
                } else {
                    ActivityUtils.showToast(text);
                    refreshSpeakerButtonState(true, 2);
                    mic_state_text.setText("mic state abnormality");
                    mic_state_text.setTextColor(getColor(R.color.fff06e6e));
                }
            }
        });
    }
}
