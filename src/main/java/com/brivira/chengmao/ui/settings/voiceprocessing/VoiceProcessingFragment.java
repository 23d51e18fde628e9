package com.brivira.chengmao.ui.settings.voiceprocessing;

import androidx.fragment.app.Fragment;

/**
 * Named by the component tree (GaiaClientApplication_HiltComponents); nothing in the tree codes
 * what it shows yet.
 */
public class VoiceProcessingFragment extends Fragment {
}
