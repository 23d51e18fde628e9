package com.brivira.chengmao.ui.myfragment;

import androidx.fragment.app.Fragment;

/**
 * The fragment that preference_download's binding holds as its progress variable.
 */
public class MyFragment extends Fragment {
}
