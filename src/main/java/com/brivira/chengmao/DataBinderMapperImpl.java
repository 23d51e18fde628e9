/*
 * Turns a layout resource id and an inflated root view into the binding object for that layout,
 * after checking that the root view carries the tag the layout expects. Three tables drive it: a
 * sparse map from resource id to a small internal number that picks the switch case, a map from
 * root-view tag string back to resource id, and a map from BR field number to field name. Lookups
 * for layouts it does not know return null or 0. collectDependencies names the one further mapper
 * that a merged mapper should also consult.
 */
package com.brivira.chengmao;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.brivira.chengmao.databinding.ActionItemBindingImpl;
import com.brivira.chengmao.databinding.ActivityMainBindingImpl;
import com.brivira.chengmao.databinding.DeviceItemBindingImpl;
import com.brivira.chengmao.databinding.FragmentConfigurationListBindingImpl;
import com.brivira.chengmao.databinding.FragmentInformationBindingImpl;
import com.brivira.chengmao.databinding.FragmentMusicProcessingBindingImpl;
import com.brivira.chengmao.databinding.FragmentMusicProcessingLabelsBindingImpl;
import com.brivira.chengmao.databinding.FragmentProgressBindingImpl;
import com.brivira.chengmao.databinding.FragmentStatisticsListBindingImpl;
import com.brivira.chengmao.databinding.GestureContextItemBindingImpl;
import com.brivira.chengmao.databinding.GestureItemBindingImpl;
import com.brivira.chengmao.databinding.MediaPlaybackBindingImpl;
import com.brivira.chengmao.databinding.MediaSessionBindingImpl;
import com.brivira.chengmao.databinding.ModeItemBindingImpl;
import com.brivira.chengmao.databinding.PreferenceDiscreteSliderBindingImpl;
import com.brivira.chengmao.databinding.PreferenceDownloadBindingImpl;
import com.brivira.chengmao.databinding.PreferenceSliderBindingImpl;
import com.brivira.chengmao.databinding.PreferenceWindNoiseReductionBindingImpl;
import com.brivira.chengmao.databinding.RingProgressBindingImpl;
import com.brivira.chengmao.databinding.StatisticsCategoryItemBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Maps each of the app's bound layouts, by layout id and by the tag on its root view, to the
 * binding Impl that reads it; DataBindingUtil reaches it through androidx.databinding.DataBinderMapperImpl.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Internal numbers for the twenty layouts, one per switch case. They run from 1 to 20 and must
   * stay above zero, because getDataBinder reads 0 as "not one of this mapper's layouts".
   */
  private static final int LAYOUT_ACTIONITEM = 1;

  private static final int LAYOUT_ACTIVITYMAIN = 2;

  private static final int LAYOUT_DEVICEITEM = 3;

  private static final int LAYOUT_FRAGMENTCONFIGURATIONLIST = 4;

  private static final int LAYOUT_FRAGMENTINFORMATION = 5;

  private static final int LAYOUT_FRAGMENTMUSICPROCESSING = 6;

  private static final int LAYOUT_FRAGMENTMUSICPROCESSINGLABELS = 7;

  private static final int LAYOUT_FRAGMENTPROGRESS = 8;

  private static final int LAYOUT_FRAGMENTSTATISTICSLIST = 9;

  private static final int LAYOUT_GESTURECONTEXTITEM = 10;

  private static final int LAYOUT_GESTUREITEM = 11;

  private static final int LAYOUT_MEDIAPLAYBACK = 12;

  private static final int LAYOUT_MEDIASESSION = 13;

  private static final int LAYOUT_MODEITEM = 14;

  private static final int LAYOUT_PREFERENCEDISCRETESLIDER = 15;

  private static final int LAYOUT_PREFERENCEDOWNLOAD = 16;

  private static final int LAYOUT_PREFERENCESLIDER = 17;

  private static final int LAYOUT_PREFERENCEWINDNOISEREDUCTION = 18;

  private static final int LAYOUT_RINGPROGRESS = 19;

  private static final int LAYOUT_STATISTICSCATEGORYITEM = 20;

  /**
   * Maps each resource id to its internal number. It is sized for the twenty entries filled below
   * and, being private, is only written by the static block.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(20);

  static {
    // Each put must pair with a case in getDataBinder and with a tag entry in InnerLayoutIdLookup.
    // A layout added here without a matching case passes the positive check, falls out of the
    // switch and yields null.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivira.chengmao.R.layout.action_item, LAYOUT_ACTIONITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivira.chengmao.R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivira.chengmao.R.layout.device_item, LAYOUT_DEVICEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivira.chengmao.R.layout.fragment_configuration_list, LAYOUT_FRAGMENTCONFIGURATIONLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivira.chengmao.R.layout.fragment_information, LAYOUT_FRAGMENTINFORMATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivira.chengmao.R.layout.fragment_music_processing, LAYOUT_FRAGMENTMUSICPROCESSING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivira.chengmao.R.layout.fragment_music_processing_labels, LAYOUT_FRAGMENTMUSICPROCESSINGLABELS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivira.chengmao.R.layout.fragment_progress, LAYOUT_FRAGMENTPROGRESS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivira.chengmao.R.layout.fragment_statistics_list, LAYOUT_FRAGMENTSTATISTICSLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivira.chengmao.R.layout.gesture_context_item, LAYOUT_GESTURECONTEXTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivira.chengmao.R.layout.gesture_item, LAYOUT_GESTUREITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivira.chengmao.R.layout.media_playback, LAYOUT_MEDIAPLAYBACK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivira.chengmao.R.layout.media_session, LAYOUT_MEDIASESSION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivira.chengmao.R.layout.mode_item, LAYOUT_MODEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivira.chengmao.R.layout.preference_discrete_slider, LAYOUT_PREFERENCEDISCRETESLIDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivira.chengmao.R.layout.preference_download, LAYOUT_PREFERENCEDOWNLOAD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivira.chengmao.R.layout.preference_slider, LAYOUT_PREFERENCESLIDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivira.chengmao.R.layout.preference_wind_noise_reduction, LAYOUT_PREFERENCEWINDNOISEREDUCTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivira.chengmao.R.layout.ring_progress, LAYOUT_RINGPROGRESS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivira.chengmao.R.layout.statistics_category_item, LAYOUT_STATISTICSCATEGORYITEM);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get returns 0 for a missing key, so any layout id not put in the static block
    // comes back as 0.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Only this mapper's layouts go further. For any other id the method ends with null, which
    // tells the caller this mapper does not bind that layout.
    if(localizedLayoutId > 0) {
      // The tag is read from the inflated root view and checked before the switch. A known layout
      // whose root has no tag therefore fails with a RuntimeException rather than yielding a null
      // binding.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Example: R.layout.device_item looks up as 3 and selects LAYOUT_DEVICEITEM. With the root
      // tag "layout/device_item_0", a DeviceItemBindingImpl over that view is returned.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIONITEM: {
          // The literal is the receiver of equals, so a tag of any object type is compared without
          // a cast, and a non-String tag simply fails the test. Every case has this shape: only
          // the one expected tag, ending in _0, builds its Impl, and any other tag throws.
          if ("layout/action_item_0".equals(tag)) {
            return new ActionItemBindingImpl(component, view);
          }
          // The message carries the received tag, so a root view from a different layout shows its
          // actual tag in the exception text.
          throw new IllegalArgumentException("The tag for action_item is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMAIN: {
          if ("layout/activity_main_0".equals(tag)) {
            return new ActivityMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  LAYOUT_DEVICEITEM: {
          if ("layout/device_item_0".equals(tag)) {
            return new DeviceItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for device_item is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCONFIGURATIONLIST: {
          if ("layout/fragment_configuration_list_0".equals(tag)) {
            return new FragmentConfigurationListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_configuration_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTINFORMATION: {
          if ("layout/fragment_information_0".equals(tag)) {
            return new FragmentInformationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_information is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMUSICPROCESSING: {
          if ("layout/fragment_music_processing_0".equals(tag)) {
            return new FragmentMusicProcessingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_music_processing is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMUSICPROCESSINGLABELS: {
          if ("layout/fragment_music_processing_labels_0".equals(tag)) {
            return new FragmentMusicProcessingLabelsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_music_processing_labels is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPROGRESS: {
          if ("layout/fragment_progress_0".equals(tag)) {
            return new FragmentProgressBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_progress is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSTATISTICSLIST: {
          if ("layout/fragment_statistics_list_0".equals(tag)) {
            return new FragmentStatisticsListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_statistics_list is invalid. Received: " + tag);
        }
        case  LAYOUT_GESTURECONTEXTITEM: {
          if ("layout/gesture_context_item_0".equals(tag)) {
            return new GestureContextItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for gesture_context_item is invalid. Received: " + tag);
        }
        case  LAYOUT_GESTUREITEM: {
          if ("layout/gesture_item_0".equals(tag)) {
            return new GestureItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for gesture_item is invalid. Received: " + tag);
        }
        case  LAYOUT_MEDIAPLAYBACK: {
          if ("layout/media_playback_0".equals(tag)) {
            return new MediaPlaybackBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for media_playback is invalid. Received: " + tag);
        }
        case  LAYOUT_MEDIASESSION: {
          if ("layout/media_session_0".equals(tag)) {
            return new MediaSessionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for media_session is invalid. Received: " + tag);
        }
        case  LAYOUT_MODEITEM: {
          if ("layout/mode_item_0".equals(tag)) {
            return new ModeItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for mode_item is invalid. Received: " + tag);
        }
        // The three preference slider layouts each have their own Impl. A root tagged for one of
        // them is rejected by the others' cases, not converted.
        case  LAYOUT_PREFERENCEDISCRETESLIDER: {
          if ("layout/preference_discrete_slider_0".equals(tag)) {
            return new PreferenceDiscreteSliderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for preference_discrete_slider is invalid. Received: " + tag);
        }
        case  LAYOUT_PREFERENCEDOWNLOAD: {
          if ("layout/preference_download_0".equals(tag)) {
            return new PreferenceDownloadBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for preference_download is invalid. Received: " + tag);
        }
        case  LAYOUT_PREFERENCESLIDER: {
          if ("layout/preference_slider_0".equals(tag)) {
            return new PreferenceSliderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for preference_slider is invalid. Received: " + tag);
        }
        case  LAYOUT_PREFERENCEWINDNOISEREDUCTION: {
          if ("layout/preference_wind_noise_reduction_0".equals(tag)) {
            return new PreferenceWindNoiseReductionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for preference_wind_noise_reduction is invalid. Received: " + tag);
        }
        case  LAYOUT_RINGPROGRESS: {
          if ("layout/ring_progress_0".equals(tag)) {
            return new RingProgressBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for ring_progress is invalid. Received: " + tag);
        }
        case  LAYOUT_STATISTICSCATEGORYITEM: {
          if ("layout/statistics_category_item_0".equals(tag)) {
            return new StatisticsCategoryItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for statistics_category_item is invalid. Received: " + tag);
        }
      }
    }
    // Reached for ids this mapper does not know, and for any known number that has no matching
    // case.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Null or empty arrays return null before any lookup, so views[0] below always exists.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first root view's tag is checked, and it must be non-null for any of this
      // mapper's layouts even though no case follows.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The switch has no cases, so every call that gets past the tag check returns null. This
      // mapper produces bindings only through the single-view overload above.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag maps to 0 without touching InnerLayoutIdLookup, so that holder class is not
    // loaded for it.
    if (tag == null) {
      return 0;
    }
    // The first read of InnerLayoutIdLookup.sKeys loads the holder class and runs its static
    // block, so the tag table is built once, on the first non-null tag. Example:
    // "layout/mode_item_0" returns R.layout.mode_item.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // An unknown tag gives a null Integer. It is turned into 0 here rather than unboxed, which
    // would throw a NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for a missing id. Id 2 is not in the table, so
    // convertBrIdToString(2) yields null, as does any id above 21.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // A new list is built on each call, sized for its one entry.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // The adapters library's mapper, returned so that a merged mapper also tries its lookups.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holder for the BR id to field-name table, built the first time convertBrIdToString reads
   * sKeys.
   */
  private static class InnerBrLookup {
    /**
     * Capacity 21 matches the 21 entries: ids 0, 1 and 3 to 21.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(21);

    static {
      // Id 0 is "_all", the data-binding id that stands for every field at once.
      sKeys.put(0, "_all");
      sKeys.put(1, "action");
      sKeys.put(3, "data");
      sKeys.put(4, "device");
      sKeys.put(5, "gesture");
      sKeys.put(6, "information");
      sKeys.put(7, "isInProgress");
      sKeys.put(8, "label");
      sKeys.put(9, "leftTouchpadData");
      sKeys.put(10, "max");
      sKeys.put(11, "maxValue");
      sKeys.put(12, "message");
      sKeys.put(13, "minValue");
      sKeys.put(14, "progress");
      sKeys.put(15, "rightTouchpadData");
      sKeys.put(16, "staticData");
      sKeys.put(17, "stepSize");
      sKeys.put(18, "text");
      sKeys.put(19, "title");
      sKeys.put(20, "value");
      sKeys.put(21, "viewData");
    }
  }

  /**
   * Holder for the tag to resource id table read by getLayoutId. Its keys must match, character
   * for character, the tags the switch in getDataBinder accepts.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(20);

    static {
      // Each tag is "layout/", then the layout's resource name, then "_0": the same string its
      // case in getDataBinder compares against.
      sKeys.put("layout/action_item_0", com.brivira.chengmao.R.layout.action_item);
      sKeys.put("layout/activity_main_0", com.brivira.chengmao.R.layout.activity_main);
      sKeys.put("layout/device_item_0", com.brivira.chengmao.R.layout.device_item);
      sKeys.put("layout/fragment_configuration_list_0", com.brivira.chengmao.R.layout.fragment_configuration_list);
      sKeys.put("layout/fragment_information_0", com.brivira.chengmao.R.layout.fragment_information);
      sKeys.put("layout/fragment_music_processing_0", com.brivira.chengmao.R.layout.fragment_music_processing);
      sKeys.put("layout/fragment_music_processing_labels_0", com.brivira.chengmao.R.layout.fragment_music_processing_labels);
      sKeys.put("layout/fragment_progress_0", com.brivira.chengmao.R.layout.fragment_progress);
      sKeys.put("layout/fragment_statistics_list_0", com.brivira.chengmao.R.layout.fragment_statistics_list);
      sKeys.put("layout/gesture_context_item_0", com.brivira.chengmao.R.layout.gesture_context_item);
      sKeys.put("layout/gesture_item_0", com.brivira.chengmao.R.layout.gesture_item);
      sKeys.put("layout/media_playback_0", com.brivira.chengmao.R.layout.media_playback);
      sKeys.put("layout/media_session_0", com.brivira.chengmao.R.layout.media_session);
      sKeys.put("layout/mode_item_0", com.brivira.chengmao.R.layout.mode_item);
      sKeys.put("layout/preference_discrete_slider_0", com.brivira.chengmao.R.layout.preference_discrete_slider);
      sKeys.put("layout/preference_download_0", com.brivira.chengmao.R.layout.preference_download);
      sKeys.put("layout/preference_slider_0", com.brivira.chengmao.R.layout.preference_slider);
      sKeys.put("layout/preference_wind_noise_reduction_0", com.brivira.chengmao.R.layout.preference_wind_noise_reduction);
      sKeys.put("layout/ring_progress_0", com.brivira.chengmao.R.layout.ring_progress);
      sKeys.put("layout/statistics_category_item_0", com.brivira.chengmao.R.layout.statistics_category_item);
    }
  }
}
