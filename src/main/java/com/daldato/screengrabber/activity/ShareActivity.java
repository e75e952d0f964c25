/*
 * Shows a screenshot whose file path arrives in the "uri" string extra and decodes the preview on
 * a background thread while a spinner runs. The share button sends that file to an ACTION_SEND
 * chooser, and the banner images open store or web pages. A run counter in this activity's private
 * preferences decides what appears at launch: a one-time experience dialog on the fifth launch,
 * and a version check on the other launches where the stored count is even.
 */
package com.daldato.screengrabber.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.daldato.ratingcode.WVersionManager;
import com.daldato.screengrabber.R;

import java.io.File;

public class ShareActivity extends Activity implements View.OnClickListener {

	public static final int ACTION_SMS_SEND = 0;
	/**
	 * The action codes are consecutive: SMS 0, tweet 1, Facebook 2.
	 */
	public static final int ACTION_TWEET_SEND = ACTION_SMS_SEND + 1;
	public static final int ACTION_FACEBOOK_POST = ACTION_TWEET_SEND + 1;


	Drawable backgroundDrawable; 
	Uri uri;
	/**
	 * Holds the activity so the nested Runnables can reach its fields.
	 */
	ShareActivity _this; 
	private RelativeLayout shareLayout;
	private ImageView btnSMS;
	private ImageView btnSetting;
	private ImageView btnTweet;
	private ImageView btnFacebook;
	private ImageView btnEmail;
	private ImageView btnInviteFriends;
	private UploadPhotoAsyncTask uploadTask;
	private LinearLayout buttonLayout;
	private SeekBar seekBarOpacity;
	private ProgressBar spinner;

	private ImageButton btnRegrann;
	private ImageView btnShare;
	ImageView otfAd;
	ImageView snapAd;
	int buttonWidth;
	private String uriStr;

	AlertDialog rateRequestDialog;
	SharedPreferences sharedPref;
	boolean snapchatAvail =false;
	private String mTinyUrl=null;
	ImageView previewImage = null;

	@TargetApi(16)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_this = this;
		setContentView(R.layout.activity_share);

		 uriStr = this.getIntent().getStringExtra("uri");

		Log.d("uri..............", uriStr);
		Display display = getWindowManager().getDefaultDisplay(); 
		Point size = new Point();
		display.getSize(size);
		int width = size.x; 
		int height = size.y;

		LinearLayout topLevel = (LinearLayout)findViewById(R.id.share_layout_parent);
		
		// The dialog-like layout is at least 80% of the display width; for example, 1080 px gives
		// 864.
		topLevel.setMinimumWidth((int) (0.80*width));
		
		previewImage = (ImageView)findViewById(R.id.previewImage);
		spinner = (ProgressBar)findViewById(R.id.progressBar1);
		spinner.setVisibility(View.VISIBLE);
		Thread thread =new Thread(new Runnable() {
			public void run() {
				try {


					if(uriStr!=null && uriStr.length()>0)
					{
						// Retry while the file may still be written, for about five seconds
						backgroundDrawable = Drawable.createFromPath(uriStr);
						// Decoding can fail while the file is still being written, so it retries
						// up to 50 more times, 100 ms apart. If every try fails,
						// backgroundDrawable stays null and the preview is cleared.
						for(int tries = 0; backgroundDrawable == null && tries < 50; tries++) {
							Thread.sleep(100);
							backgroundDrawable = Drawable.createFromPath(uriStr);
						}
						// Views may only be changed on the UI thread, so the result is posted
						// there.
						runOnUiThread(new Runnable(){
							@Override
							public void run() {

								_this.previewImage.setImageDrawable(backgroundDrawable);

								spinner.setVisibility(View.GONE);


							}});

						// uri is set only after decoding has ended.
						File f = new File(uriStr);

						// This field is set only after the UI update has been posted. The share
						// button does not rely on it.
						uri = Uri.fromFile(f);
					}




				} catch (Exception ex) {


				}
			}
		});



		thread.start();

		sendEvent("new session", "", "");

		// getPreferences uses a file private to this activity, so the run count is not shared with
		// other activities.
		sharedPref = getPreferences(MODE_PRIVATE);


		btnShare = (ImageView)findViewById(R.id.sharebtn);
		
	
		

		btnShare.setOnClickListener(this);
		otfAd = (ImageView)findViewById(R.id.otfAd);
		otfAd.setOnClickListener(this);
		snapAd = (ImageView)findViewById(R.id.snapAd);
		snapAd.setOnClickListener(this);

		// This must run after sharedPref is assigned, because the counter reads it.
		checkForRatingRequest();




	}

	@Override
	protected void onDestroy() {
		mTinyUrl = null;
		super.onDestroy();

	}


	/**
	 * True only if the package manager finds the package.
	 */
	private boolean appInstalledOrNot(String packageName) {
		PackageManager pm = getPackageManager();
		boolean app_installed = false;
		try {
			pm.getPackageInfo(packageName, 0);
			app_installed  = true;
		}
		catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed ;
	}

	@Override
	public void onClick(View v) {
		try {
			// Views are matched by reference against the stored ones. Any exception, such as
			// having no app for a market: link, is swallowed by the outer catch.
			if(v==otfAd)
			{
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.daldato.flashlight5"));
				startActivity(browserIntent);
			}
			else if (v==snapAd) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://promo-site.example/?utm_source=scrgb&utm_medium=banner&utm_campaign=inapp"));
				startActivity(browserIntent);
			}
			else if(v==btnRegrann)
			{
				String url = "market://details?id=com.daldato.wallpaperhd";
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
			}



			else if(v == btnShare)
			{

				sendEvent("button", "click", "Share");
				String type = "image/*";


				
				// The path is read again from the intent, so sharing works even before the
				// background thread has set uri.
				File media = new File(this.getIntent().getStringExtra("uri"));
		        Intent share = new Intent(Intent.ACTION_SEND);
		        share.setType(type);
		        Uri uri = Uri.fromFile(media);
		        share.putExtra(Intent.EXTRA_STREAM, uri);
		       startActivity(Intent.createChooser(share, "Share to"));
		       
		       

			}



		} catch (Exception e) {
		}
	}




	private void addToCount(int number)
	{
		// Reads the current count (0 if none is stored), adds number, and writes it back.
		int count = sharedPref.getInt("countOfRuns", 0);
		count=count+number;
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putInt("countOfRuns", count);
		// commit writes the change synchronously, so the next launch sees the new count.
		editor.commit();

	}
	private void showGetRatingDialog()
	{
		try {


			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

			// The dialog cannot be cancelled. Its only button, Ok, opens the app's store page.
			alertDialogBuilder.setTitle("RATE SCREEN GRABBER");
			alertDialogBuilder.setIcon(R.drawable.ic_launcher);	
			alertDialogBuilder
			.setMessage("Please rate the app with 5 stars and help fellow Android users discover it.  Thanks for the support!")
			.setCancelable(false)
			.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int id) {
					Intent intent = new Intent(Intent.ACTION_VIEW); 
					intent.setData(Uri.parse("market://details?id=com.daldato.screengrabber")); 
					startActivity(intent); 
				}
			});




			AlertDialog alertDialog = alertDialogBuilder.create();

			// show it
			alertDialog.show();


		} catch (Exception e) {
		}
	}
	
	// No-op
	private void sendEvent(String category, String action, String label)
	{
	}
	
	
	private void checkForRatingRequest()
	{
		try {

			// The count is read before it is incremented, so the first launch sees 0. Launches one
			// to five see 0, 1, 2, 3 and 4. The fifth launch (4) shows the dialog instead of the
			// version check, and even counts such as 0, 2 and 6 run the version check.
			int count = sharedPref.getInt("countOfRuns", 0);
			addToCount(1);
			if(count==4)
			{  
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
				alertDialogBuilder.setIcon(R.drawable.ic_launcher);




				alertDialogBuilder
				.setMessage("How is your experience so far with Screen Grabber?")
				.setCancelable(false)

				.setPositiveButton("Bad",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {

						 
						
						sendEvent("button", "click", "Bad Experience");
						dialog.cancel();
					}
				})
				.setNegativeButton("Good",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						
						sendEvent("button", "click", "Good Experience");

						// Choosing Good closes this dialog and opens the rating dialog.
						showGetRatingDialog();

					}
				});



				rateRequestDialog = alertDialogBuilder.create();
				// show it
				rateRequestDialog.show();

			}
			else if(count%2 == 0)
			{

				// Exceptions from the version check are swallowed by the surrounding catch, so
				// onCreate still completes.
				WVersionManager versionManager = new WVersionManager(this); 
				versionManager.setReminderTimer(60); 
				versionManager.setVersionContentUrl("http://app-updates.example/update_info_sg.txt");
				versionManager.checkVersion();
			}



		} catch (Exception e) {
		}
	}
	
}
