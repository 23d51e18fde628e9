package com.brivira.chengmao.ui.settings.statistics.category;

import androidx.fragment.app.Fragment;

/**
 * Named by the component tree (GaiaClientApplication_HiltComponents); nothing in the tree codes
 * what it shows yet.
 */
public class StatisticsStatisticsFragment extends Fragment {
}
