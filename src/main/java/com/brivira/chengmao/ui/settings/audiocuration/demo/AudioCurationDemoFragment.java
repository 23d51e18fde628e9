package com.brivira.chengmao.ui.settings.audiocuration.demo;

import androidx.fragment.app.Fragment;

/**
 * Named by the component tree (GaiaClientApplication_HiltComponents); nothing in the tree codes
 * what it shows yet.
 */
public class AudioCurationDemoFragment extends Fragment {
}
