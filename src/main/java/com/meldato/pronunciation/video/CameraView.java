package com.meldato.pronunciation.video;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.meldato.pronunciation.R;

import java.io.IOException;

/**
 * The front camera's preview, shown in the screen's mCamerPreview frame. The preview starts once
 * its surface exists; OnCameraShowUp then hears that the camera shows up.
 */
public class CameraView extends SurfaceView implements SurfaceHolder.Callback {

	public interface OnCameraShowUp {
		void onCameraShowsUp();
	}

	private final Camera mCamera;
	private OnCameraShowUp mOnCameraShowUp;
	private boolean mPreviewing;

	/**
	 * context must be the activity whose layout holds mCamerPreview.
	 */
	public CameraView(Context context, Camera camera) {
		super(context);
		mCamera = camera;
		getHolder().addCallback(this);
		getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	public void setOnCameraShowUp(OnCameraShowUp pOnCameraShowUp) {
		mOnCameraShowUp = pOnCameraShowUp;
	}

	public void showCamera() {
		if (getParent() == null) {
			((ViewGroup) ((Activity) getContext()).findViewById(R.id.mCamerPreview)).addView(this,
			    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		setVisibility(VISIBLE);
	}

	public void hideCamera() {
		onPause();
		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(this);
		}
	}

	/**
	 * Stops the preview; the owner releases the camera.
	 */
	public void onPause() {
		if (mPreviewing) {
			mPreviewing = false;
			mCamera.stopPreview();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			mCamera.setPreviewDisplay(holder);
		} catch (IOException e) {
			Log.e("CameraView", "Cannot show the camera preview: " + e);
			return;
		}
		mCamera.startPreview();
		mPreviewing = true;
		if (mOnCameraShowUp != null) {
			mOnCameraShowUp.onCameraShowsUp();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		onPause();
	}
}
