package com.lorvazo.ican100;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.lorvazo.ican100.rongyun.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a device would: the server stand-in, the settings, the launcher activity, the main looper,
 * and prints each screen the app opens. -Dtaps=id,id=text,... taps those views (or types into them) in turn on
 * the screen in front; the default taps the guide's start button.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		System.out.println("server: " + Host.SERVER.apiBase() + "  outbox: " + Host.SERVER.weatherBase() + "/outbox");
		Activity screen = Host.launch(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
		String[] taps = System.getProperty("taps", "start_main").split(",");
		int tap = 0;
		for (int step = 0; step < 40; step++) {
			Host.runFor(1500);
			Thread.sleep(300);
			Host.runFor(100);
			Intent next = Host.nextStarted();
			if (next != null && next.getComponent() != null) {
				print(screen);
				screen = Host.launch(next);
			} else if (tap < taps.length && !taps[tap].isEmpty()) {
				String[] t = taps[tap++].split("=", 2);
				View view = screen.findViewById(screen.getResources().getIdentifier(t[0], "id", screen.getPackageName()));
				if (t.length > 1) {
					((EditText) view).setText(t[1]);
				} else {
					view.performClick();
				}
				System.out.println(">> " + taps[tap - 1]);
			} else {
				break;
			}
		}
		print(screen);
	}

	private static void print(Activity screen) {
		System.out.println("== " + screen.getClass().getName());
		System.out.print(Host.texts(screen.getWindow().getDecorView()));
	}
}
