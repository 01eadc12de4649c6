/*
 * Wraps android.util.Log at the debug, info and verbose levels, and writes only while
 * HugeFunSlots.DEBUG_MODE is true, which is read again on each call.
 */
package com.cyberel.luckyhit;

import android.util.Log;

public class DebugLog {
	public static void debug(String tag, String msg) {
		if(HugeFunSlots.DEBUG_MODE)
		{
			Log.d(tag,  msg);
			  
		}
	}
	
	public static void info(String tag, String msg) {
		if(HugeFunSlots.DEBUG_MODE)
		{
			Log.i(tag,  msg);
			 
		}
	}

	public static void verbose(String tag, String msg) {
		if(HugeFunSlots.DEBUG_MODE)
		{
			Log.v(tag,  msg);
			 
		}
	}
	
}
