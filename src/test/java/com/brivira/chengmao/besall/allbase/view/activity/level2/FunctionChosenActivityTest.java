/*
 * Taps each button of the functions menu and checks that it starts its screen: chip tools, watch
 * tools and about. After the three taps, no further activity may have been started.
 */
package com.brivira.chengmao.besall.allbase.view.activity.level2;

import static com.brivira.chengmao.besall.allbase.view.Screens.launch;
import static com.brivira.chengmao.besall.allbase.view.Screens.tap;
import static com.brivira.chengmao.besall.allbase.view.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.brivira.chengmao.R;
import com.brivira.chengmao.besall.allbase.view.activity.level3.FunctionToolsActivity;
import com.brivira.chengmao.besall.allbase.view.activity.level3.FunctionWatchActivity;
import com.brivira.chengmao.besall.allbase.view.activity.tools.aboutus.AboutUsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FunctionChosenActivityTest {

    @Test
    public void opensChipToolsWatchToolsAndAbout() {
        FunctionChosenActivity menu = launch(FunctionChosenActivity.class);
        assertEquals(menu.getString(R.string.bes_functions), text(menu, R.id.tv_title));
        // The two arrays pair by index, so each button's started screen is checked right after its
        // tap.
        int[] buttons = {R.id.chips_tools, R.id.watch_tools, R.id.about_us};
        Class<?>[] screens = {FunctionToolsActivity.class, FunctionWatchActivity.class, AboutUsActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            tap(menu, buttons[i]);
            assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
        assertNull(shadowOf(menu).getNextStartedActivity());
    }
}
