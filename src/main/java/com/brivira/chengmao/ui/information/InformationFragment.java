package com.brivira.chengmao.ui.information;

import androidx.fragment.app.Fragment;

/**
 * The destination navigation_information of the navigation graph (mobile_navigation); nothing in the tree
 * codes what it shows yet.
 */
public class InformationFragment extends Fragment {
}
