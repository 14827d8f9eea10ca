/*
 * Runs step detection while started. onCreate registers a new StepDetector on the default
 * accelerometer at the fastest rate and sets counting; onDestroy unregisters it and clears the
 * flag. The step total lives in StepDetector's static field, not in this service.
 */
package com.bit.pedometer.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.IBinder;

/**
 * 计步服务：监听加速度传感器，counting 表示正在计步
 */
public class StepService extends Service {

	public static boolean counting = false;

	private SensorManager sensorManager;
	private StepDetector stepDetector;

	@Override
	public void onCreate() {
		super.onCreate();
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		stepDetector = new StepDetector();
		// getDefaultSensor returns null on a device without an accelerometer.
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		sensorManager.registerListener(stepDetector, sensor, SensorManager.SENSOR_DELAY_FASTEST);
		counting = true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		sensorManager.unregisterListener(stepDetector);
		counting = false;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind and can only start or stop the service.
		return null;
	}
}
