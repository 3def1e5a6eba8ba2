/*
 * Keeps one process-wide integer level, set and read through static methods that log every change
 * and read; the values used come from the Level constants.
 */
package com.zalledor.core;

import android.util.Log;

public class App {

	private static final String TAG = "App";
	
	public interface Level {
		public static final int STARTED				= 10;
		public static final int DISPATCHER_DONE		= 20;
		public static final int DISPATCHER_FAIL		= 15;
		
		public static final int DEMO_LOGIN			= 30;
		public static final int DEMO_LOGIN_FAIL		= 35;
		public static final int DEMO_LOGGED_IN		= 40;
		
		public static final int USER_LOGIN			= 50;
		public static final int USER_LOGIN_FAIL		= 55;
		public static final int USER_LOGGED_IN		= 60;
		
		public static final int DEMO_LOGGED_OUT		= 80;
		public static final int USER_LOGGED_OUT		= 90;
	}
	
	/**
	 * Starts at -1, which matches no Level constant, until setLevel is first called.
	 */
	private static int LVL = -1;
	
	public static void setLevel(int _status) {
		LVL = _status;
		Log.d(TAG, "setLevel " + _status);
	}
	
	public static final int getLevel() {
		Log.d(TAG, "getLevel " + LVL);
		return LVL;
	}	
	
}
