/*
 * Tracks whether signal-strength callbacks arrive and keeps a single process-wide status string
 * for them. initialize creates the instance once, then starts a thread that prepares a looper,
 * registers the listener and loops so callbacks can run. startListening reuses that listener, so
 * it must come after the thread has registered it.
 */
package com.startapp.common;

import android.content.Context;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

/**
 * Monitors the phone's signal strength from a dedicated looper thread.
 * 
 *
 */
public final class PhoneStateMonitor {

	private static volatile PhoneStateMonitor instance = null;

	
	
	private volatile PhoneStateListener listener = null;
	private void listen(Context context, int events) {
		TelephonyManager tmgr = (TelephonyManager) context.getSystemService(
				Context.TELEPHONY_SERVICE);
		tmgr.listen(listener, events);
	}
	
	public final void startListening(Context context) {
		listen(context, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
	}
	
	private void registerListener(Context context) {
		listener = new PhoneStateListener() {

			@Override
			public void onSignalStrengthsChanged(SignalStrength signalStrength) {
				// A null argument sets "e108" and any other value sets "ok108".
				PhoneStateMonitor.this.status = signalStrength == null ? "e108" : "ok108";
			}
		};
		listen(context, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
	}
	
	/**
	 * Holds "e106" until a callback or a registration failure replaces it.
	 */
	volatile String status = "e106";
	public static synchronized void initialize(final Context context) {
		if (instance == null) {
			instance = new PhoneStateMonitor();
			// The listener needs a looper, so it is registered on its own thread.
			new Thread(new Runnable() {

				public void run() {
					Looper.prepare();
					try {
						getInstance().registerListener(context);
					} catch (Throwable t) {
						// The loop still starts after a failure.
						getInstance().status = "e107";
					}
					Looper.loop();					
				}
				
			}).start();
		}
	}

	/**
	 * Returns null until initialize has run.
	 */
	public static PhoneStateMonitor getInstance() {
		return instance;
	}
	
	public final String getStatus() {
		return status;
	}

}
