package com.brivira.chengmao.ui.discovery;

import androidx.fragment.app.Fragment;

/**
 * The destination navigation_discovery of the navigation graph (mobile_navigation); nothing in the tree
 * codes what it shows yet.
 */
public class DiscoveryFragment extends Fragment {
}
