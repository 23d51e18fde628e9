/*
 * Shows an about screen with the app version and a privacy agreement panel whose visibility is
 * remembered in private SharedPreferences. The preferences and editor opened in
 * initBeforeSetContent are read in initView to decide whether the panel shows, and are written by
 * the agree and disagree buttons in onClick. The toolbar's overflow menu sends the settings item
 * through AboutUsPresenter, which starts the settings screen.
 */
package com.brivira.chengmao.besall.allbase.view.activity.tools.aboutus;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.brivira.chengmao.R;
import com.brivira.chengmao.bes.bessdk.utils.SPHelper;
import com.brivira.chengmao.besall.allbase.view.base.BaseActivity;

public class AboutUsActivity extends BaseActivity<IAboutUsActivity,AboutUsPresenter> implements IAboutUsActivity, View.OnClickListener {

    /**
     * Set in setInstance and cleared in removeInstance; initView uses it as the click listener and
     * as the context for the version lookup, and the menu passes it to the presenter.
     */
    private static AboutUsActivity instance = null;
    private Button privacy_policy;
    private Button agree;
    private Button disagree;
    private View agree_view;
    private TextView agreeTV;
    private TextView version_text;

    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    /**
     * A stored true, or no stored value at all, means the agreement panel is still shown; tapping
     * agree stores false.
     */
    private final String AGREE_KEY = "Bes_Agree_Key";

    @Override
    protected AboutUsPresenter createPresenter() {
        return new AboutUsPresenter();
    }

    @Override
    protected void initBeforeSetContent() {
        preferences = getSharedPreferences("AGREE_KEY", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    @Override
    protected void bindView() {
        privacy_policy = findViewById(R.id.privacy_policy);
        agree_view = findViewById(R.id.agree_view);
        privacy_policy = findViewById(R.id.privacy_policy);
        agree = findViewById(R.id.agree);
        disagree = findViewById(R.id.disagree);
        agreeTV = findViewById(R.id.agreeTV);
        version_text = findViewById(R.id.version_text);
        tv_title = findViewById(R.id.tv_title);
        mToolbar = findViewById(R.id.toolbar);
    }

    @Override
    protected void initView() {
        privacy_policy.setOnClickListener(this);
        privacy_policy.setOnClickListener(instance);
        agree.setOnClickListener(instance);
        disagree.setOnClickListener(instance);

        agreeTV.setText(getString(R.string.agreement));
        version_text.setText(getString(R.string.appVersion) + ": " + getVersionName(instance));

        // Defaults to true, so on a first launch with nothing saved the panel stays visible until
        // the user taps agree.
        if (preferences.getBoolean(AGREE_KEY, true)){
            agree_view.setVisibility(View.VISIBLE);
        }else {
            agree_view.setVisibility(View.GONE);
        }

        tv_title.setText("BES TOOLS");
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        // Relies on setSupportActionBar having just installed the toolbar as the action bar;
        // before that call getSupportActionBar would not return this toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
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
    protected int getContentViewId() {
        return R.layout.act_aboutus;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.main_bes, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_settings:
                mPresenter.goToSettingActivity(instance);
                break;
        }
        // Returns the superclass result even for the handled home and settings items.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.privacy_policy:
                // Reopens the panel without changing the stored flag, so it stays hidden on the
                // next launch if agreement was already saved.
                agree_view.setVisibility(View.VISIBLE);
                break;
            case R.id.agree:
                agree_view.setVisibility(View.GONE);
                // commit writes synchronously, so the choice is stored before the panel state is
                // relied on again.
                editor.putBoolean(AGREE_KEY,false);
                editor.commit();
                break;
            case R.id.disagree:
                // Disagree restores true so the panel shows on the next visit, then closes the
                // screen.
                editor.putBoolean(AGREE_KEY,true);
                editor.commit();
                finish();
            default:
                break;
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, not just on first creation, so the entry under
        // this name is removed each time.
        SPHelper.removePreference(this,"BES_SAVE_LOG_NAME");
    }

    /**
     * Reads versionName from this package's PackageInfo, or returns the empty string when the
     * lookup throws NameNotFoundException.
     */
    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }
}
