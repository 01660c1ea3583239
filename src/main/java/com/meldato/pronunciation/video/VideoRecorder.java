/*
 * Records a short clip from the front camera into one fixed file under external storage, then
 * hands the finished file to the hosting VideoManager activity to be shown. initCamera opens the
 * camera and builds a CameraView. The view's show-up callback calls startRecording, which unlocks
 * the camera, configures and starts a MediaRecorder, and switches buttons and views to recording
 * mode. stopRecording stops the recorder and waits on a FileObserver for the file to be closed
 * before restoring the UI. The flags inProgress, isRecording and isClosing are shared by these
 * paths and keep a start and a stop from overlapping.
 */
package com.meldato.pronunciation.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.FileObserver;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Toast;
import android.widget.VideoView;

import com.flurry.android.FlurryAgent;
import com.meldato.pronunciation.NavigationMenu;
import com.meldato.pronunciation.R;
import com.meldato.pronunciation.utils.AppSettings;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("unused")
public class VideoRecorder {

	/**
	 * Type codes for getOutputMediaFile; in this class only MEDIA_TYPE_VIDEO is passed to it.
	 */
	public static final int MEDIA_TYPE_IMAGE = 1;
	public static final int MEDIA_TYPE_VIDEO = 2;
	public static final int MEDIA_TYPE_AUDIO = 0;

	private static final String TAG = "VideoRecorderWindow";

	/**
	 * Set just before mMediaRecorder.start(), and cleared by the file observer callback, the
	 * closing path of stopRecording or the hide methods.
	 */
	public boolean isRecording;
	private VideoManager mVideoManagerPage;
	private VideoView mVideoView;
	private MediaRecorder mMediaRecorder;
	private Camera mCamera;
	private ProgressDialog progress;
	private Activity mActivity;
	/**
	 * True while a start or stop is being handled. Both startRecording and stopRecording do
	 * nothing while it is set, so a second tap cannot run over a half-finished transition.
	 */
	boolean inProgress;

	/**
	 * Set when mMediaRecorder.stop() fails, so stopRecording resets the UI itself instead of
	 * waiting for a file event. It is cleared at the top of every startRecording.
	 */
	boolean isClosing;
	private FileObserver mFileObserver;
	protected boolean mReadyToPlayRecordedVideo;

	private int cameraWidth, cameraHeight;;
	/**
	 * Written by prepareVideoRecorder; stopRecording watches this same path for CLOSE_WRITE.
	 */
	private String mRecordedFilePath;

	private boolean mStarted;
	private boolean noVideo;
	private FrameLayout mCameraPreview;

	private SharedPreferences mSP;
	/**
	 * Stays -10 until getFrontFacingCamera or openFrontFacingCamera assigns a camera index;
	 * prepareVideoRecorder passes it to CamcorderProfile.get.
	 */
	private int mCameraID = -10;

	private long recoerderStopTime = System.currentTimeMillis() / 1000;
	long videoRecordingStartTime = System.currentTimeMillis() / 1000;
	public static final String RECORDER_VIDEO_FILE = "RECORDER_VIDEO_FILE";
	private static File mLastMediaFile;
	private boolean added = false;

	private ImageButton mRecordButton;
	protected String mediatype;
	private CameraView mPreview;
	ProgressDialog dialog;
	/**
	 * activity must be a VideoManager, because it is cast to one here. noVideo selects
	 * audio-only mode, in which no camera is opened.
	 */
	public VideoRecorder(Activity activity,boolean noVideo) {
		mVideoManagerPage = (VideoManager) activity;
		this.noVideo = noVideo;
		mActivity = activity;
		mediatype = noVideo?"Audio":"Video";
		isRecording = false;
		inProgress = false;
		// Both views must exist in the activity's layout; otherwise findViewById returns null and
		// the following setVisibility call throws.
		mVideoView = (VideoView) mActivity.findViewById(R.id.mVideoView2);
		mVideoView.setVisibility(View.GONE);
		mRecordButton = (ImageButton)activity.findViewById(R.id.mVideoManagerRecordButton);
		// The dialog is not cancelable, so the user cannot dismiss it while the recorder is
		// finishing the file. stopRecording shows it and dismisses it again.
		progress = new ProgressDialog(mActivity);
		progress.setIndeterminate(true);
		progress.setMessage("Video file saving in progress...");
		progress.setCancelable(false);

	}

	/**
	 * Has three cases. If a camera is already open, it shows the preview and starts recording at
	 * once. In audio-only mode it does nothing. Otherwise it opens the front camera, and recording
	 * starts later from the preview's show-up callback.
	 */
	public void initCamera() {
		if (mCamera != null) {
			inProgress = false;
			showCameraView();
			startRecording();
		}
		else if(noVideo){
			
		}else{
		mCameraPreview = (FrameLayout) mActivity.findViewById(R.id.mCamerPreview);
		mCamera =  getCameraInstance();
			if (mCamera == null) {
				// With no front camera available the user only gets an alert; mPreview stays null,
				// so startRecording reports false.
				new AlertDialog.Builder(mVideoManagerPage)
						.setMessage("Cannot load front camera")
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						})
						.show();
			}
			else {
				mPreview = new CameraView(mVideoManagerPage, mCamera);
				mPreview.setOnCameraShowUp(new CameraView.OnCameraShowUp() {

					@Override
					public void onCameraShowsUp() {
						inProgress = false;
						startRecording();
					}
				});

				// Recording begins asynchronously here. showCamera makes the preview appear, and
				// onCameraShowsUp then calls startRecording.
				showCameraView();
			}
		}
	}

	
	private void showCameraView() {
		// Any exception while showing the preview is only printed, not rethrown to the caller.
		try {
			if (!noVideo) {
				mCameraPreview.setVisibility(View.VISIBLE);
				mVideoView.setVisibility(View.GONE);
				mPreview.showCamera();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Opens the front camera, then sets the "camera-id" parameter and a 90-degree display
	 * orientation. With no front camera, c is null and getParameters throws a
	 * NullPointerException. That exception is caught, so the method returns null instead of
	 * throwing.
	 */
	public Camera getCameraInstance(){
		Camera c = null;
		try {
		    c = getFrontFacingCamera();
			Camera.Parameters params = c.getParameters();
			params.set("camera-id", 2);
			c.setDisplayOrientation(90);
			c.setParameters(params);
		}
		catch (Exception e){
			e.printStackTrace();
		}
		return c; // returns null if camera is unavailable
	}

	@SuppressLint("NewApi")
	public Camera getFrontFacingCamera() {
	    int cameraCount = 0; Camera cam = null; 
	    Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
	    cameraCount = Camera.getNumberOfCameras();
	    for (int camIdx = 0; camIdx < cameraCount; camIdx++) { 
	        Camera.getCameraInfo(camIdx, cameraInfo); 
	        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) { 
	            try { 
	            	mCameraID  = camIdx;
	                cam = Camera.open(camIdx); 
	                break; 
	            } catch (RuntimeException e) {
	            	e.printStackTrace();
	            } 
	        }
	    }
	    return cam; 
	}

	/**
	 * Does the same front-camera search through reflection on android.hardware.Camera. Every
	 * reflection failure is logged, not thrown. When no camera resulted, it falls back to
	 * getCameraInstance.
	 */
	private Camera openFrontFacingCamera() { 
	    int cameraCount = 0; 
	    Camera cam = null; 
	    try { 
	        Class<?>  cameraClass = Class.forName("android.hardware.Camera"); 
	        Method getNumberOfCamerasMethod = cameraClass.getMethod("getNumberOfCameras"); 
	        if (getNumberOfCamerasMethod != null) 
	        { 
	            cameraCount = (Integer) getNumberOfCamerasMethod.invoke(null, null); 
	        }
	        
	        Class<?>  cameraInfoClass = Class.forName("android.hardware.Camera$CameraInfo"); 
	        Object cameraInfo = null; 
	        if (cameraInfoClass != null) 
	            cameraInfo = cameraInfoClass.newInstance(); 
	        Field facing = null;
	        if(cameraInfo != null)
	        	facing = cameraInfo.getClass().getField("facing");
	        Method getCameraInfoMethod = cameraClass.getMethod("getCameraInfo", int.class, cameraInfoClass); 
	        if (getCameraInfoMethod != null && cameraInfoClass != null && facing != null) 
	        { 
	            for (int camIdx = 0; camIdx < cameraCount; camIdx++) 
	            { 
	                getCameraInfoMethod.invoke(null, camIdx, cameraInfo); 
	                int fac = facing.getInt(cameraInfo); 
	                if (fac == Camera.CameraInfo.CAMERA_FACING_FRONT) { 
	                    try { 
	                        Method cameraOpenMethod = cameraClass.getMethod("open", int.class); 	                        
	                        if (cameraOpenMethod != null){
	                        	mCameraID = camIdx;
	                            cam = (Camera) cameraOpenMethod.invoke(null,camIdx); 	                            	                            
	                        }
	                    } catch (RuntimeException e) {
							Log.e(TAG, "Camera failed to open: " + e.getLocalizedMessage());
						}
	                }
	            } 
	        } 

	    } catch (ClassNotFoundException e) {
			Log.e(TAG, "ClassNotFoundException" + e.getLocalizedMessage());
		} catch (NoSuchMethodException e) {
			Log.e(TAG, "NoSuchMethodException" + e.getLocalizedMessage());
		} catch (NoSuchFieldException e) {
			Log.e(TAG, "NoSuchFieldException" + e.getLocalizedMessage());
		} catch (IllegalAccessException e) {
			Log.e(TAG, "IllegalAccessException" + e.getLocalizedMessage());

		} catch (InvocationTargetException e) {
			Log.e(TAG, "InvocationTargetException" + e.getLocalizedMessage());
		} catch (InstantiationException e) {
			Log.e(TAG, "InstantiationException" + e.getLocalizedMessage());
		} catch (SecurityException e) {
			Log.e(TAG, "SecurityException" + e.getLocalizedMessage());
		} 
	    if (cam == null) {
	        try { 
	            cam = getCameraInstance(); 
	        } catch (RuntimeException e) {
				Log.e(TAG, "Camera failed to open: " + e.getLocalizedMessage());
			} 
	    }

	    return cam; 

	}

	private void releaseCamera() {
		if (mCamera != null) {
			mCamera.release();        // release the camera for other applications
			mCamera = null;
		}
	}

	@SuppressLint("NewApi")
	private boolean prepareVideoRecorder() {

		try {
			mMediaRecorder = new MediaRecorder();
			// The camera must be unlocked before the recorder can use it; stopRecording locks it
			// again after the recorder stops.
			mCamera.unlock();
			mMediaRecorder.setCamera(mCamera);
			mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
				
			mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.DEFAULT);
			
			// On API 11 and below the default format and encoders are used. Newer versions take
			// the high-quality camcorder profile for the chosen camera, which sets format and
			// encoders together.
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB) {
				mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
				mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
				mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.DEFAULT);
			}else{
				// Set a CamcorderProfile
				CamcorderProfile profile = CamcorderProfile.get(mCameraID, CamcorderProfile.QUALITY_HIGH);
				mMediaRecorder.setProfile(profile);
			}
			// Set the output file and the preview display
			File mediaFile = getOutputMediaFile(MEDIA_TYPE_VIDEO);
			// Returns false here when the storage directory could not be created.
			if (mediaFile == null) return false; // no folder to save it in
			mRecordedFilePath = mediaFile.toString();
			mMediaRecorder.setOutputFile(mRecordedFilePath);
			
			// Requires mPreview's surface to exist; startRecording only gets this far when
			// mPreview is non-null.
			mMediaRecorder.setPreviewDisplay(mPreview.getHolder().getSurface());
			mMediaRecorder.setMaxDuration(30000); // Set max duration 30 sec.
			mMediaRecorder.setOrientationHint(270);
				
			// When the 30-second limit is reached, the recorder's callback runs stopRecording
			// itself. The alert is posted to the UI thread because it is built from this listener.
			mMediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
	            @Override
	            public void onInfo(MediaRecorder mr, int what, int extra) {
	               
	            	if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
	            		stopRecording();
	            		mVideoManagerPage.runOnUiThread(new Runnable() {
							public void run() {
								new AlertDialog.Builder(mVideoManagerPage)
				                .setMessage("Video recording reached the max duration!")
				                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
				                    public void onClick(DialogInterface dialog, int id) {
				                    	dialog.cancel();	                                        
				                    }
				                }).show();
							}
	            		});
	            	}
	            }});
			
			// Prepare the recorder
			try{
				// A prepare failure releases the recorder at once, so a later releaseMediaRecorder
				// call finds null and does nothing.
				mMediaRecorder.prepare();
			}
			catch (Exception e) {
				Log.d(TAG, "error preparing MediaRecorder: " + e.getMessage());
				releaseMediaRecorder();
				return false;
			}
			return true;
		}
		catch (IllegalStateException e) {
			e.printStackTrace();
		}
		catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return false;
	}

	private File getOutputMediaFile(int type) {
		// To be safe, you should check that the SDCard is mounted
		// using Environment.getExternalStorageState() before doing this.

		File mediaFile = null;
		// For MEDIA_TYPE_VIDEO the result is always <external
		// storage>/PronunciationApp/VID_PRACTISE.mp4. Each new recording therefore overwrites the
		// previous one. The timestamp is used only in image names, which follow the pattern
		// IMG_yyyyMMdd_HHmmss.jpg.
		File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), "PronunciationApp");
		// Check if app storage exists
		if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
			Log.d("PronunciationApp", "failed to create directory");
			return null;
		} else {

			// Create a media file name
			String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
			if (type == MEDIA_TYPE_AUDIO)	
				mediaFile = new File(mediaStorageDir.getPath() + File.separator + "_onlyaudio.3gp");
			else if (type == MEDIA_TYPE_IMAGE) {
				mediaFile = new File(mediaStorageDir.getPath() + File.separator
						+ "IMG_"+ timeStamp + ".jpg");
			} else if (type == MEDIA_TYPE_VIDEO) {
				mediaFile = new File(mediaStorageDir.getPath() + File.separator
						+ "VID_PRACTISE.mp4");
			} else {
				return null;
			}
			// Publishes the chosen file as a Uri in the shared AppSettings field, for every type
			// that returns a file.
			AppSettings.mLastVideoRecord = Uri.fromFile(mediaFile);

		}
		
		return mediaFile;
	}

	/**
	 * Calls reset() before release() and then nulls the field, so calling this twice is harmless.
	 */
	public void releaseMediaRecorder() {
		if (mMediaRecorder != null) {
			mMediaRecorder.reset();   // clear recorder configuration
			mMediaRecorder.release(); // release the recorder object
			mMediaRecorder = null;
		}
	}

	/**
	 * Stops any recording first. If that path already released the preview, mCamera is null and
	 * the release below is skipped.
	 */
	public void onStop(){
		stopRecording();
		if (mCamera != null) {
			mPreview.onPause();
			mCamera.release();        // release the camera for other applications
			mCamera = null;
			mPreview = null;
		}
	}

	public void releasePreview(){
		if (mCamera != null) {
			mPreview.onPause();
			mCamera.release();        // release the camera for other applications
			mCamera = null;
			mPreview = null;
		}
	}

	public void stopRecording(){
		Log.i(TAG, "StopRecording...");
				
			// Does nothing while another start or stop is in progress, or when no recording is
			// running.
			if (!inProgress) {
		try {
			if (isRecording) {
				inProgress = true;
	
				mRecordButton.setEnabled(false);
				mVideoManagerPage.mPlayButton2.setEnabled(false);
				mActivity.runOnUiThread(new Runnable() {

					public void run() {
						progress.show();

					}
				});
				
				// The observer is created and started before mMediaRecorder.stop(), so the
				// CLOSE_WRITE raised when the recorder finishes the file is not missed. Its
				// callback clears isRecording and inProgress, hides the progress dialog and
				// loads the clip without starting it; when closing, or when stop() fails, this
				// method does that reset instead.
				mFileObserver = new FileObserver(mRecordedFilePath,
						FileObserver.CLOSE_WRITE) {

					@Override
					public void onEvent(int event, String path) {
						// Stops watching first, so this callback runs once for each stop.
						stopWatching();
						Log.i("FileObserver", "TRUE: ReadyToPlayRecordedVideo...");

						mActivity.runOnUiThread(new Runnable() {

							public void run() {
								mVideoView.setVisibility(View.VISIBLE);
								mVideoManagerPage.findViewById(R.id.videoFrame).setBackgroundColor(Color.BLACK);
								mActivity.findViewById(R.id.mRecordYourselfBarLayout).bringToFront();
								Log.i(TAG, "StopRecording...stoped");
								mVideoManagerPage.findViewById(R.id.mVideoManagerPlayButton2).setBackgroundResource(R.drawable.icon_play);
								mVideoView.setVisibility(View.VISIBLE);
								mVideoView.bringToFront();
								mVideoManagerPage.sortMediaViews();
								mVideoManagerPage.mPlayButton2.setEnabled(true);
								mVideoManagerPage.buttonPressed = false;
								mVideoManagerPage.playRecordedVideo();
								mRecordButton.setEnabled(true);
								mRecordButton.setBackgroundResource(R.drawable.icon_rec);
								mReadyToPlayRecordedVideo = true;
								isRecording = false;

								inProgress = false;
								progress.dismiss();

							}
						});

					}
				};
				try {
					// While isClosing is set, no observer is started, so the clip is saved but not
					// played back; the reset is done below.
					if(!isClosing)
					mFileObserver.startWatching();
					// stop() throws a RuntimeException when too little data was recorded, for
					// example when stopped right after start. Then no file is written: the catch
					// stops the observer, releases the recorder and lets the rest of the teardown
					// do the reset.
					mMediaRecorder.stop();  // stop the recording
					releaseMediaRecorder(); // release the MediaRecorder object

				} catch (Exception e) {
					e.printStackTrace();
					mFileObserver.stopWatching();
					releaseMediaRecorder();
					isClosing = true;
				}

				Toast.makeText(
						mActivity,
						"End of recording video.",
						Toast.LENGTH_SHORT).show();
				Log.i(TAG, "mPreview.hideCamera...");

				// Pairs with the unlock in prepareVideoRecorder.
				if (mCamera != null) { mCamera.lock();	 }        // take camera access back from MediaRecorder
				if (mPreview != null) {
				    mPreview.hideCamera();
					// Drops both mCamera and mPreview. The next startRecording then finds mPreview
					// null and goes through initCamera to open a fresh camera.
					releasePreview();
				}
				mMediaRecorder = null;
				// Reached when stop() failed. No observer event will come in that case, so the
				// button, the flags and the progress dialog are reset here.
				if (isClosing) {
					mRecordButton.setEnabled(true);
					mRecordButton.setBackgroundResource(R.drawable.icon_rec);
					isRecording = false;
					inProgress = false;
					progress.dismiss();
				}
			}
		} catch (IllegalStateException ie) {
			ie.printStackTrace();
			inProgress = false;
		}

		}
	}

	/**
	 * Returns false only when the recorder could not be prepared or no preview could be made. It
	 * returns true when recording started, when it waits for a new preview to show, and also when
	 * another start or stop was in progress and nothing was done.
	 */
	public boolean startRecording() {
		isClosing = false;
		// In audio-only mode initCamera creates no preview, so this branch returns false.
		if (mPreview == null) {
			// The new preview's callback starts the recording once its surface is ready.
			initCamera();
			return mPreview != null;
		}
		// When a start or stop is already running, this branch is skipped and the method falls
		// through to return true.
		if (!inProgress) {
			inProgress = true;
			mStarted = true;
			// Lesson playback is stopped and views are re-sorted before the recorder takes the
			// preview surface.
			mVideoManagerPage.stopPlayback();
			mVideoManagerPage.sortMediaViews();
			if (prepareVideoRecorder()) {
				mVideoView.setVisibility(View.GONE);
				mCameraPreview.setVisibility(View.VISIBLE);
				mPreview.showCamera();
				Toast.makeText(mActivity, "Video recording in progress...", Toast.LENGTH_SHORT).show();
			Map<String, String> articleParams = new HashMap<String, String>();
			articleParams.put("Symbol", mVideoManagerPage.getNotationSymbols());
			// Records an analytics event that carries the current notation symbols.
			FlurryAgent.logEvent("Video recording", articleParams);
			if (mVideoManagerPage.isPlaying()) {
				mVideoManagerPage.pause();
			}
			mVideoManagerPage.setTopVideoPanel(true);
			mVideoManagerPage.mPlayButton2.setEnabled(false);
			isRecording = true;

			inProgress = false;
			mRecordButton.setBackgroundResource(R.drawable.stop);
			NavigationMenu.getInstance().setEnabled(true);
			try {
				mReadyToPlayRecordedVideo = false;
			    // The recorder starts only after the UI has switched. If start throws, the ready
			    // flag goes back to true and the exception is printed.
			    mMediaRecorder.start();
			}catch (IllegalStateException e) {
				mReadyToPlayRecordedVideo = true;
				e.printStackTrace();
			}
		mVideoManagerPage.sortMediaViews();
			return true;
		}
		else{
			// Runs when preparation failed. It hides the preview, restores the record icon and
			// releases the partly built recorder.
			if(!noVideo) mPreview.hideCamera();
			mRecordButton.setBackgroundResource(R.drawable.icon_rec);
			releaseMediaRecorder();
			inProgress = false;
			
			NavigationMenu.getInstance().setEnabled(true);
			
			return false;
		}
		}
		return true;
	}

	/**
	 * Reopens the camera only if a recording was started earlier in this object's life and the
	 * camera has since been released. The new preview's callback then starts recording again.
	 */
	public void resume() {
		if (mStarted && mCamera == null) {
			initCamera();
		}
	}

	/**
	 * Returns true, after an alert, whenever no camera is open.
	 */
	public boolean isCameraLocked(){
		boolean locked = mCamera == null;
		if (locked) {
			new AlertDialog.Builder(mVideoManagerPage).setMessage("Camera is not available!")
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			}).show();
		}
		return locked;
	}

	/**
	 * Releases the camera and shows the recorded clip in front, with the record bar placed above
	 * it. Needs mPreview to be non-null.
	 */
	private void hide() {
		if (mCamera != null) {
			mCamera.release();
		}
		mPreview.hideCamera();
		isRecording = false;
		mVideoView.setVisibility(View.VISIBLE);
		mVideoView.bringToFront();
		mActivity.findViewById(R.id.mRecordYourselfBarLayout).bringToFront();
	}


	/**
	 * Unlike hideCamera, it leaves the clip view INVISIBLE, so it keeps its layout space but is
	 * not drawn. Needs mPreview to be non-null.
	 */
	public void hidePanel() {
		mPreview.hideCamera();
		isRecording = false;
		mVideoView.setVisibility(View.INVISIBLE);
	}

	public void hideCamera() {
		mPreview.hideCamera();
		isRecording = false;
		mVideoView.setVisibility(View.VISIBLE);
		mVideoView.bringToFront();
	}

	/**
	 * Ends recording through the normal stopRecording path, with the same guards.
	 */
	public void recordEnd() {

		stopRecording();
	}
	
	
	
	/**
	 * Loops on a background thread until inProgress becomes false, then dismisses the dialog field
	 * on the UI thread in onPostExecute.
	 */
	class InProgress extends AsyncTask<Void, Void, Void> {



		@Override
		protected Void doInBackground(Void... params) {
			while (true) {
				if(!inProgress) break;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			dialog.dismiss();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}


	}


}
