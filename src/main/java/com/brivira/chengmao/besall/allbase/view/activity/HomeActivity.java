/*
 * The launch screen. It shows an agreement panel until the user accepts and keeps that choice in
 * shared preferences. It also stores a connection-mode preference based on the Android version,
 * calls FileUtils.initBinFile, and opens FunctionChosenActivity from the entry button. Accepting
 * hides the panel, stores the flag and shows a dialog whose confirm button requests storage
 * permission. Declining keeps the not-accepted flag and closes the screen.
 */
package com.brivira.chengmao.besall.allbase.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brivira.chengmao.R;
import com.brivira.chengmao.bes.bessdk.utils.SPHelper;
import com.brivira.chengmao.besall.allbase.common.manager.PermissionManager;
import com.brivira.chengmao.besall.allbase.common.utils.ActivityUtils;
import com.brivira.chengmao.besall.allbase.common.utils.FileUtils;
import com.brivira.chengmao.besall.allbase.view.activity.level2.FunctionChosenActivity;
import com.brivira.chengmao.besall.allbase.view.activity.tools.confirmdialog.ConfirmDialog;
import com.brivira.chengmao.besall.allbase.view.activity.tools.confirmdialog.ConfirmDialoglistener;
import com.brivira.chengmao.besall.allbase.view.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends BaseActivity<IHomeActivity, HomePresenter> implements IHomeActivity, View.OnClickListener {
    /**
     * Set by setInstance and cleared by removeInstance. It is used below as the context and click
     * listener, so it must be set before initView runs.
     */
    private static HomeActivity instance = null;
    private final String TAG = getClass().getSimpleName();
    private Button entryBtn;
    private View agree_view;
    private Button privacy_policy, agree, disagree;
    private TextView agreeTV, version_text;
    static List<Integer> flashAddressList_receive = new ArrayList<>();
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    /**
     * Key of the stored flag: true or absent means not yet accepted, and false means accepted.
     */
    private final String AGREE_KEY = "Bes_Agree_Key";
    @Override
    protected HomePresenter createPresenter() {
        return new HomePresenter();
    }

    @Override
    protected void initBeforeSetContent() {
        // The preferences file is named "AGREE_KEY", while the flag inside it uses the
        // Bes_Agree_Key key. The editor is made once here and reused in onClick.
        preferences = getSharedPreferences("AGREE_KEY", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_main_bes;
    }

    @Override
    protected void bindView() {
        entryBtn = (Button) findViewById(R.id.entry_btn);
        agree_view = findViewById(R.id.agree_view);
        privacy_policy = (Button) findViewById(R.id.privacy_policy);
        agree = (Button) findViewById(R.id.agree);
        disagree = (Button) findViewById(R.id.disagree);
        agreeTV = (TextView) findViewById(R.id.agreeTV);
        version_text = (TextView) findViewById(R.id.version_text);
    }

    @Override
    protected void initView() {
        // Needs the views from bindView and the preferences from initBeforeSetContent.
        entryBtn.setOnClickListener(instance);
        privacy_policy.setOnClickListener(instance);
        agree.setOnClickListener(instance);
        disagree.setOnClickListener(instance);
        agreeTV.setText(getString(R.string.agreement));
        version_text.setText(getString(R.string.appVersion) + ": " + getVersionName(instance));
        // The default is true, so a first launch shows the agreement panel.
        if (preferences.getBoolean(AGREE_KEY, true)) {
            agree_view.setVisibility(View.VISIBLE);
        } else {
            agree_view.setVisibility(View.GONE);
        }
        // Android 12 及以上将 "BES_USE_NORMAL_CONNECT" 设置为false，否则设置为true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            SPHelper.putPreference(instance, "BES_USE_NORMAL_CONNECT", false);
        } else {
            SPHelper.putPreference(instance, "BES_USE_NORMAL_CONNECT", true);
        }
        // initBinFile runs on every initView, whether or not the user has accepted.
        FileUtils fileUtils = new FileUtils(instance);
        fileUtils.initBinFile();
    }

    // 通过getPackageManager() 获取本地版本info。
    public static String getVersionName(Context context) {
        // Stays empty if the package lookup throws.
        String versionName = "";
        try {
            PackageInfo pi = context.getPackageManager().
                    getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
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
        switch (v.getId()) {
            case R.id.entry_btn:
                Intent intent = new Intent();
                // gotoAct opens FunctionChosenActivity with an empty intent.
                ActivityUtils.gotoAct(intent, instance, FunctionChosenActivity.class);
                break;
            case R.id.privacy_policy:
                // Shows the panel again without changing the stored flag.
                agree_view.setVisibility(View.VISIBLE);
                break;
            case R.id.agree:
                agree_view.setVisibility(View.GONE);
                editor.putBoolean(AGREE_KEY, false);
                // commit writes synchronously, so the flag is saved before the dialog appears.
                editor.commit();
                showConfirmDialog(getString(R.string.permissions_guide));
                break;
            case R.id.disagree:
                // Keeps the not-accepted flag, so the panel shows again on the next launch.
                editor.putBoolean(AGREE_KEY, true);
                editor.commit();
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_bes, menu);
        return true;
    }

    private void showConfirmDialog(String s) {
        // Confirm requests WRITE_EXTERNAL_STORAGE through PermissionManager. No does nothing, and
        // the panel has already been hidden by then.
        ConfirmDialog confirmDialog = new ConfirmDialog(instance, s,
                new ConfirmDialoglistener() {
                    @Override
                    public void confirmYes() {
                        //Android系统权限申请
                        PermissionManager.getInstance().requestPermissions(
                                HomeActivity.this, null, "android.permission.WRITE_EXTERNAL_STORAGE");
                    }

                    @Override
                    public void confirmNo() {

                    }
                });
        // runOnUiThread runs the action at once when called on the UI thread, as it is from
        // onClick.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                confirmDialog.show();
            }
        });
    }

}
