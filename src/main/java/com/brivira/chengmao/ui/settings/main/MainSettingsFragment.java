package com.brivira.chengmao.ui.settings.main;

import androidx.fragment.app.Fragment;

/**
 * The destination navigation_settings of the navigation graph (mobile_navigation); nothing in the tree
 * codes what it shows yet.
 */
public class MainSettingsFragment extends Fragment {
}
