package com.brivira.chengmao.besall.allbase.view.base;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.brivira.chengmao.R;

/**
 * Base of the BES screens. onCreate calls, in this order: setInstance, initBeforeSetContent,
 * setContentView(getContentViewId()), createPresenter, then binds tv_title and mToolbar when the
 * layout has R.id.tv_title / R.id.toolbar, then bindView and initView. onDestroy calls
 * removeInstance; mPresenter stays set so a subclass can still use it after super.onDestroy().
 */
public abstract class BaseActivity<V, P extends BasePresenter<V>> extends AppCompatActivity {

    protected final String TAG = getClass().getSimpleName();
    protected P mPresenter;
    protected TextView tv_title;
    protected Toolbar mToolbar;
    /** log panel of screens that have one (bound by the subclass) */
    protected TextView logV;
    protected View done;
    protected View loginfo;
    protected View scr_policy;
    /** made by loadanimdrawable, shown by loadinganim */
    protected Dialog loadingDialog;

    protected abstract P createPresenter();

    protected abstract void initBeforeSetContent();

    protected abstract int getContentViewId();

    protected abstract void bindView();

    protected abstract void initView();

    protected abstract void setInstance();

    protected abstract void removeInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setInstance();
        initBeforeSetContent();
        setContentView(getContentViewId());
        mPresenter = createPresenter();
        tv_title = findViewById(R.id.tv_title);
        mToolbar = findViewById(R.id.toolbar);
        bindView();
        initView();
    }

    @Override
    protected void onDestroy() {
        if (loadingDialog != null) loadingDialog.dismiss();
        removeInstance();
        super.onDestroy();
    }

    /**
     * Makes the layout's toolbar the action bar with a back arrow, and shows title in tv_title.
     */
    protected void inittoolbar(String title) {
        tv_title = findViewById(R.id.tv_title);
        mToolbar = findViewById(R.id.toolbar);
        if (tv_title != null) tv_title.setText(title);
        if (mToolbar != null) {
            mToolbar.setTitle("");
            setSupportActionBar(mToolbar);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeButtonEnabled(true);
            }
        }
    }

    /**
     * Creates the loading dialog (a spinner that cannot be cancelled by touch).
     */
    protected void loadanimdrawable() {
        if (loadingDialog != null) return;
        loadingDialog = new Dialog(this);
        loadingDialog.setCancelable(false);
        loadingDialog.setContentView(new ProgressBar(this),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Shows the loading dialog.
     */
    protected void loadinganim() {
        loadanimdrawable();
        if (!isFinishing()) loadingDialog.show();
    }

    /**
     * Appends a line to logV, on the main thread.
     */
    protected void addlog(String text) {
        runOnUiThread(() -> {
            if (logV != null) logV.append(text + "\n");
        });
    }
}
