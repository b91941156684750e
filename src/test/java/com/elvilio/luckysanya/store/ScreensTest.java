/*
 * Opens native screens the way the app does, by calling TerminalActivity.start with a fragment
 * class and building the activity from the intent it started, then checks what they show. The
 * static open helper is shared with StoreTest and ViewsTest. One test checks the Me screen's title
 * bar and that its third child opens settings in another TerminalActivity. The other checks that
 * HomeMainFragment and GameTestActivity show their main views.
 */
package com.elvilio.luckysanya.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elvilio.luckysanya.AppTestCase;
import com.elvilio.luckysanya.R;
import com.elvilio.luckysanya.activity.GameTestActivity;
import com.elvilio.luckysanya.activity.TerminalActivity;
import com.elvilio.luckysanya.fragment.setting.SettingMainFragment;
import com.elvilio.luckysanya.fragment.tab.HomeMainFragment;
import com.elvilio.luckysanya.fragment.tab.MeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ScreensTest extends AppTestCase {

    /** Opens a native screen in TerminalActivity as TerminalActivity.start does. */
    static TerminalActivity open(Class<? extends Fragment> screen) {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric only records started intents, so the intent is taken from the application's
        // shadow and setup runs the activity through to resumed.
        TerminalActivity.start(app, screen, null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(TerminalActivity.class, intent).setup().get();
    }

    @Test
    public void meShowsItsTitleAndOpensSettings() {
        TerminalActivity activity = open(MeFragment.class);
        ViewGroup bar = activity.findViewById(R.id.topbar_me);
        // The title is found by position as child 1 of topbar_me, and child 2 is the settings
        // button. Reordering that layout breaks both indexes.
        TextView title = (TextView) bar.getChildAt(1);
        assertEquals("我的", title.getText().toString());
        assertEquals(Color.WHITE, title.getCurrentTextColor());

        bar.getChildAt(2).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        TerminalActivity settings = Robolectric.buildActivity(TerminalActivity.class, started).setup().get();
        // Settings opens as a new TerminalActivity whose content_frame holds a
        // SettingMainFragment.
        assertTrue(settings.getSupportFragmentManager().findFragmentById(R.id.content_frame)
                instanceof SettingMainFragment);
    }

    @Test
    public void homeMainAndGameTestShowTheirViews() {
        assertTrue(open(HomeMainFragment.class).findViewById(R.id.home_login).isShown());
        Application app = RuntimeEnvironment.getApplication();
        // GameTestActivity is built directly from an explicit intent rather than through
        // TerminalActivity.start.
        GameTestActivity game = Robolectric.buildActivity(GameTestActivity.class,
                new Intent(app, GameTestActivity.class)).setup().get();
        assertTrue(game.findViewById(R.id.entrance).isShown());
    }
}
