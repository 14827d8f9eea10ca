/*
 * Runs the app from its launcher activity in a loop that plays the system's part. Each step lets
 * the main looper run and starts a service the app asked for. It then does one of three things:
 * opens the activity the app started, pops finished screens and resumes the one beneath, or
 * applies the next -Dtaps entry. Screens sit on a stack of controllers whose top is the screen in
 * front. A screen's visible texts are printed when it is left or finished. The run stops when no
 * tap is left, the stack empties, or after 60 steps.
 */
package com.lorvazo.ican100;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;

import com.baidu.location.LocationClient;
import com.lorvazo.ican100.rongyun.SplashActivity;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as a device would: the server stand-in, the settings, the launcher activity, the main looper,
 * the device (an accelerometer and a GPS fix), and prints each screen the app opens, and its toasts. -Dtaps=id,id=text,... taps those views (or types into
 * them) in turn on the screen in front; id=@MOBILE/TYPE types the code the outbox holds for that mobile and type.
 * The default taps the guide's start button.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	/**
	 * How many toasts have been seen so far; printToasts prints the latest text only when the
	 * shadow's total has grown past this.
	 */
	private int toasts;

	@Test
	public void start() throws Exception {
		System.out.println("server: " + Host.SERVER.apiBase() + "  outbox: " + Host.SERVER.weatherBase() + "/outbox");
		device();
		Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
		screens.push(Robolectric.buildActivity(SplashActivity.class).setup());
		System.out.println("== " + SplashActivity.class.getName());
		String[] taps = System.getProperty("taps", "start_main").split(",");
		int tap = 0;
		for (int step = 0; step < 60 && !screens.isEmpty(); step++) {
			// The real sleep between two looper runs gives background HTTP work time to post its
			// answers, which the second run then delivers.
			Host.runFor(1500);
			Thread.sleep(300);
			Host.runFor(100);
			printToasts();
			// At most one started service is taken per step; it is created and given a start
			// command with id 1.
			Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			if (service != null) {
				Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class),
						service).create().startCommand(0, 1);
			}
			Activity screen = screens.peek().get();
			Intent next = Host.nextStarted();
			// A newly started activity takes precedence over finishing and tapping in the same
			// step; a finishing screen is left on the stack to be popped once it is back on top.
			if (next != null && next.getComponent() != null) {
				print(screen);
				if (!screen.isFinishing()) {
					screens.peek().pause().stop();
				}
				screens.push(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
						.asSubclass(Activity.class), next).setup());
				System.out.println("== " + next.getComponent().getClassName());
			} else if (screen.isFinishing()) {
				print(screen);
				screens.pop().pause().stop().destroy();
				// Screens that finished while hidden are popped without lifecycle calls, so "back"
				// lands on the first one still live.
				while (!screens.isEmpty() && screens.peek().get().isFinishing()) {
					screens.pop();
				}
				if (!screens.isEmpty()) {
					screens.peek().restart().resume();
					System.out.println("== back to " + screens.peek().get().getClass().getName());
				}
			} else if (tap < taps.length && !taps[tap].isEmpty()) {
				// The split limit of 2 keeps later '=' in the typed text: "et_name=a=b" types
				// "a=b" into et_name.
				String[] t = taps[tap++].split("=", 2);
				View view = screen.findViewById(screen.getResources().getIdentifier(t[0], "id", screen.getPackageName()));
				if (t.length > 1) {
					// "@M/2" gives mobile M and type 2; the loop waits up to ten seconds for the
					// outbox to hold that code.
					String[] code = t[1].startsWith("@") ? t[1].substring(1).split("/") : null;
					if (code != null) {
						Host.waitFor(() -> Host.SERVER.code(code[0], Integer.parseInt(code[1])) != null);
					}
					((EditText) view).setText(code == null ? t[1] : Host.SERVER.code(code[0], Integer.parseInt(code[1])));
				} else {
					view.performClick();
				}
				System.out.println(">> " + taps[tap - 1]);
			} else {
				// No tap is left, or the entry is empty: the front screen is printed and the run
				// ends.
				print(screen);
				break;
			}
		}
	}

	/** The device: an accelerometer, and a GPS fix in the city -Dcity names (default 上海市). */
	private static void device() {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE))
				.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		Address address = new Address(Locale.CHINA);
		address.setLocality(System.getProperty("city", "上海市"));
		// The geocoder answers with this one address, so only the locality follows -Dcity; the
		// fix's coordinates below never change.
		shadowOf(LocationClient.getGeocoder(app)).setFromLocation(Collections.singletonList(address));
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(31.23);
		location.setLongitude(121.47);
		location.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
	}

	private void printToasts() {
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
	}

	private static void print(Activity screen) {
		// The multiline anchor prefixes every printed line with "   | ".
		System.out.print(Host.texts(screen.getWindow().getDecorView()).replaceAll("(?m)^", "   | "));
	}
}
