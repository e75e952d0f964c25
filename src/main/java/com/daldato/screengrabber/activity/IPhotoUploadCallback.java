package com.daldato.screengrabber.activity;

/**
 * This interface will listen to call back initiated after image upload
 * 
 */
public interface IPhotoUploadCallback {
	/**
	 * Receives the task's action code unchanged; photoTinyUrl is null after a failed upload.
	 */
	public void photoUploaded(int action, String photoTinyUrl);
}
