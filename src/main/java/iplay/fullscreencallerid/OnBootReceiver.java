/*
 * Starts CallService again when a broadcast arrives and the "running" flag in the default shared
 * preferences is true.
 */
package iplay.fullscreencallerid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Button;

public class OnBootReceiver extends BroadcastReceiver
{
	public static int serviceId = -2;
	SharedPreferences preferences;
	private static final String PREF_IS_RUNNING = "running";
	boolean flag=false;
	Button toggle;	
	@Override
	public void onReceive(Context context, Intent intent)
	{
				
		// The flag defaults to false, so the service is not started until something has stored
		// true under "running".
		if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_IS_RUNNING, false))
		{
			Intent i = new Intent(context, CallService.class);
			context.startService(i);
		}
	}
}
