package com.vellaren.scoregroundplugin;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Facilitates crossover to Scoreground
 */
public class ScoregroundPlugin { 
    
	/**
	 * Opens the scoreground app or the google play store if not installed
	 * @param context		The calling context
	 * @param apiKey		This project's API key
	 * @param score			The score to pass from calling app to Scoreground
	 * @param time			Passed to Scoreground as the "time" extra
	 * @return 				Returns true if the Scoreground app was called, false if it was not installed and the play store was opened
	 */
    public static boolean ToScoreground(Context context, String apiKey, float score, boolean time) {
    	
    	boolean didOpenApp;
    	
    	if(AppIsInstalled(context))
        {
			Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.vellaren.scoreground");
			intent.putExtra("openActivity", "fromGame");
			// The score is stored as a float extra and must be read back as a float. The time flag
			// is likewise stored as a boolean.
			intent.putExtra("score", score);
			intent.putExtra("apiKey", apiKey);
			// This sends the calling app's own package name, not Scoreground's.
			intent.putExtra("packageName", context.getApplicationInfo().packageName);
			// The cast keeps only the low 32 bits of the millisecond clock, so the value wraps
			// every 2^32 ms (about 49.7 days) and can be negative.
			intent.putExtra("timestamp", (int) System.currentTimeMillis());
			intent.putExtra("time", time);
			context.startActivity(intent);
			
			didOpenApp = true;
        }
        else
        {
            Intent intent = null;
        	try
        	{
        		intent = new Intent(Intent.ACTION_VIEW, AppStoreAppUri());
        		context.startActivity(intent);
        	}
        	catch(Exception ex)
        	{
				intent = new Intent(Intent.ACTION_VIEW, AppStoreWebUri());
				context.startActivity(intent);
			}
                
        	
        	didOpenApp = false;
        }
    	
    	return didOpenApp;
    }
	
	/**
	 * Creates the store uri link for market://
	 * @return	The created market:// uri
	 */
	private static Uri AppStoreAppUri()
	{
		return Uri.parse("market://details?id=com.vellaren.scoreground");
	}
	
	/**
	 * Creates the store uri link for http://
	 * @return	The created http:// uri
	 */
	private static Uri AppStoreWebUri()
	{
		return Uri.parse("http://play.google.com/store/apps/details?id=com.vellaren.scoreground");
	}
	
	/**
	 * Checks if the Scoreground package is installed
	 * @param context	The calling context
	 * @return	True if the package is installed, false if it is not
	 */
	private static boolean AppIsInstalled(Context context)
	{
		try
	    {
            // Only whether the lookup throws matters here; the returned package info is discarded.
            context.getPackageManager().getPackageInfo("com.vellaren.scoreground", PackageManager.GET_ACTIVITIES);
            return true;
	    }
	    catch (PackageManager.NameNotFoundException e)
	    {
            return false;
	    }
	}
}
