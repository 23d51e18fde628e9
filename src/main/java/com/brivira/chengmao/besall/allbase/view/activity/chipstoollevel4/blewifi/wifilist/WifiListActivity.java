/*
 * Shows a pull-to-refresh list of nearby Wi-Fi network names and returns the tapped name to the
 * calling screen. initView wires the list, the adapter and the refresh listener, then runs a first
 * scan; onRefresh empties the adapter and the name list and scans again. startScan fills listWifi
 * and the adapter together, one entry in each per new non-empty SSID, so row positions match
 * listWifi indices and onItemClick can look the name up by position. The chosen name goes back
 * under the CHOOSE_WIFI_RESULT_KEY extra with RESULT_OK.
 */
package com.brivira.chengmao.besall.allbase.view.activity.chipstoollevel4.blewifi.wifilist;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brivira.chengmao.R;
import com.brivira.chengmao.besall.allbase.view.activity.chipstoollevel4.blewifi.wifilist.adapter.WifiAdapter;
import com.brivira.chengmao.besall.allbase.view.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class WifiListActivity extends BaseActivity<IWifiListActivity, WifiListPresenter>
        implements IWifiListActivity,
        SwipeRefreshLayout.OnRefreshListener,
        AdapterView.OnItemClickListener {

    private final String TAG = this.getClass().getSimpleName();

    @Override
    protected int getContentViewId() {
        return R.layout.act_scan;
    }

    ListView mWifiListView;
    SwipeRefreshLayout mSwipeRefresh;
    TextView tips_text;


    private WifiAdapter mAdapter;
    /**
     * Static reference set in setInstance and cleared in removeInstance; bindView and startScan
     * use it as their context, so it has to be set before either runs.
     */
    private static WifiListActivity instance;
    private static BroadcastReceiver mBroadcastReceiver;

    /**
     * SSIDs in the same order the adapter shows them, so index i here is row i of the list, which
     * onItemClick relies on.
     */
    private List<String> listWifi;
    private WifiManager wifiManager;
    @Override
    protected WifiListPresenter createPresenter() {
        return new WifiListPresenter();
    }

    @Override
    protected void initBeforeSetContent() {
        listWifi = new ArrayList<>();
    }

    @Override
    protected void bindView() {
        tips_text = (TextView) findViewById(R.id.tips_text);
        tips_text.setVisibility(View.GONE);
        mAdapter = new WifiAdapter(instance);

        mWifiListView = (ListView) findViewById(R.id.devices);

        mSwipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);

        tv_title = (TextView) findViewById(R.id.tv_title);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
    }

    @Override
    protected void initView() {
        tv_title.setText("WIFI List");
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        mWifiListView = (ListView) findViewById(R.id.devices);
        mWifiListView.setAdapter(mAdapter);
        mWifiListView.setOnItemClickListener(this);
        mSwipeRefresh.setOnRefreshListener(this);
        // The first scan runs as soon as the screen is set up, without waiting for a pull.
        startScan();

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
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The back arrow closes the screen without calling setResult, so the caller receives
            // the default cancelled result.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        final Intent intent = new Intent();
        intent.putExtra("CHOOSE_WIFI_RESULT_KEY", listWifi.get(position));
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onRefresh() {
        if (mAdapter != null) {
            mAdapter.clear();
        }
        Log.i(TAG, "onRefresh: ------------");
        // The spinner is stopped at once because startScan runs synchronously here and does not
        // wait for new scan results.
        mSwipeRefresh.setRefreshing(false);
        // The adapter and listWifi are emptied together so row positions stay aligned with
        // listWifi after the new scan.
        listWifi = new ArrayList<>();
        startScan();
    }



    private void startScan()
    {

        // requestPermissions is asynchronous, so the scan below runs in this same call whatever
        // the user answers.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
        {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 0);
        }

        Log.i(TAG, "startScan: wifi");


        wifiManager = (WifiManager) instance.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifiManager.startScan();
        // getScanResults returns the results WifiManager currently holds; startScan only asks for
        // a new scan, whose results arrive later.
        List<ScanResult> results = wifiManager.getScanResults();

        for (int i = 0; i < results.size(); i++)
        {
            ScanResult scanResult = results.get(i);
            Log.i(TAG, "startScan: ---------" + scanResult.SSID);
            // Networks with an empty SSID are skipped, and a name seen on several access points is
            // added once; for example, results A, A, empty and B give the rows A and B.
            if (scanResult.SSID.length() > 0 && !listWifi.contains(scanResult.SSID))
            {
                listWifi.add(scanResult.SSID);
                mAdapter.add(scanResult.SSID);
            }
        }
    }
}
