/*
 * Empty view contract, used as the activity's type parameter for BaseActivity and BasePresenter.
 */
package com.brivira.chengmao.besall.allbase.view.activity.tools.AudioListActivity;

interface IAudioListActivity {


}
