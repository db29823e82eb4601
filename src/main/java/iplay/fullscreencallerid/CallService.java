/*
 * Registers a call-state listener in onCreate and drops it in onDestroy; ringing adds one
 * full-screen ImageView through the WindowManager, and every other state removes it. The
 * callerView field alone records whether that view is up, so showPicture and removePicture both
 * check it first.
 */
package iplay.fullscreencallerid;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.WindowManager;
import android.widget.ImageView;

/**
 * While this service runs, the saved picture fills the screen whenever the phone rings. The
 * "running" flag in the default preferences is true while it runs; OnBootReceiver reads it.
 */
public class CallService extends Service {
	private static final String PREF_IS_RUNNING = "running";
	TelephonyManager telephony;
	WindowManager windowManager;
	ImageView callerView;

	PhoneStateListener listener = new PhoneStateListener() {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			// Every other state, including off-hook once a call is answered, removes the picture.
			if (state == TelephonyManager.CALL_STATE_RINGING) {
				showPicture();
			} else {
				removePicture();
			}
		}
	};

	/**
	 * The flag is stored in preferences, so it stays true if the process dies without onDestroy; a
	 * flag never written reads false.
	 */
	public static boolean isRunning(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean(PREF_IS_RUNNING, false);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		setRunning(true);
		windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		telephony = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		telephony.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	@Override
	public void onDestroy() {
		// Unregistering first keeps a late ringing callback from adding a view that nothing would
		// then remove.
		telephony.listen(listener, PhoneStateListener.LISTEN_NONE);
		removePicture();
		setRunning(false);
		super.onDestroy();
	}

	private void setRunning(boolean running) {
		PreferenceManager.getDefaultSharedPreferences(this).edit()
				.putBoolean(PREF_IS_RUNNING, running).commit();
	}

	/** One full-screen view over the call screen; it takes no focus and lets touches through. */
	private void showPicture() {
		// Repeated ringing callbacks keep the one view rather than stacking another.
		if (callerView != null) {
			return;
		}
		String path = getSharedPreferences("imagedata", MODE_PRIVATE)
				.getString("imagepath", null);
		Drawable d1 = path != null ? Drawable.createFromPath(path)
				: getResources().getDrawable(R.drawable.unknown);
		callerView = new ImageView(this);
		callerView.setBackgroundDrawable(d1);
		// TYPE_SYSTEM_ALERT places the view above other apps' windows, the call screen included,
		// and needs the overlay permission.
		windowManager.addView(callerView, new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT));
	}

	private void removePicture() {
		if (callerView != null) {
			windowManager.removeView(callerView);
			// Cleared so that the next ring adds a fresh view.
			callerView = null;
		}
	}
}
