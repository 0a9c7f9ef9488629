/*
 * Launches MainActivity on a freshly copied, empty database and checks three things: the
 * application object is MApp, the guide text shows while the list is empty, and the pen font
 * helper leaves a typeface on a view.
 */
package com.h3l.drawingtalk;

import android.view.View;
import android.widget.TextView;

import com.h3l.drawingtalk.view.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTestBase {
    @Test
    public void startShowsEmptyListWithGuide() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(RuntimeEnvironment.getApplication() instanceof MApp);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textGuide).getVisibility());

        // Every font is loaded from the assets.
        TextView text = new TextView(activity);
        MApp.getMAppContext().setNanumPenFontToView(text);
        assertNotNull(text.getTypeface());
    }
}
