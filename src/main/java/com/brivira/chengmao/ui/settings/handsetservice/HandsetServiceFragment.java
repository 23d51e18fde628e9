package com.brivira.chengmao.ui.settings.handsetservice;

import androidx.fragment.app.Fragment;

/**
 * Named by the component tree (GaiaClientApplication_HiltComponents); nothing in the tree codes
 * what it shows yet.
 */
public class HandsetServiceFragment extends Fragment {
}
