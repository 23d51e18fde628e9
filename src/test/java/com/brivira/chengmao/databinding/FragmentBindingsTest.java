/*
 * Each test inflates a generated binding with the Material-themed inflater shared from
 * ItemBindingsTest. It sets the binding's variables through typed setters or setVariable, then
 * calls executePendingBindings so the values reach the views. It reads back text, visibility,
 * content description and image resource. The information tests move from full data, to one
 * battery at a time, to all nulls, so each row's and each container's visibility rule is
 * exercised. setVariable returns true only for ids the layout declares, which the tests use to
 * check both the routing and the rejection of an undeclared id.
 */
package com.brivira.chengmao.databinding;

import static com.brivira.chengmao.databinding.ItemBindingsTest.imageRes;
import static com.brivira.chengmao.databinding.ItemBindingsTest.inflater;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.brivira.chengmao.R;
import com.brivira.chengmao.core.gaia.qtil.data.battery.Battery;
import com.brivira.chengmao.ui.common.ImageViewData;
import com.brivira.chengmao.ui.common.progress.ProgressFragmentViewData;
import com.brivira.chengmao.ui.common.progress.ProgressViewData;
import com.brivira.chengmao.ui.information.InformationViewData;
import com.brivira.chengmao.ui.myfragment.MyFragment;
import com.brivira.chengmao.ui.settings.musicprocessing.plotting.GraphView;

import java.util.EnumMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The fragment-level bindings: information, progress, music processing and the views-only ones. */
@RunWith(RobolectricTestRunner.class)
public class FragmentBindingsTest {

    /**
     * Fills every field except the serial numbers and battery levels with fixed values: an image,
     * name Buds, variant Pro, an address, app version 2.4.1, GAIA version 3, state Connected and
     * charging true.
     */
    private static InformationViewData information(String serial, String left, String right,
                                                   Map<Battery, String> levels) {
        return new InformationViewData(new ImageViewData(R.drawable.ic_media_play, "Earbuds"),
                "Buds", "Pro", "00:11:22:33:44:55", "2.4.1", 3, serial, left, right,
                "Connected", true, levels);
    }

    /**
     * Variable changes reach the views only when pending bindings run, so they are executed before
     * anything is read.
     */
    private static FragmentInformationBinding bind(InformationViewData data) {
        FragmentInformationBinding binding = FragmentInformationBinding.inflate(inflater());
        binding.setInformation(data);
        binding.executePendingBindings();
        return binding;
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    @Test
    public void informationShowsEveryRow() {
        Map<Battery, String> levels = new EnumMap<>(Battery.class);
        levels.put(Battery.LEFT_DEVICE, "L 80 %");
        levels.put(Battery.RIGHT_DEVICE, "R 70 %");
        levels.put(Battery.CHARGER_CASE, "Case 50 %");
        FragmentInformationBinding b = bind(information("S0", "S1", "S2", levels));

        // Several rows prefix their value with a label, and some content descriptions differ from
        // the shown text; the right serial S2, for example, is described as Serial number of the
        // right earbud: S2.
        assertEquals(R.drawable.ic_media_play, imageRes(b.deviceImage));
        assertEquals("Earbuds", b.deviceImage.getContentDescription());
        assertEquals("Buds", text(b.deviceName));
        assertEquals("Device name: Buds", b.deviceName.getContentDescription());
        assertEquals("Pro", text(b.deviceVariantName));
        assertEquals("Bluetooth address: 00:11:22:33:44:55", text(b.deviceAddress));
        assertEquals("Application version: 2.4.1", text(b.deviceApplicationVersion));
        assertEquals("GAIA version: 3", text(b.deviceGaiaVersion));
        assertEquals("GAIA version: 3", b.deviceGaiaVersion.getContentDescription());
        assertEquals("Left earbud: S1", text(b.deviceSerialNumberEarbudLeft));
        assertEquals("Serial number of the right earbud: S2", b.deviceSerialNumberEarbudRight.getContentDescription());
        // the earbuds have their own numbers, so the device's one is not shown
        assertEquals(View.GONE, b.deviceSerialNumber.getVisibility());
        assertEquals("L 80 %", text(b.deviceBatteryLevelLeft));
        assertEquals("R 70 %", text(b.deviceBatteryLevelRight));
        assertEquals("Case 50 %", text(b.deviceBatteryLevelCase));
        // No level is given for the device itself, so its battery row is gone while the left,
        // right and case rows show.
        assertEquals(View.GONE, b.deviceBatteryLevelDevice.getVisibility());
        assertEquals("Connected", text(b.connectionState));
        assertEquals("Connection state: Connected", b.connectionState.getContentDescription());
        assertEquals(View.VISIBLE, b.deviceCharging.getVisibility());
        // With every value set, all four containers show.
        for (View container : containers(b)) {
            assertEquals(View.VISIBLE, container.getVisibility());
        }
        assertEquals("Battery", text(b.deviceBatteryLevelTitle));
        assertEquals("Serial numbers", text(b.deviceSerialNumberTitle));
    }

    /** The battery levels, serial numbers, versions and states containers, in that order. */
    private static View[] containers(FragmentInformationBinding b) {
        return new View[] {(View) b.deviceBatteryLevelDevice.getParent(),
                (View) b.deviceSerialNumber.getParent(), (View) b.deviceAddress.getParent(),
                (View) b.connectionState.getParent()};
    }

    @Test
    public void eachBatteryShowsItsOwnRow() {
        for (Battery battery : Battery.values()) {
            // Each pass gives a level for a single battery and no serial numbers.
            FragmentInformationBinding b = bind(information(null, null, null, Map.of(battery, "42 %")));
            // The rows are in Battery ordinal order, so the row at battery.ordinal() is the one
            // that should show "42 %"; every other row is gone and empty.
            TextView[] rows = {b.deviceBatteryLevelDevice, b.deviceBatteryLevelLeft,
                    b.deviceBatteryLevelRight, b.deviceBatteryLevelCase};
            for (int i = 0; i < rows.length; i++) {
                boolean own = i == battery.ordinal();
                assertEquals(battery + " row " + i, own ? View.VISIBLE : View.GONE, rows[i].getVisibility());
                assertEquals(own ? "42 %" : "", text(rows[i]));
            }
        }
    }

    @Test
    public void informationWithoutValuesHidesEverything() {
        // All twelve constructor arguments null: every container, the name and the charging row
        // are gone, the image is cleared to resource 0, and its description falls back to
        // Headphones.
        FragmentInformationBinding b = bind(new InformationViewData(null, null, null, null, null,
                null, null, null, null, null, null, null));
        for (View container : containers(b)) {
            assertEquals(View.GONE, container.getVisibility());
        }
        assertEquals(View.GONE, b.deviceName.getVisibility());
        assertEquals(View.GONE, b.deviceCharging.getVisibility());
        assertEquals(0, imageRes(b.deviceImage));
        assertEquals("Headphones", b.deviceImage.getContentDescription());

        // only the address: the versions container still shows for it; only the device's own serial
        b.setInformation(new InformationViewData(null, null, null, "AA", null, null, "S0", null,
                null, null, false, null));
        b.executePendingBindings();
        // The address alone keeps the versions container visible, while the GAIA version row,
        // which has no value, is gone.
        assertEquals(View.VISIBLE, ((View) b.deviceAddress.getParent()).getVisibility());
        assertEquals(View.GONE, b.deviceGaiaVersion.getVisibility());
        // Without earbud serials the device serial shows and the earbud rows hide, the reverse of
        // the full-data case.
        assertEquals(View.VISIBLE, b.deviceSerialNumber.getVisibility());
        assertEquals("S0", text(b.deviceSerialNumber));
        assertEquals(View.GONE, b.deviceSerialNumberEarbudLeft.getVisibility());
        // charging known to be false: the states container shows, the charging row does not
        assertEquals(View.VISIBLE, ((View) b.connectionState.getParent()).getVisibility());
        assertEquals(View.GONE, b.deviceCharging.getVisibility());

        // A null InformationViewData hides the versions container even though the previous data
        // had an address.
        b.setInformation(null);
        b.executePendingBindings();
        assertEquals(View.GONE, ((View) b.deviceAddress.getParent()).getVisibility());
    }

    @Test
    public void progressShowsRunningTask() {
        FragmentProgressBinding b = FragmentProgressBinding.inflate(inflater());
        // through setVariable, as the generated ids route them
        assertTrue(b.setVariable(16, new ProgressFragmentViewData("Abort", "Close")));
        assertTrue(b.setVariable(14, new ProgressViewData("Transferring", 42, "42 %", false)));
        assertTrue(b.setVariable(7, true));
        assertTrue(b.setVariable(12, "Keep the device close"));
        // An id this layout does not declare is refused.
        assertFalse(b.setVariable(3, null));
        b.executePendingBindings();

        // The running task shows the determinate bar at 42 with the indeterminate one gone, cancel
        // with its Abort label, no done button, and the message row.
        assertEquals("Transferring", text(b.progressStep));
        assertEquals("42 %", text(b.progressText));
        assertEquals(42, b.progressBarDeterminate.getProgress());
        assertEquals(View.VISIBLE, b.progressBarDeterminate.getVisibility());
        assertEquals(View.GONE, b.progressBarIndeterminate.getVisibility());
        assertEquals("Abort", text(b.cancel));
        assertEquals(View.VISIBLE, b.cancel.getVisibility());
        assertEquals(View.GONE, b.done.getVisibility());
        assertEquals("Keep the device close", text(b.progressMessage));
        assertEquals(View.VISIBLE, b.progressMessage.getVisibility());
    }

    @Test
    public void progressEndedOrUnknown() {
        FragmentProgressBinding b = FragmentProgressBinding.inflate(inflater());
        b.setStaticData(new ProgressFragmentViewData("Abort", "Close"));
        // The final flag true swaps the bars: the determinate bar is gone and the indeterminate
        // one shows.
        b.setProgress(new ProgressViewData("Validating", 0, null, true));
        // Not in progress: cancel hides and done shows the second static label, Close; the null
        // message hides the message row.
        b.setIsInProgress(false);
        b.setMessage(null);
        b.executePendingBindings();
        assertEquals(View.GONE, b.progressBarDeterminate.getVisibility());
        assertEquals(View.VISIBLE, b.progressBarIndeterminate.getVisibility());
        assertEquals(View.GONE, b.cancel.getVisibility());
        assertEquals(View.VISIBLE, b.done.getVisibility());
        assertEquals("Close", text(b.done));
        assertEquals(View.GONE, b.progressMessage.getVisibility());

        // A null progress empties the step text and falls back to the determinate bar.
        b.setProgress(null);
        b.executePendingBindings();
        assertEquals("", text(b.progressStep));
        assertEquals(View.VISIBLE, b.progressBarDeterminate.getVisibility());
    }

    @Test
    public void musicProcessingBindsItsIncludedLabels() {
        FragmentMusicProcessingBinding b = FragmentMusicProcessingBinding.inflate(inflater());
        // The included labels layout gets its own binding; its root is labelsContainer and carries
        // the include's id R.id.labels.
        assertNotNull(b.labels);
        assertSame(b.labels.getRoot(), b.labels.labelsContainer);
        assertEquals(R.id.labels, b.labels.getRoot().getId());
        assertEquals("0 dB", text(b.labels.button0));
        assertNotNull(b.labels.topGuideline);
        assertNotNull(b.labels.bottomGuideline);
        assertTrue(b.graphView instanceof GraphView);
        assertNotNull(b.eqContainer);
        assertNotNull(b.errorTextView);
        assertNotNull(b.presetRowsContainerView);
        assertNotNull(b.sliderHorizontalContainer);
        // A freshly inflated binding has its first bind pending, and executing it clears the
        // pending state of both the outer and the included binding.
        assertTrue(b.hasPendingBindings());
        b.executePendingBindings();
        assertFalse(b.hasPendingBindings());
        assertFalse(b.labels.hasPendingBindings());
    }

    @Test
    public void viewOnlyBindingsFindTheirViews() {
        LayoutInflater inflater = inflater();
        FragmentConfigurationListBinding list = FragmentConfigurationListBinding.inflate(inflater);
        assertNotNull(list.configurationList);
        // setVariable with a declared id stores the text, which getText returns unchanged.
        assertTrue(list.setVariable(18, "kept"));
        assertEquals("kept", list.getText());

        FragmentStatisticsListBinding statistics = FragmentStatisticsListBinding.inflate(inflater);
        assertNotNull(statistics.statisticList);
        assertEquals("Settings", text(statistics.settingsButton));

        // bind() on a view inflated without data binding goes through the mapper by the root's tag
        MediaPlaybackBinding media = MediaPlaybackBinding.bind(inflater.inflate(R.layout.media_playback, null));
        assertEquals("Play", media.prefPlay.getContentDescription());
        assertEquals("Pause", media.prefPause.getContentDescription());
        assertEquals("Previous track", media.prefPreviousTrack.getContentDescription());
        assertEquals("Next track", media.prefNextTrack.getContentDescription());
        assertEquals("Volume up", media.prefVolumeUp.getContentDescription());
        assertEquals("Volume down", media.prefVolumeDown.getContentDescription());
        assertEquals(R.drawable.ic_media_volume_down, imageRes(media.prefVolumeDown));
        assertNotNull(media.horizontalGuideline);
        assertNotNull(media.verticalGuideline);
        // bind() tags the root with its binding, so DataBindingUtil finds that same instance from
        // the root.
        assertSame(media, DataBindingUtil.getBinding(media.getRoot()));

        PreferenceDownloadBinding download = PreferenceDownloadBinding.inflate(inflater);
        assertNotNull(download.pb2);
        assertNotNull(download.progressStep);
        MyFragment fragment = new MyFragment();
        // The id given to setVariable here accepts a MyFragment, which getProgress returns as the
        // same object.
        assertTrue(download.setVariable(14, fragment));
        assertSame(fragment, download.getProgress());

        FragmentMusicProcessingLabelsBinding labels = FragmentMusicProcessingLabelsBinding.inflate(inflater);
        // Inflated on its own, the labels binding again has labelsContainer as its root.
        assertSame(labels.getRoot(), labels.labelsContainer);
    }
}
