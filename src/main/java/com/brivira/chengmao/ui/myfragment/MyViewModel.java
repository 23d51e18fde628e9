package com.brivira.chengmao.ui.myfragment;

import androidx.lifecycle.ViewModel;

/**
 * Named by the component tree (GaiaClientApplication_HiltComponents); nothing in the tree codes its
 * state yet.
 */
public class MyViewModel extends ViewModel {
}
