package com.daldato.screengrabber.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.Toast;

import com.daldato.screengrabber.R;
import com.daldato.screengrabber.util.HttpMultipartRequest;
import com.daldato.screengrabber.util.Util;

import java.util.Hashtable;

/**
 * This AsyncTask uploads the picture to the upload server,
 * which returns the tinyUrl to the mobile app.
 */
public class UploadPhotoAsyncTask extends AsyncTask<Void, Void, String> {

	private Context mContext;
	private String uploadPhotoUrl;
	private String tinyUrl;
	private ProgressDialog progressDialog;
	private HttpMultipartRequest httpMultipartRequest;
	private Hashtable<String, String> requestParam;
	private IPhotoUploadCallback mPhotoUploadCallback;
	private int mAction;
	private byte[] mPhoto;
	
	/**
	 * Constructor
	 * @param context
	 * @param action
	 * @param backgroundDrawable
	 * @param photoUploadedcallback callback after upload photo
	 */
	public UploadPhotoAsyncTask(Context context, int action, Drawable backgroundDrawable, IPhotoUploadCallback photoUploadedcallback) {
		// If the high-quality setting is off, the drawable is scaled before it is turned into
		// bytes; otherwise the full drawable is used.
		this(context, action, Util.getBytesFromDrawable(!Util.isHighQualityImageUserSetting(context) ? Util.getScaledDrawable(backgroundDrawable) : backgroundDrawable), photoUploadedcallback);
	}
	
	/**
	 * Constructor
	 * @param context
	 * @param action
	 * @param photo in bytes photo which photo to upload
	 * @param photoUploadedcallback callback after upload photo
	 */
	public UploadPhotoAsyncTask(Context context, int action, byte[] photo, IPhotoUploadCallback photoUploadedcallback) {
		mContext = context;
		mAction = action;
		mPhotoUploadCallback = photoUploadedcallback;
		// The upload endpoint comes from a string resource and is read once, at construction.
		uploadPhotoUrl = mContext.getResources().getString(R.string.upload_photo_url);
		mPhoto = photo;
	}

	@Override
	protected void onPreExecute() {
		// The dialog is shown on the UI thread before doInBackground starts.
		startProgressDialog();
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(String result) {
		// This runs whether or not the upload threw. After a failure, tinyUrl is null, the error
		// is toasted and the callback receives null.
		stopProgressDialog();
		Toast.makeText(mContext, tinyUrl == null ? mContext.getResources().getString(R.string.upload_photo_error) : "Image uploaded successfully", Toast.LENGTH_LONG).show();
		
		//Notify back
		mPhotoUploadCallback.photoUploaded(mAction, tinyUrl);
		
		super.onPostExecute(result);
	}

	@Override
	protected String doInBackground(Void... params) {
		// requestParam is always null here, so the request carries only the file part
		// upload_field, named tmp, as image/jpeg, the format Util.getBytesFromDrawable writes.
		requestParam = null;
		try {
			httpMultipartRequest = new HttpMultipartRequest(uploadPhotoUrl, requestParam , "upload_field", "tmp", "image/jpeg", mPhoto);
			byte[] response = httpMultipartRequest.send(); 			//Send Request
			// The whole response body, decoded with the platform default charset, is taken as the
			// tiny URL.
			tinyUrl = new String(response);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tinyUrl;
	}

	private void startProgressDialog() {
		try {
			// Indeterminate and not cancelable. If showing fails, progressDialog stays null, which
			// stopProgressDialog checks for.
			progressDialog = ProgressDialog.show(mContext, null, mContext.getResources().getString(R.string.progress_dialog_msg), true, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void stopProgressDialog() {
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
