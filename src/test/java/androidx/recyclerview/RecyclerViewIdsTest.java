/*
 * Checks under Robolectric that androidx.recyclerview.R and the app's built resources agree. The
 * first test resolves every id in the committed attr, dimen and id classes and compares names. The
 * second inflates a RecyclerView from attributes to show those ids work in practice.
 */
package androidx.recyclerview;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** The committed androidx.recyclerview.R keeps its fixed ids: the built resources must hold them. */
@RunWith(RobolectricTestRunner.class)
public class RecyclerViewIdsTest {
    @Test
    public void committedIdsNameTheSameResources() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        for (Class<?> type : new Class<?>[] {R.attr.class, R.dimen.class, R.id.class}) {
            for (Field field : type.getFields()) {
                // Each id must resolve to the same name under the app package; for example, the
                // field R.attr.spanCount must resolve to "com.brivira.chengmao:attr/spanCount". A
                // shifted id would name some other resource and fail here.
                assertEquals("com.brivira.chengmao:" + type.getSimpleName() + "/" + field.getName(),
                        context.getResources().getResourceName(field.getInt(null)));
            }
        }
    }

    @Test
    public void recyclerViewReadsItsAttributes() {
        Context context = RuntimeEnvironment.getApplication();
        // The layoutManager attribute names the manager class to create, and spanCount "3" sets
        // its span count.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.layoutManager, "androidx.recyclerview.widget.GridLayoutManager")
                .addAttribute(R.attr.spanCount, "3")
                .build();
        RecyclerView view = new RecyclerView(context, attrs);
        // The cast fails if RecyclerView created any other layout manager, and the count fails if
        // spanCount was not read.
        assertEquals(3, ((GridLayoutManager) view.getLayoutManager()).getSpanCount());
    }
}
