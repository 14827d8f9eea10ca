package com.lorvazo.ican100;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import com.lorvazo.ican100.base.MyApplication;

import stubserver.Ican100Server;

/** The host's part for tests and the start: one server stand-in for the JVM, the settings, the looper. */
public final class Host {

	public static final Ican100Server SERVER = startServer();

	private static Ican100Server startServer() {
		Ican100Server server = Ican100Server.start();
		System.setProperty("ican100.api", server.apiBase());
		System.setProperty("ican100.weather", server.weatherBase());
		return server;
	}

	/** A user registered on the server stand-in and signed in, as the login screen leaves the app: its id. */
	public static int signIn(String mobile, String nickname) {
		int id = SERVER.addUser(mobile, "123456", nickname);
		MyApplication.userId = id;
		MyApplication.ryToken = "token" + id;
		MyApplication.Recode = "R" + id;
		return id;
	}

	/** Posts a request to the server stand-in as the app does (form field param) and returns the answer. */
	public static String post(String path, String json) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(SERVER.apiBase() + path).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(("param=" + URLEncoder.encode(json, "UTF-8")).getBytes("UTF-8"));
		}
		try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
			return in.useDelimiter("\\A").next();
		}
	}

	/** Runs the main looper until the condition holds (HTTP answers arrive on it), for at most ten seconds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not reached in time");
			}
			Thread.sleep(20);
		}
	}

	/** Lets the main looper's clock run, for animations and delayed messages. */
	public static void runFor(long millis) {
		ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
	}

	/** The activity the app started last, or null. */
	public static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Creates and shows the activity an intent names, as the system would. */
	@SuppressWarnings("unchecked")
	public static Activity launch(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The visible texts of a screen, one per line. */
	public static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), sb);
			}
		}
	}

	/**
	 * Holds the server stand-in's one worker thread on a request whose body has not come yet, so later
	 * requests wait for release().
	 */
	public static Socket holdServer() throws Exception {
		URL base = new URL(SERVER.apiBase());
		Socket socket = new Socket(base.getHost(), base.getPort());
		socket.setSoTimeout(10000);
		socket.getOutputStream().write("POST /outbox HTTP/1.1\r\nHost: x\r\nConnection: close\r\nContent-Length: 1\r\n\r\n"
				.getBytes("US-ASCII"));
		socket.getOutputStream().flush();
		Thread.sleep(300);
		return socket;
	}

	public static void release(Socket socket) throws Exception {
		socket.getOutputStream().write('x');
		InputStream in = socket.getInputStream();
		while (in.read() != -1) {
		}
		socket.close();
	}
}
