/*
 * Walks the first-run path under Robolectric. It builds the welcome screen, checks that its pager
 * holds four pages, jumps to the last page and clicks its button, then builds Home from the intent
 * that click started. Each Home tab is then selected in turn so that its activity is shown, and
 * the collected tab tags must include all four expected tags.
 */
package com.evlario.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The start job: on a first run the welcome pages show, and the last page opens Home with its tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstRunShowsWelcomePagesThenHomeWithItsTabs() {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		ViewPager pager = (ViewPager) welcome.findViewById(R.id.welcome_vp);
		assertEquals(4, pager.getAdapter().getCount());

		pager.setCurrentItem(3, false);
		// Running the main looper lets the pager settle on the last page before the search for its
		// button.
		shadowOf(Looper.getMainLooper()).idle();
		pager.findViewById(R.id.welcome_btn).performClick();
		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(welcome.isFinishing());

		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
		TabHost tabs = home.getTabHost();
		List<String> tags = new ArrayList<String>();
		for (int i = 0; i < tabs.getTabWidget().getTabCount(); i++) {
			// Selecting a tab starts its activity inside Home, and idling lets that activity's
			// view be shown.
			tabs.setCurrentTab(i);
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(tabs.getCurrentView().isShown());
			tags.add(tabs.getCurrentTabTag());
		}
		for (String tab : new String[] { "好友", "找组织", "我的组织", "我" }) {
			assertTrue(tab + " in " + tags, tags.contains(tab));
		}
	}
}
