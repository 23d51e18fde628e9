/*
 * Each test inflates one generated item or preference binding, sets its variables and executes the
 * pending bindings. It then checks text, visibility, tint, slider state or image resource. Most
 * tests then set null or partial data to check the fallbacks. The inflater and imageRes helpers
 * are package-level so that FragmentBindingsTest can import them.
 */
package com.brivira.chengmao.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.view.ContextThemeWrapper;

import com.brivira.chengmao.R;
import com.brivira.chengmao.ui.common.ImageViewData;
import com.brivira.chengmao.ui.discovery.viewdata.DeviceViewData;
import com.brivira.chengmao.ui.gestures.configuration.ActionViewData;
import com.brivira.chengmao.ui.gestures.configuration.ContextViewData;
import com.brivira.chengmao.ui.gestures.configuration.TouchpadImageViewData;
import com.brivira.chengmao.ui.gestures.gestures.GestureViewData;
import com.brivira.chengmao.ui.settings.audiocuration.demo.ModeItemViewData;
import com.brivira.chengmao.ui.settings.audiocuration.demo.ProgressViewData;
import com.brivira.chengmao.ui.settings.statistics.categories.CategoryViewData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The list-item and preference bindings: inflate, set the variables, execute, read the views. */
@RunWith(RobolectricTestRunner.class)
public class ItemBindingsTest {

    /**
     * Material widgets check for a Material Components theme when inflated, so the application
     * context is wrapped in the Light Material theme; each call builds a new inflater.
     */
    static LayoutInflater inflater() {
        return LayoutInflater.from(new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                com.google.android.material.R.style.Theme_MaterialComponents_Light));
    }

    /**
     * Returns the resource the drawable was created from, read through its Robolectric shadow, or
     * 0 when there is no drawable, which is how a cleared image is asserted.
     */
    static int imageRes(ImageView view) {
        return view.getDrawable() == null ? 0 : shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void deviceItemShowsNameAddressAndImage() {
        DeviceItemBinding binding = DeviceItemBinding.inflate(inflater());
        binding.setDevice(new DeviceViewData(new ImageViewData(R.drawable.ic_media_play, "Earbuds"),
                "Buds", "00:11:22:33:44:55"));
        binding.executePendingBindings();

        // The device image has no binding field, so it is reached as the root's first child.
        ImageView image = (ImageView) ((ViewGroup) binding.getRoot()).getChildAt(0);
        assertEquals("Buds", binding.deviceName.getText().toString());
        assertEquals("00:11:22:33:44:55", binding.deviceAddress.getText().toString());
        assertEquals(View.VISIBLE, binding.deviceName.getVisibility());
        // The root's description joins name and address: Buds and 00:11:22:33:44:55 give Device
        // Buds, address 00:11:22:33:44:55.
        assertEquals("Device Buds, address 00:11:22:33:44:55", binding.getRoot().getContentDescription());
        assertEquals(R.drawable.ic_media_play, imageRes(image));
        assertEquals("Earbuds", image.getContentDescription());
    }

    @Test
    public void deviceItemHidesWhatIsUnknown() {
        DeviceItemBinding binding = DeviceItemBinding.inflate(inflater());
        binding.setDevice(new DeviceViewData(null, null, "AA"));
        binding.executePendingBindings();
        ImageView image = (ImageView) ((ViewGroup) binding.getRoot()).getChildAt(0);
        // A null name hides only the name row; a null image still gives the image view the
        // description Not paired.
        assertEquals(View.GONE, binding.deviceName.getVisibility());
        assertEquals(View.VISIBLE, binding.deviceAddress.getVisibility());
        assertEquals("Not paired", image.getContentDescription());

        binding.setDevice(null);
        binding.executePendingBindings();
        // With no device the address hides as well, and the root description is built from the
        // null name and address, reading Device null, address null.
        assertEquals(View.GONE, binding.deviceAddress.getVisibility());
        assertEquals("Device null, address null", binding.getRoot().getContentDescription());
    }

    @Test
    public void actionItemShowsTouchpadsAndTick() {
        ActionItemBinding binding = ActionItemBinding.inflate(inflater());
        // through setVariable, as a generic adapter sets it (3 = data)
        assertTrue(binding.setVariable(3, new ActionViewData("Play / pause",
                new TouchpadImageViewData(R.drawable.ic_media_play, null),
                new TouchpadImageViewData(R.drawable.ic_media_pause, View.INVISIBLE),
                new TouchpadImageViewData(R.drawable.ic_media_next_track, null))));
        binding.executePendingBindings();

        assertEquals("Play / pause", binding.actionTitle.getText().toString());
        // A null visibility shows the left touchpad and its touch area; INVISIBLE on the right
        // applies to both the image and its touch area.
        assertEquals(View.VISIBLE, binding.leftTouchpad.getVisibility());
        assertEquals(View.VISIBLE, binding.leftTouchpadTouchArea.getVisibility());
        assertEquals(R.drawable.ic_media_play, imageRes(binding.leftTouchpad));
        assertEquals(View.INVISIBLE, binding.rightTouchpad.getVisibility());
        assertEquals(View.INVISIBLE, binding.rightTouchpadTouchArea.getVisibility());
        assertEquals(R.drawable.ic_media_pause, imageRes(binding.rightTouchpad));
        // a tick without a visibility stays hidden
        assertEquals(View.GONE, binding.tickTouchpad.getVisibility());

        // The second data has no title, left or right touchpad, and a tick set to VISIBLE.
        binding.setData(new ActionViewData(null, null, null,
                new TouchpadImageViewData(R.drawable.ic_media_next_track, View.VISIBLE)));
        binding.executePendingBindings();
        assertEquals(View.VISIBLE, binding.tickTouchpad.getVisibility());
        assertEquals(R.drawable.ic_media_next_track, imageRes(binding.tickTouchpad));
        // The null left touchpad clears its image, so imageRes reads 0.
        assertEquals(0, imageRes(binding.leftTouchpad));
        // Id 4 is not a variable of this layout, so setVariable reports false.
        assertFalse(binding.setVariable(4, null));
    }

    @Test
    public void modeItemTintsAndLabels() {
        ModeItemBinding binding = ModeItemBinding.inflate(inflater());
        binding.setData(new ModeItemViewData("2", "Adaptive", Color.RED, Color.BLUE));
        binding.executePendingBindings();
        assertEquals("2", binding.modeId.getText().toString());
        assertEquals("Adaptive", binding.modeLabel.getText().toString());
        // The third colour tints the mode id and the fourth tints the root's background: RED on
        // the id, BLUE on the root.
        assertEquals(Color.BLUE, binding.getRoot().getBackgroundTintList().getDefaultColor());
        assertEquals(Color.RED, binding.modeId.getBackgroundTintList().getDefaultColor());
    }

    @Test
    public void statisticsCategoryItemShowsLabel() {
        StatisticsCategoryItemBinding binding = StatisticsCategoryItemBinding.inflate(inflater());
        binding.setData(new CategoryViewData("Battery"));
        binding.executePendingBindings();
        assertEquals("Battery", binding.actionTitle.getText().toString());
        // Null data clears the label to an empty string instead of keeping Battery.
        binding.setData(null);
        binding.executePendingBindings();
        assertEquals("", binding.actionTitle.getText().toString());
    }

    @Test
    public void gestureItemShowsNameAndSummaryWhenSet() {
        GestureItemBinding binding = GestureItemBinding.inflate(inflater());
        binding.setGesture(new GestureViewData("Double tap", "Next track"));
        binding.executePendingBindings();
        assertEquals("Double tap", binding.gestureName.getText().toString());
        assertEquals("Next track", binding.gestureSummary.getText().toString());
        assertEquals(View.VISIBLE, binding.gestureSummary.getVisibility());

        // A null summary hides the summary view while the name stays set.
        binding.setGesture(new GestureViewData("Double tap", null));
        binding.executePendingBindings();
        assertEquals(View.GONE, binding.gestureSummary.getVisibility());
    }

    @Test
    public void gestureContextItemShowsTitleAndSelectionType() {
        GestureContextItemBinding binding = GestureContextItemBinding.inflate(inflater());
        binding.setViewData(new ContextViewData("Media playing", true));
        binding.executePendingBindings();
        assertEquals("Media playing", binding.contextTitle.getText().toString());
        assertTrue(binding.selectionTypeSwitch.isChecked());
        assertTrue(binding.actionsList != null);

        // Null view data leaves the switch unchecked.
        binding.setViewData(null);
        binding.executePendingBindings();
        assertFalse(binding.selectionTypeSwitch.isChecked());
    }

    @Test
    public void mediaSessionButtonShowsActionOrSelect() {
        MediaSessionBinding binding = MediaSessionBinding.inflate(inflater());
        binding.setAction("Spotify");
        binding.executePendingBindings();
        assertEquals("Spotify", binding.actionButton.getText().toString());
        // A null action makes the button fall back to the text Select.
        binding.setAction(null);
        binding.executePendingBindings();
        assertEquals("Select", binding.actionButton.getText().toString());
    }

    @Test
    public void ringProgressShowsProgressLabelAndTitle() {
        RingProgressBinding binding = RingProgressBinding.inflate(inflater());
        binding.setData(new ProgressViewData(40, "40 %"));
        binding.setTitle("Leakthrough");
        binding.executePendingBindings();
        // The 40 goes to the ring bar's progress and "40 %" to its label, with the title in its
        // own view.
        assertEquals(40, binding.progressBar.getProgress());
        assertEquals("40 %", binding.textViewProgressLabel.getText().toString());
        assertEquals("Leakthrough", binding.textViewTitle.getText().toString());
    }

    @Test
    public void windNoiseReductionShowsEachTouchpad() {
        PreferenceWindNoiseReductionBinding binding = PreferenceWindNoiseReductionBinding.inflate(inflater());
        binding.setLeftTouchpadData(new ImageViewData(R.drawable.ic_media_play, "Left on"));
        binding.setRightTouchpadData(new ImageViewData(R.drawable.ic_media_pause, "Right off"));
        binding.executePendingBindings();
        assertEquals(R.drawable.ic_media_play, imageRes(binding.leftTouchpad));
        assertEquals("Left on", binding.leftTouchpad.getContentDescription());
        assertEquals(R.drawable.ic_media_pause, imageRes(binding.rightTouchpad));
        assertEquals("Right off", binding.rightTouchpad.getContentDescription());

        // Clearing one touchpad's data removes its image and description and leaves the other
        // touchpad as it was.
        binding.setRightTouchpadData(null);
        binding.executePendingBindings();
        assertEquals(0, imageRes(binding.rightTouchpad));
        assertNull(binding.rightTouchpad.getContentDescription());
        assertEquals("Left on", binding.leftTouchpad.getContentDescription());
    }

    @Test
    public void preferenceSliderSetsMaxBeforeProgress() {
        PreferenceSliderBinding binding = PreferenceSliderBinding.inflate(inflater());
        // The max has to reach the view before the progress: under a default max of 100, a
        // progress of 150 would be clamped and read back as 100.
        binding.setMax(200);
        binding.setData(new ProgressViewData(150, "High"));
        binding.executePendingBindings();
        assertEquals(200, binding.slider.getMax());
        assertEquals(150, binding.slider.getProgress());
        assertEquals("High", binding.modeLabel.getText().toString());
    }

    @Test
    public void discreteSliderTakesBoundsStepValueAndLabel() {
        PreferenceDiscreteSliderBinding binding = PreferenceDiscreteSliderBinding.inflate(inflater());
        binding.setMinValue(-6);
        binding.setMaxValue(6);
        binding.setStepSize(2);
        binding.setValue(4);
        binding.setLabel("+4 dB");
        binding.executePendingBindings();
        // 4 lies on the step grid that starts at −6, since (4 − (−6)) / 2 = 5 whole steps, and it
        // is inside −6 to 6.
        assertEquals(-6f, binding.slider.getValueFrom(), 0f);
        assertEquals(6f, binding.slider.getValueTo(), 0f);
        assertEquals(2f, binding.slider.getStepSize(), 0f);
        assertEquals(4f, binding.slider.getValue(), 0f);
        assertEquals("+4 dB", binding.label.getText().toString());

        // a value that is not set counts as 0
        binding.setMinValue(null);
        // Only valueFrom changes, and the value 4 still fits the grid from 0 at (4 − 0) / 2 = 2
        // steps.
        binding.executePendingBindings();
        assertEquals(0f, binding.slider.getValueFrom(), 0f);
    }
}
