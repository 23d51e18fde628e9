/*
 * Settings screen that loads switch states and BLE/SPP interval values from stored preferences,
 * writes each change straight back, and lists files from the app's external "OTA" folder so they
 * can be deleted. Setup runs through the base activity hooks: initBeforeSetContent builds the file
 * list and opens the agreement preferences, bindView looks up the widgets, and initView fills them
 * and attaches listeners, mostly registered on the static instance. File rows carry integer tags,
 * 100 plus the list index on delete buttons and 200 plus the index on path buttons, and onClick
 * turns these back into indexes of filePathList. The list is rebuilt in onResume and after each
 * successful delete, and a privacy agreement panel is shown while its stored flag is true.
 */
package com.brivira.chengmao.besall.allbase.view.activity.tools.SettingActivity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.suke.widget.SwitchButton;
import com.brivira.chengmao.R;
import com.brivira.chengmao.bes.bessdk.utils.ArrayUtil;
import com.brivira.chengmao.bes.bessdk.utils.SPHelper;
import com.brivira.chengmao.besall.allbase.common.utils.ActivityUtils;
import com.brivira.chengmao.besall.allbase.common.utils.FileUtils;
import com.brivira.chengmao.besall.allbase.view.activity.tools.confirmdialog.ConfirmDialog;
import com.brivira.chengmao.besall.allbase.view.activity.tools.confirmdialog.ConfirmDialoglistener;
import com.brivira.chengmao.besall.allbase.view.base.BaseActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends BaseActivity<ISettingActivity, SettingPresenter>
        implements ISettingActivity,
        View.OnClickListener,
        SwitchButton.OnCheckedChangeListener {

    private String logPath = FileUtils.getFolderPath() + "BES/LogData/OTA/";
    /**
     * Rebuilt by initFilePathResource; each bean's index here equals its tag minus 100, which
     * onClick and the confirm dialog rely on.
     */
    private List<SettingBean> filePathList = new ArrayList<SettingBean>();

    private TextView version_text;
    private SwitchButton switchButton, switchButton_tota, switchButton_totav2, switchButton_phy2m, switchButton_use_normal_connect;
    private Button version_button;
    private EditText ble_interval;
    private EditText spp_interval;
    private ListView locolLog_list;

    private Button privacy_policy, agree, disagree, ack_btn_0;
    private TextView agreeTV;
    private View agree_view;

    private ScrollView whole_scr, scr_policy;

    private ImageView ack_image_0;

    private String curTitle;
    /**
     * Static reference to the live activity, set in setInstance and cleared in removeInstance;
     * preference calls and listener registrations pass it as the context or listener.
     */
    private static SettingActivity instance;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    /**
     * True under this key means the agreement panel is shown; it is read with a default of true,
     * so the panel appears until Agree stores false.
     */
    private final String AGREE_KEY = "Bes_Agree_Key";

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Toolbar home finishes the screen, and the item is still passed on to the superclass
        // afterwards.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Counts version-button clicks in a burst; reset to 0 by message 1028 one second after the
     * last click, or at once when the ninth click shows the toast.
     */
    private int clickTimes = 0;

    /**
     * Acts only on what 1028, which clears the click counter; any other message is ignored.
     */
    public Handler mMsgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1028:
                    clickTimes = 0;
                    break;
            }

        }
    };

    @Override
    protected SettingPresenter createPresenter() {
        return new SettingPresenter();
    }

    @Override
    protected void initBeforeSetContent() {
        initFilePathResource();

        // Agreement state lives in its own private preferences file named "AGREE_KEY", separate
        // from the SPHelper keys; the editor is kept for the commits in onClick.
        preferences = this.getSharedPreferences("AGREE_KEY", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    @Override
    protected void bindView() {
        // Pan instead of resize when the keyboard opens, so the focused interval field is shifted
        // into view.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        switchButton_tota = (SwitchButton) findViewById(R.id.switchButton_tota);
        switchButton_totav2 = (SwitchButton) findViewById(R.id.switchButton_totav2);
        switchButton = (SwitchButton) findViewById(R.id.switchButton);
        locolLog_list = (ListView) findViewById(R.id.locolLog_list);

        version_text = (TextView) findViewById(R.id.version_text);
        version_button = (Button) findViewById(R.id.version_button);
        switchButton_phy2m = (SwitchButton) findViewById(R.id.switchButton_phy2m);
        switchButton_use_normal_connect = (SwitchButton) findViewById(R.id.switchButton_use_normal_connect);

        privacy_policy = (Button) findViewById(R.id.privacy_policy);

        agree_view = findViewById(R.id.agree_view);

        agree = (Button) findViewById(R.id.agree);
        disagree = (Button) findViewById(R.id.disagree);
        agreeTV = (TextView) findViewById(R.id.agreeTV);

        whole_scr = (ScrollView) findViewById(R.id.whole_scr);
        scr_policy = (ScrollView) findViewById(R.id.scr_policy);

        ble_interval = (EditText) findViewById(R.id.ble_interval);
        spp_interval = (EditText) findViewById(R.id.spp_interval);

        ack_btn_0 = (Button) findViewById(R.id.ack_btn_0);
        ack_image_0 = (ImageView) findViewById(R.id.ack_image_0);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.act_setting;
    }

    @Override
    protected void initView() {

        // Each switch is set from its stored flag before its listener is attached, so restoring
        // the state writes nothing back; every default is true except normal connect, which is
        // false.
        inittoolbar(getString(R.string.settings));

        // 加密sdk开关
        boolean bool = (boolean) SPHelper.getPreference(instance, "BES_TOTA_ENCRYPTION_KEY", true);
        switchButton_tota.setChecked(bool);
        switchButton_tota.setOnCheckedChangeListener(instance);

        //是否使用新版本totav2.0
        bool = (boolean) SPHelper.getPreference(instance, "BES_TOTA_USE_TOTAV2", true);
        switchButton_totav2.setChecked(bool);
        switchButton_totav2.setOnCheckedChangeListener(instance);
        // 是否保存log
        bool = (boolean) SPHelper.getPreference(instance, "BES_SAVE_LOG", true);
        switchButton.setChecked(bool);
        switchButton.setOnCheckedChangeListener(instance);

        bool = (boolean) SPHelper.getPreference(instance, "BES_USE_PHY_2M", true);
        switchButton_phy2m.setChecked(bool);
        switchButton_phy2m.setOnCheckedChangeListener(instance);

        bool = (boolean) SPHelper.getPreference(instance, "BES_USE_NORMAL_CONNECT", false);
        switchButton_use_normal_connect.setChecked(bool);
        switchButton_use_normal_connect.setOnCheckedChangeListener(instance);

        // Adapter and list height depend on filePathList, already built in initBeforeSetContent.
        initListView();


        version_text.setText(getVersionName(instance));
        version_button.setOnClickListener(instance);


        privacy_policy.setOnClickListener(instance);
        agree.setOnClickListener(instance);
        disagree.setOnClickListener(instance);
        agreeTV.setText(getString(R.string.agreement));
        // Overwrites the text set a few lines above, adding the label prefix; getVersionName gives
        // an empty string if the package lookup fails.
        version_text.setText(getString(R.string.appVersion) + ": " + getVersionName(instance));

        // With no stored value the default true applies, so a first visit shows the agreement
        // panel.
        if (preferences.getBoolean(AGREE_KEY, true)) {
            agree_view.setVisibility(View.VISIBLE);
        } else {
            agree_view.setVisibility(View.GONE);
        }

        // Touching the outer scroll view lets it intercept again; returning false leaves the event
        // to normal scrolling.
        whole_scr.setOnTouchListener(new View.OnTouchListener() {
                                         @Override
                                         public boolean onTouch(View v, MotionEvent event) {
                                             scr_policy.getParent().requestDisallowInterceptTouchEvent(false);
                                             return false;
                                         }
                                     }
        );
        // Touching the policy text asks its parent not to intercept, so the inner ScrollView
        // scrolls instead of the outer one.
        scr_policy.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        ack_btn_0.setOnClickListener(instance);

        // BLE 和 SPP 的间隔设置
        boolean value = (boolean) SPHelper.getPreference(instance, "BES_default_INTERVAL", true);
        String value_ble_interval = (String) SPHelper.getPreference(instance, "BES_BLE_INTERVAL", "50");
        String value_spp_interval = (String) SPHelper.getPreference(instance, "BES_SPP_INTERVAL", "30");

        // With defaults on, the fields are disabled and show 50 and 30 whatever custom values are
        // stored, and those stored values stay untouched; the text watchers are added only after
        // this, so these setText calls save nothing.
        if (value) {
            ack_image_0.setImageResource(R.drawable.ota_top_sele);
            defaultintervals = true;
            ble_interval.setEnabled(false);
            ble_interval.setText("50");
            spp_interval.setEnabled(false);
            spp_interval.setText("30");
        } else {
            ack_image_0.setImageResource(R.drawable.ota_top_nor);
            ble_interval.setEnabled(true);
            spp_interval.setEnabled(true);
            ble_interval.setText(value_ble_interval);
            spp_interval.setText(value_spp_interval);
            defaultintervals = false;
        }

        // Every edit is saved at once through set_bleintervals; this also fires when ack_btn_0
        // resets the text to 50, overwriting the stored custom value.
        ble_interval.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                set_bleintervals(ble_interval.getText().toString());
                Log.i(TAG, "afterTextChanged: +++" + ble_interval.getText().toString());
            }
        });

        // Same as the BLE field, storing under BES_SPP_INTERVAL.
        spp_interval.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                set_sppintervals(spp_interval.getText().toString());
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rescanning here picks up files created or removed while the screen was in the
        // background; on first start it repeats the scan from initBeforeSetContent.
        initFilePathResource();
        initListView();
    }

    /**
     * Replaces filePathList with a fresh list and leaves it empty when the external OTA directory
     * or its listing is unavailable; only entries whose full path contains " OTA", with the
     * leading space, are kept.
     */
    private void initFilePathResource() {
        filePathList = new ArrayList<SettingBean>();
        File externalFilesDir = this.getExternalFilesDir("OTA");
        if (externalFilesDir == null) {
            return;
        }
        File[] files = externalFilesDir.listFiles();
        if (files == null) {
            return;
        }
        for (int i = 0; i < files.length; i++) {
            String pat = files[i].getPath();
            Log.i(TAG, "initFilePathResource: 1" + pat);
            if (pat.contains(" OTA")) {
                String name = files[i].getName();
                Log.i(TAG, "initFilePathResource: 1111" + name);
                long fileSize = getFileSize(files[i].getAbsolutePath());
                String sizeText;
                // Unit is picked by threshold: 800 bytes gives "800 B", 1536 falls in the kB
                // branch and is divided by 1024.0, and 3145728 falls in the M branch and is
                // divided by 1048576.0.
                if (fileSize < 1024L) {
                    sizeText = fileSize + "" + " B";
                } else if (fileSize < 1024 * 1024L) {
                    sizeText = ArrayUtil.div(fileSize, 1024.0, 2) + "" + "kB";
                } else {
                    sizeText = ArrayUtil.div(fileSize, 1024.0 * 1024.0, 2) + "" + "M";
                }
                // tag - 100 is used as the index into filePathList
                SettingBean bean = new SettingBean(name, sizeText, filePathList.size() + 100, pat);
                Log.i(TAG, "initFilePathResource: path" + pat);
                Log.i(TAG, "initFilePathResource: name" + name);
                // Tags run 100, 101, ... in list order; from the 51st file the tag reaches 150,
                // and onClick no longer treats that row's buttons as file buttons.
                filePathList.add(bean);
            }
        }
    }

    /**
     * Reads the byte count from a FileChannel opened on the file; a missing path, a directory or
     * an I/O error is logged and yields 0, so such a file shows as "0 B". The channel is closed in
     * finally when it was opened.
     */
    public static long getFileSize(String filePath) {
        long size = 0;
        FileChannel fc = null;
        try {
            File f = new File(filePath);
            if (f.exists() && f.isFile()) {
                FileInputStream fis = new FileInputStream(f);
                fc = fis.getChannel(); //使用流new一个通道
                size = fc.size(); //获取通道大小
            } else {
                Log.e("getFileSize", "file doesn't exist or is not a file");
            }
        } catch (FileNotFoundException e) {
            Log.e("getFileSize", e.getMessage());
        } catch (IOException e) {
            Log.e("getFileSize", e.getMessage());
        } finally {
            if (null != fc) {
                try {
                    fc.close();
                } catch (IOException e) {
                    Log.e("getFileSize", e.getMessage());
                }
            }
        }
        return size;
    }

    /**
     * 获取版本名
     */
    public static String getVersionName(Context context) {
        // Empty string stays the result when the lookup throws NameNotFoundException.
        String appVersionName = "";
        try {
            appVersionName = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appVersionName;
    }

    /**
     * Builds a new adapter on each call and sets a fixed height of 174 pixels per file (58 × 3),
     * so 4 files give 696; the list sits inside the outer ScrollView and grows with the file
     * count.
     */
    private void initListView() {
        SettingAdapter adapter = new SettingAdapter(this, R.layout.act_setting_lsv, filePathList);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) locolLog_list.getLayoutParams();
        params.height = filePathList.size() * 58 * 3;
        locolLog_list.setLayoutParams(params);
        locolLog_list.setAdapter(adapter);
    }

    @Override
    protected void setInstance() {
        instance = this;
    }

    @Override
    protected void removeInstance() {
        instance = null;
    }

    /**
     * Tags 100–149 mark delete buttons and 200–249 path buttons; a view with any other tag or none
     * falls through to the switch on its id.
     */
    @Override
    public void onClick(View v) {

        // 点击删除按钮
        if (v.getTag() != null && v.getTag().getClass().equals(Integer.class)
                && ((int) v.getTag() > 99) && ((int) v.getTag() < 150)
        ) {
            // Tag 103 maps to index 3, matching the tag set in initFilePathResource; the file is
            // removed only after the confirm dialog.
            final int position = ((int) v.getTag()) - 100;
            SettingBean pathtemp = filePathList.get(position);
            showConfirmDialog(getString(R.string.delete) + " " + pathtemp.getName(), position);
            Log.i(TAG, "onClick: 11111" + pathtemp.getName());
        } else if (v.getTag() != null && v.getTag().getClass().equals(Integer.class)
                && ((int) v.getTag() > 199) && ((int) v.getTag() < 250)
        ) {
            // Path buttons carry the bean tag plus 100, so 203 also maps to index 3; the click
            // only shows the stored full path as a toast.
            final int position = ((int) v.getTag()) - 200;
            SettingBean pathtemp = filePathList.get(position);

            Log.i(TAG, "onClick: ---------" + logPath);
            Log.i(TAG, "onClick: ---------" + pathtemp.getName());
            ActivityUtils.showToast(pathtemp.getPath());
        } else {
            switch (v.getId()) {
                case R.id.ack_btn_0:
                    Log.i(TAG, "onClick: 11111");
                    // Toggles between fixed defaults and custom values, storing the mode under
                    // BES_default_INTERVAL. Switching to custom leaves 50 and 30 in the now
                    // editable fields; switching to defaults sets them, and the text watchers save
                    // them as the stored intervals.
                    if (defaultintervals) {
                        ack_image_0.setImageResource(R.drawable.ota_top_nor);
                        ble_interval.setEnabled(true);
                        spp_interval.setEnabled(true);
                        defaultintervals = false;
                        SPHelper.putPreference(instance, "BES_default_INTERVAL", false);
                    } else {
                        ack_image_0.setImageResource(R.drawable.ota_top_sele);
                        ble_interval.setEnabled(false);
                        spp_interval.setEnabled(false);
                        ble_interval.setText("50");
                        spp_interval.setText("30");
                        defaultintervals = true;
                        SPHelper.putPreference(instance, "BES_default_INTERVAL", true);
                    }
                    break;
                case R.id.version_button:
                    /// 删除未处理的延时
                    mMsgHandler.removeMessages(1028);
                    clickTimes += 1;
                    if (clickTimes > 8) {
                        clickTimes = 0;
                        ActivityUtils.showToast("特别感谢:\nAlex"
                                + "\nJordan"
                                + "\n陈明"
                                + "\n刘洋"
                                + "\n赵磊"
                                + "\n孙伟"
                                + "\n周强"
                                + "\n吴杰"
                        );
                    } else {
                        Message sMsg = mMsgHandler.obtainMessage(1028);
                        mMsgHandler.sendMessageDelayed(sMsg, 1000);
                    }
                    break;
                case R.id.privacy_policy:
                    // Reopens the agreement panel without changing the stored flag.
                    agree_view.setVisibility(View.VISIBLE);
                    break;
                case R.id.agree:
                    // Agreeing hides the panel and stores false so later visits skip it; commit
                    // writes synchronously.
                    agree_view.setVisibility(View.GONE);
                    editor.putBoolean(AGREE_KEY, false);
                    editor.commit(); // 提交修改
                    break;
                case R.id.disagree:
                    // Disagreeing keeps the flag true, so the panel shows again on the next visit,
                    // and closes the screen.
                    editor.putBoolean(AGREE_KEY, true);
                    editor.commit(); // 提交修改
                    finish();
                    break;
            }
        }
    }

    @Override
    public void onCheckedChanged(SwitchButton view, boolean isChecked) {
        if (view == switchButton_tota) {
            SPHelper.putPreference(instance, "BES_TOTA_ENCRYPTION_KEY", isChecked);
        } else if (view == switchButton_totav2) {
            SPHelper.putPreference(instance, "BES_TOTA_USE_TOTAV2", isChecked);
        } else if (view == switchButton) {
            SPHelper.putPreference(instance, "BES_SAVE_LOG", isChecked);
        } else if (view == switchButton_phy2m) {
            SPHelper.putPreference(instance, "BES_USE_PHY_2M", isChecked);
        } else if (view == switchButton_use_normal_connect) {
            SPHelper.putPreference(instance, "BES_USE_NORMAL_CONNECT", isChecked);
        }
    }

    /**
     * The file is deleted only on Yes, using the index captured when the dialog was built; if
     * File.delete returns false, the list and screen stay unchanged.
     */
    private void showConfirmDialog(String text, int position) {
        ConfirmDialog confirmDialog = new ConfirmDialog(instance, text, new ConfirmDialoglistener() {
            @Override
            public void confirmYes() {
                SettingBean pathtemp = filePathList.get(position);
                File file = new File(pathtemp.getPath());
                Log.i(TAG, "confirmYes: " + file);
                if (file.delete()) {
                    initFilePathResource();
                    initListView();
                }
            }

            @Override
            public void confirmNo() {

            }
        });
        // Showing is posted through runOnUiThread so it happens on the main thread wherever this
        // is called from.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                confirmDialog.show();
            }
        });
    }


    /**
     * Mirrors the stored BES_default_INTERVAL flag; onClick reads it to decide which way ack_btn_0
     * toggles.
     */
    public boolean defaultintervals = false;


    public void set_bleintervals(String inputText) {
        // Saves only when the field is non-empty, so clearing it keeps the last stored value; the
        // text is stored as typed, as a string.
        if (ble_interval.length() != 0) {
            SPHelper.putPreference(instance, "BES_BLE_INTERVAL", inputText);
            Log.i(TAG, "set_intervals: + " + inputText);
        }
    }

    public void set_sppintervals(String inputText) {
        // Same rule as the BLE field: an empty field leaves BES_SPP_INTERVAL unchanged.
        if (spp_interval.length() != 0) {
            SPHelper.putPreference(instance, "BES_SPP_INTERVAL", inputText);
        }
    }


}
