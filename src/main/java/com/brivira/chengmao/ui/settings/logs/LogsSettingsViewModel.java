package com.brivira.chengmao.ui.settings.logs;

import androidx.lifecycle.ViewModel;

/**
 * Named by the component tree (GaiaClientApplication_HiltComponents); nothing in the tree codes its
 * state yet.
 */
public class LogsSettingsViewModel extends ViewModel {
}
