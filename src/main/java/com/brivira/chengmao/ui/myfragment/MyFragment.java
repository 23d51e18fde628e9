package com.brivira.chengmao.ui.myfragment;

import androidx.fragment.app.Fragment;

/**
 * Named by the component tree (GaiaClientApplication_HiltComponents) and by PreferenceDownloadBinding;
 * nothing in the tree codes what it shows yet.
 */
public class MyFragment extends Fragment {
}
