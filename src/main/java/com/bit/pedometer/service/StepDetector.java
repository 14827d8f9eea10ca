/*
 * Counts steps from accelerometer samples by following rises and falls of the acceleration
 * magnitude. When a rise begins, the previous value is remembered as the valley. At the first
 * drop, the previous value is the peak, and it counts if it is tall enough and late enough after
 * the last step. The count and the sensitivity are static, so code elsewhere in the process shares
 * them.
 */
package com.bit.pedometer.service;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 计步：加速度合值的每个波峰算一步。波峰比前一个波谷高出 20/SENSITIVITY（m/s²）以上，
 * 且离上一步至少 250ms 才计数
 */
public class StepDetector implements SensorEventListener {

	/** 今天的步数 */
	public static int CURRENT_STEP = 0;
	/** 灵敏度，越大越灵敏 */
	public static float SENSITIVITY = 10;

	/** 两步之间最短间隔（纳秒） */
	private static final long MIN_STEP_INTERVAL = 250000000L;

	/** 上一个加速度合值 */
	private float lastValue = SensorManager.GRAVITY_EARTH;
	/** 上升段开始时的波谷 */
	private float valley = SensorManager.GRAVITY_EARTH;
	/**
	 * True while readings are climbing; equal consecutive readings leave it unchanged.
	 */
	private boolean rising = false;
	private long lastStepTime = 0;

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		// Magnitude of the three axes. At rest it is about gravity, which is why lastValue and
		// valley start at GRAVITY_EARTH.
		float value = (float) Math.sqrt(x * x + y * y + z * z);
		if (value > lastValue) {
			if (!rising) {
				// 开始上升，记下波谷
				valley = lastValue;
				rising = true;
			}
		} else if (value < lastValue && rising) {
			// 开始下降，上一个值是波峰
			rising = false;
			// Example: with SENSITIVITY 10 the threshold is 2 m/s², so a peak of 12.0 after a
			// valley of 9.5 counts. A larger SENSITIVITY lowers the threshold.
			if (lastValue - valley > 20 / SENSITIVITY
					&& event.timestamp - lastStepTime >= MIN_STEP_INTERVAL) {
				CURRENT_STEP++;
				// event.timestamp is in nanoseconds, the same unit as the 250 ms
				// MIN_STEP_INTERVAL.
				lastStepTime = event.timestamp;
			}
		}
		lastValue = value;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
