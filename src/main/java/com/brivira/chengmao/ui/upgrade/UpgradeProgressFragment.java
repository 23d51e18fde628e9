package com.brivira.chengmao.ui.upgrade;

import androidx.fragment.app.Fragment;

/**
 * The destination navigation_upgrade_progress of the navigation graph (mobile_navigation); nothing in the tree
 * codes what it shows yet.
 */
public class UpgradeProgressFragment extends Fragment {
}
