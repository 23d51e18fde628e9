package com.brivira.chengmao.ui.gestures.gestures;

import androidx.fragment.app.Fragment;

/**
 * Named by the component tree (GaiaClientApplication_HiltComponents); nothing in the tree codes
 * what it shows yet.
 */
public class GesturesFragment extends Fragment {
}
