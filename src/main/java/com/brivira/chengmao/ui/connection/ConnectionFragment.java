package com.brivira.chengmao.ui.connection;

import androidx.fragment.app.Fragment;

import com.brivira.chengmao.GaiaClientApplication;

/**
 * The destination navigation_connection of the navigation graph (mobile_navigation); nothing in the
 * tree codes what it shows yet.
 */
public class ConnectionFragment extends Fragment {
    /**
     * Disconnects the connected device through the application's connection repository; the
     * DISCONNECTED state is published to the subscribers.
     */
    public static void disConnect() {
        GaiaClientApplication.getInstance().connectionRepository.disconnect();
    }
}
