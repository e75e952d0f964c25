/*
 * Static helpers with no state of their own, shared across the app. One private preferences file
 * holds the captured-image directory path and the high-quality flag. The email and SMS helpers
 * hand their work to other apps through intents. The drawable helpers cast to BitmapDrawable,
 * either to encode the image as JPEG bytes or to shrink it so its longer side is 480 pixels. The
 * remaining helpers check connectivity and show a simple dialog.
 */
package com.daldato.screengrabber.util;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import com.daldato.screengrabber.R;

import java.io.ByteArrayOutputStream;
import java.util.List;

public class Util
{

	/**
	 * Name of the preferences file used by all four preference methods; they open it with mode 0,
	 * which is private to the app.
	 */
	public final static String SCREEN_GRABBER_SHARED_PREF = "com.daldato.screengrabber";
	public final static String CAPTURED_IMAGE_DIR_PATH = "com.daldato.screengrabber.util.imagePath";
	public final static String USE_HIGH_QUALITY_IMG = "com.daldato.screengrabber.usehighqualityimg";
	
	public static String getPath(Context context)
	{
		SharedPreferences prefs = context.getSharedPreferences(SCREEN_GRABBER_SHARED_PREF, 0);

		// Returns null until savePath has stored a value.
		return prefs.getString(CAPTURED_IMAGE_DIR_PATH, null);
	}

	public static void savePath(Context context, String imgDirPath)
	{
		SharedPreferences prefs = context.getSharedPreferences(SCREEN_GRABBER_SHARED_PREF, 0);
		SharedPreferences.Editor editor = prefs.edit();

		editor.putString(CAPTURED_IMAGE_DIR_PATH, imgDirPath);
		// commit writes synchronously, so a getPath call made right after sees the new value.
		editor.commit(); // Apply the edits!
	}
	
	public static void setHighQualityImageUserSetting(Context context, boolean isHighQualityImg)
	{
		SharedPreferences prefs = context.getSharedPreferences(SCREEN_GRABBER_SHARED_PREF, 0);
		SharedPreferences.Editor editor = prefs.edit();

		editor.putBoolean(USE_HIGH_QUALITY_IMG, isHighQualityImg);
		editor.commit();
	}
	
	public static boolean isHighQualityImageUserSetting(Context context)
	{
		SharedPreferences prefs = context.getSharedPreferences(SCREEN_GRABBER_SHARED_PREF, 0);

		// Returns false when the user has never chosen a setting.
		return prefs.getBoolean(USE_HIGH_QUALITY_IMG, false);
	}
	
	public static String getOSVersion()
	{
		return String.valueOf(
	            Build.VERSION.RELEASE);
	}
	
	/**
	 * Builds an ACTION_SEND intent typed as an email message. A null CC list, BCC list, subject or
	 * attachment leaves that extra out, but the recipient list and body are always added.
	 */
	public static void sendEmail(Context context, String[] toEmailAddressList, String[] ccEmailAddressList, String[] bccEmailAddressList,
			String subject, String body, Uri attachmentUri)
	{
		try
		{
			// create the Intent
		    Intent emailIntent = new Intent(Intent.ACTION_SEND);
		    
		    // set the type
		    emailIntent.setType("message/rfc822");
		    
		    //Add who the message needs to be sent to
		    emailIntent.putExtra(Intent.EXTRA_EMAIL, toEmailAddressList);
		    
		    //Add who the message needs to be sent to
		    if(ccEmailAddressList != null)
		    {
		    	emailIntent.putExtra(Intent.EXTRA_CC, ccEmailAddressList);
		    }
		    
		    //Add who the message needs to be sent to
		    if(bccEmailAddressList != null)
		    {
		    	emailIntent.putExtra(Intent.EXTRA_BCC, bccEmailAddressList);
		    }
		    
		    if(subject != null)
		    {
		    	emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		    }
		    
		    emailIntent.putExtra(Intent.EXTRA_TEXT, body);
		    
		    if(attachmentUri != null)
		    {
			    // set the parcelable from extras (Attachment)
		    	emailIntent.putExtra(Intent.EXTRA_STREAM, attachmentUri);
		    }
		    
		    // The resolution check comes before createChooser, so a device without a mail client
		    // gets a toast instead of an empty chooser.
		    if(isIntentSafe(context, emailIntent))
		    {
		    	Intent chooser = Intent.createChooser(emailIntent, context.getResources().getString(R.string.choose_mail_client));
		    
		    	context.startActivity(chooser);
		    }
		    else
		    {
		    	Toast toast = Toast.makeText(context, context.getResources().getString(R.string.share_email_no_email_client_installed), Toast.LENGTH_SHORT);
		    	toast.show();
		    }
		} 
		catch (ActivityNotFoundException ex)
		{
			 // The rethrown exception carries the localized message and drops the original one.
			 throw new ActivityNotFoundException(context.getResources().getString(R.string.share_email_no_email_client_installed));
		} 
	}
	
	public static boolean isIntentSafe(Context context, Intent intent) 
	{
	    PackageManager packageManager = context.getPackageManager();
	    List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
	    // True when at least one installed activity can handle the intent; flags 0 means no extra
	    // match filtering.
	    boolean intentSafe = activities.size() > 0;
	    
	    return intentSafe;
	}
	
	public static void sendSMS(Context context, String phoneNumber, String messageBody)
	{
	    // now construct the intent   
	    Intent sendSMSIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + phoneNumber));
	    // A null or empty body adds no sms_body extra, so the SMS app opens with an empty message.
	    if(messageBody != null && messageBody.length() > 0)
	    {
	    	sendSMSIntent.putExtra("sms_body", messageBody);   
	    }
	    
	    // Open the SMS app with it set   
	    context.startActivity(sendSMSIntent);     
	}
	
	/**
	 * Get array of bytes from drawable.
	 */
	public static byte[] getBytesFromDrawable(Drawable drawable) 
	{
		if(drawable == null)
		{
			return null;
		}
		
		// The cast throws ClassCastException for any drawable that is not a BitmapDrawable.
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
		
		// we create an empty ByteArrayOutputStream to hold the bitmap in a
		// Bitmap Format.
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
	    
	    // Encodes as JPEG at quality 100, which drops any transparency.
	    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
	    
	    byte[] bitmapdata = stream.toByteArray();
	    return bitmapdata;
	}
	
	public static Drawable getScaledDrawable(Drawable d) 
	{

	    Bitmap bitmap = ((BitmapDrawable) d ).getBitmap();
	    int originalWidth = bitmap.getWidth();
	    int originalHeight = bitmap.getHeight();
	    int maxLength = 480;

	    float changeRatio;
	    int newWidth, newHeight;

	    // Scales so the longer side becomes 480 and keeps the aspect ratio. For example, 1280x720
	    // gives ratio 0.5625 and a size of 480x270, while 720x1280 gives 270x480. A square 600x600
	    // takes the else branch and becomes 480x480. Images with both sides at most 480 keep their
	    // size.
	    if ((originalWidth > maxLength) || (originalHeight > maxLength))
	    {
	        if ( originalWidth > originalHeight)
	        {
	        	newWidth = maxLength;
	            changeRatio = (float) originalHeight / originalWidth;
	            newHeight = (int)(changeRatio * (double) maxLength);
	            
	        }
	        else
	        {
	        	changeRatio = (float) originalWidth / originalHeight;
	        	newWidth = (int)(changeRatio * (double) maxLength);
	            
	        	newHeight = maxLength;
	            
	        }
	        
	        // The filter flag true smooths the result while scaling.
	        bitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
	    }

	    
	    return new BitmapDrawable(bitmap);
	}
	
	public static boolean isNetworkConnectionAvailable(Context context)
    {
        boolean wifiAvailable = false;
        boolean mobileAvailable = false;
        
        ConnectivityManager connManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        
        // Only network types named WIFI or MOBILE (case-insensitive) that are connected count; any
        // other type is ignored.
        NetworkInfo[] networkInfo = connManager.getAllNetworkInfo();
        for (NetworkInfo ni : networkInfo)
        {
            if ("WIFI".equalsIgnoreCase(ni.getTypeName()) && ni.isConnected())
            {
                wifiAvailable = true;
            }
                
            if ("MOBILE".equalsIgnoreCase(ni.getTypeName()) && ni.isConnected())
            {
            	mobileAvailable = true;
            }
        }
        
        if(wifiAvailable || mobileAvailable)
        {
        	return true;
        }
        else
        {
        	return false;
        }
    }
	
	public static void showAlert(Context context, String title, String text)
	{
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
		alertBuilder.setTitle(title);
		alertBuilder.setMessage(text);

		// The button label is hard-coded rather than read from resources, and pressing it only
		// dismisses the dialog.
		alertBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() 
		{
		     public void onClick(DialogInterface dialog, int id) 
		     {
		          dialog.dismiss();
		     }
		});

		alertBuilder.create().show();
	}
	
}
