/*
 * Shows a screen built only from its layout, with no behaviour of its own.
 */
package com.lorvazo.ican100;

import android.app.Activity;
import android.os.Bundle;

public class Gengduo extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gengduo);

	}
}
