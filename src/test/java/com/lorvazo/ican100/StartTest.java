/*
 * Drives the app's launch path under Robolectric. afterSplash builds the splash screen, runs
 * looper time past its animation and returns the class of the screen it started. The first test
 * uses it before and after tapping through the guide. The second test signs in, opens the main
 * tabs once, then checks the rows that first opening wrote to the pedometer database and the
 * highlight moving on a tab click.
 */
package com.lorvazo.ican100;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.bit.pedometer.db.PedometerDB;
import com.lorvazo.ican100.rongyun.GuideActivity;
import com.lorvazo.ican100.rongyun.SplashActivity;
import com.lorvazo.ican100.ui.LoginByUserNameAndPassWordActivity;
import com.lorvazo.ican100.ui.MainTabActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** First launch (splash, guide, login; later launches skip the guide) and the main tabs' first opening. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	static {
		// Runs once when the class loads, so the shared server is reached before the first test
		// method.
		Host.SERVER.apiBase();
	}

	private static String afterSplash() throws Exception {
		Robolectric.buildActivity(SplashActivity.class).setup();
		// The next screen starts only once the splash animation has ended, so with too little
		// looper time nextStarted returns null and the assertion fails.
		Host.runFor(1500);
		Intent next = Host.nextStarted();
		assertNotNull("the splash leads on when its animation ends", next);
		// Only the class name is returned, so callers compare it with getName() of the expected
		// activity.
		return next.getComponent().getClassName();
	}

	@Test
	public void firstLaunchShowsTheGuideOnceThenTheLoginScreen() throws Exception {
		assertEquals(GuideActivity.class.getName(), afterSplash());
		Activity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		guide.findViewById(R.id.start_main).performClick();
		assertEquals(LoginByUserNameAndPassWordActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
		assertTrue(guide.isFinishing());
		// The guide was recorded as seen: the next launch goes straight to the login screen.
		assertEquals(LoginByUserNameAndPassWordActivity.class.getName(), afterSplash());
	}

	@Test
	public void firstOpeningOfTheMainTabsSeedsTheDatabaseAndTabsSwitch() throws Exception {
		Host.signIn("13900000001", "seed");
		// Cleared first, so the assertion below proves that opening the tabs set this static
		// field, not an earlier test.
		MainTabActivity.myObjectId = null;
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();

		PedometerDB db = PedometerDB.getInstance(RuntimeEnvironment.getApplication());
		assertNotNull(db.loadGroup(1));
		assertNotNull(db.loadGroup(2));
		assertNotNull(db.loadGroup(3));
		assertEquals(1, db.loadUser("1").getGroupId());
		// The steps row is keyed by the eight-digit year-month-day text, so today's key must be
		// built the same way.
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		assertEquals(0, db.loadSteps("1", today).getNumber());
		assertEquals("1", MainTabActivity.myObjectId);

		assertTrue(main.findViewById(R.id.ib_100days).isSelected());
		// onTabClicked is called directly with the sports tab's view. Page 1 must become current,
		// and only that tab's icon and label take the selected state.
		main.onTabClicked(main.findViewById(R.id.re_sports));
		assertEquals(1, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
		assertTrue(main.findViewById(R.id.ib_sports).isSelected());
		assertFalse(main.findViewById(R.id.ib_100days).isSelected());
		// The label of the selected tab takes 0xFFFF8823 and the others 0xFF333333, the same pair
		// that assertTabSelected in the task tests checks.
		assertEquals(0xFFFF8823, ((TextView) main.findViewById(R.id.tv_sports)).getCurrentTextColor());
		assertEquals(0xFF333333, ((TextView) main.findViewById(R.id.tv_100days)).getCurrentTextColor());
	}
}
