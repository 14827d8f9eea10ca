/*
 * Holds the fixed integer codes 0, 1 and 2 under ACTIVITY_REQUEST_CODE, so each code differs from
 * the others.
 */
package com.lorvazo.ican100.utils;

public interface Constants {
	
	public interface ACTIVITY_REQUEST_CODE{
		public static final int FragmentSports = 0;		// FragmentSports
		public static final int SportsWayActivity = 1;	// SportsWayActivity
		public static final int TrackRecordActivity = 2;//TrackRecordActivity
	}

}
