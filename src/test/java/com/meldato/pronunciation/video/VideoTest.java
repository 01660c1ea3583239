package com.meldato.pronunciation.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.FileObserver;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.VideoView;

import com.meldato.pronunciation.Main;
import com.meldato.pronunciation.R;
import com.meldato.pronunciation.SplashTest;
import com.meldato.pronunciation.SplashScreen;
import com.meldato.pronunciation.sounds.Sounds;
import com.meldato.pronunciation.utils.AppSettings;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = VideoTest.FramedMediaPlayer.class)
public class VideoTest {

	/** Robolectric's player knows no frame size, and VideoPlayer prepares a new player when it has none. */
	@Implements(MediaPlayer.class)
	public static class FramedMediaPlayer extends ShadowMediaPlayer {
		@Implementation
		protected int getVideoWidth() {
			return 640;
		}

		@Implementation
		protected int getVideoHeight() {
			return 360;
		}
	}

	/** A device's recorder stopped before it has any data: stop() fails and no file is written. */
	@Implements(MediaRecorder.class)
	public static class EmptyMediaRecorder extends ShadowMediaRecorder {
		@Implementation
		protected void stop() {
			throw new RuntimeException("stop failed.");
		}
	}

	private static final byte[] CLIP = "clip of the sound's mouth".getBytes(StandardCharsets.UTF_8);

	@Test
	public void expansionVideoPlaysFromItsEntryAndATouchTogglesTheController() throws Exception {
		// The media player is told where the bytes lie: it is known by what they hold.
		DataSource.setFileDescriptorTransform((fd, offset) -> read(fd, offset));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(new String(CLIP, StandardCharsets.UTF_8)),
		    new ShadowMediaPlayer.MediaInfo(5000, 0));
		VideoManager video = open(true, false);
		surfaceUp(video.mPreview);
		SplashTest.await(video::isPlaying);
		assertTrue(video.controller.mShowing);
		assertEquals("0:05", ((TextView) video.findViewById(R.id.mVideoControllerEndTime)).getText().toString());
		assertTrue(video.findViewById(R.id.mVideoControllerProgress).isEnabled());
		tap(video.mPreview);
		assertFalse(video.controller.mShowing);
		tap(video.mPreview);
		assertTrue(video.controller.mShowing);
	}

	@Test
	public void withoutExpansionFileTheLinkIsResolvedOnThisMachineAndStreamed() throws Exception {
		Uri stream = Uri.parse("rtsp://media.local/p.3gp");
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), stream),
		    new ShadowMediaPlayer.MediaInfo(5000, 0));
		String[] asked = new String[1];
		HttpServer server = serve(200, "<a href=\"" + stream + "\">watch</a>", asked, new CountDownLatch(0));
		try {
			VideoManager video = open(false, true);
			SplashTest.await(video::isPlaying);
			assertEquals("v=p", asked[0]);
			assertEquals(stream, video.mVideoUri);
			// A stream can't be sought: its seek bar only shows progress.
			assertFalse(video.findViewById(R.id.mVideoControllerProgress).isEnabled());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void aLinkTheServiceCannotResolveIsToldAndTheWaitEnds() throws Exception {
		HttpServer server = serve(404, "no such video", new String[1], new CountDownLatch(0));
		try {
			VideoManager video = open(false, true);
			SplashTest.await(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing() && !(d instanceof AlertDialog)));
			assertEquals("Error on getting youtube video link.",
			    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
			assertNull(video.mMediaPlayer);
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void wifiTurnedOffWhileTheLinkIsFetchedIsToldAtOnce() throws Exception {
		CountDownLatch held = new CountDownLatch(1);
		String[] asked = new String[1];
		HttpServer server = serve(404, "no such video", asked, held);
		try {
			open(false, true);
			SplashTest.await(() -> asked[0] != null);
			Application app = RuntimeEnvironment.getApplication();
			((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
			app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("Cannot prepare video stream from internet (Connection lost). Pleas try again!",
			    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
			// The held fetch's answer is heard here: posted after the test, a dialog would be built while the next test starts.
			held.countDown();
			SplashTest.await(() -> "Error on getting youtube video link."
			    .equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		} finally {
			held.countDown();
			server.stop(0);
		}
	}

	@Test
	public void aMobileNetworkIsNotWifi() throws Exception {
		open(false, false);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals("No internet connection over Wi-Fi! Check your Wi-Fi settings.",
		    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void recordYourselfWithTheFrontCameraSaveAndCloseThenRecordAgainAndPlayItBack() throws Exception {
		AppSettings.mLastVideoRecord = null; // nothing recorded yet, as in a new process
		VideoManager video = withFrontCamera();
		long createdAt = System.currentTimeMillis();
		click(video, R.id.mVideoManagerShowRecordButton);
		ViewGroup frame = (ViewGroup) video.findViewById(R.id.mCamerPreview);
		assertEquals(View.VISIBLE, frame.getVisibility());
		// Play before anything is recorded does nothing, and keeps no later tap from playing.
		click(video, R.id.mVideoManagerPlayButton2);
		surfaceUp((SurfaceView) frame.getChildAt(0));
		Object window = ReflectionHelpers.getField(video, "mVideoRecorderWindow");
		assertTrue(shadowOf(ReflectionHelpers.<Camera> getField(window, "mCamera")).isPreviewing());
		ShadowMediaRecorder recorder = shadowOf(ReflectionHelpers.<android.media.MediaRecorder> getField(window, "mMediaRecorder"));
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
		File clip = new File(recorder.getOutputPath());
		assertEquals(new File(Environment.getExternalStorageDirectory(), "PronunciationApp/VID_PRACTISE.mp4"), clip);

		// The record button ignores taps in the screen's first 3 seconds.
		Thread.sleep(Math.max(0, 3100 - (System.currentTimeMillis() - createdAt)));
		// Save and close while recording: the clip is saved, nothing is left waiting for it.
		click(video, R.id.mVideoManagerSaveAndCloseButton);
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
		assertFalse(ReflectionHelpers.<ProgressDialog> getField(window, "progress").isShowing());
		assertTrue(video.findViewById(R.id.mVideoManagerRecordButton).isEnabled());

		// A new recording, stopped with the record button, is played back.
		click(video, R.id.mVideoManagerShowRecordButton);
		surfaceUp((SurfaceView) frame.getChildAt(0));
		recorder = shadowOf(ReflectionHelpers.<android.media.MediaRecorder> getField(window, "mMediaRecorder"));
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
		click(video, R.id.mVideoManagerRecordButton);
		assertEquals(0, frame.getChildCount());
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
		// The recorder closing the file: Robolectric's FileObserver can't see CLOSE_WRITE.
		ReflectionHelpers.<FileObserver> getField(window, "mFileObserver").onEvent(FileObserver.CLOSE_WRITE, clip.getName());
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(video.isRecordingInProgress());

		click(video, R.id.mVideoManagerPlayButton2);
		ShadowVideoView played = shadowOf((VideoView) video.findViewById(R.id.mVideoView2));
		played.getOnPreparedListener().onPrepared(null);
		assertEquals(Uri.fromFile(clip).toString(), played.getVideoURIString());
		assertEquals(ShadowVideoView.START, played.getCurrentVideoState());
	}

	@Test
	@Config(shadows = EmptyMediaRecorder.class)
	public void aRecordingStoppedAtOnceOrWithNowhereToSaveItLeavesTheScreenReady() throws Exception {
		VideoManager video = withFrontCamera();
		long createdAt = System.currentTimeMillis();
		click(video, R.id.mVideoManagerShowRecordButton);
		surfaceUp((SurfaceView) ((ViewGroup) video.findViewById(R.id.mCamerPreview)).getChildAt(0));
		Object window = ReflectionHelpers.getField(video, "mVideoRecorderWindow");
		ShadowMediaRecorder recorder = shadowOf(ReflectionHelpers.<MediaRecorder> getField(window, "mMediaRecorder"));
		// Stopped at once: the record button takes taps after the screen's first 3 seconds.
		Thread.sleep(Math.max(0, 3100 - (System.currentTimeMillis() - createdAt)));
		click(video, R.id.mVideoManagerRecordButton);
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
		assertFalse(ReflectionHelpers.<ProgressDialog> getField(window, "progress").isShowing());
		assertFalse(video.isRecordingInProgress());
		assertTrue(video.findViewById(R.id.mVideoManagerRecordButton).isEnabled());

		// The storage's folder can't be made: the recording doesn't start.
		File card = new File(Environment.getExternalStorageDirectory(), "card");
		card.createNewFile();
		ShadowEnvironment.setExternalStorageDirectory(card.toPath());
		click(video, R.id.mVideoManagerSaveAndCloseButton);
		click(video, R.id.mVideoManagerShowRecordButton);
		surfaceUp((SurfaceView) ((ViewGroup) video.findViewById(R.id.mCamerPreview)).getChildAt(0));
		assertFalse(video.isRecordingInProgress());
		assertNull(ReflectionHelpers.getField(window, "mMediaRecorder"));
	}

	@Test
	public void theOnlyCameraFacingBackIsRefused() throws Exception {
		addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
		VideoManager video = open(false, false);
		click(video, R.id.mVideoManagerShowRecordButton);
		assertEquals("There is no front Camera!",
		    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(View.GONE, video.findViewById(R.id.mCamerPreview).getVisibility());
		// Asked to record all the same, the recorder starts nothing.
		assertFalse(ReflectionHelpers.<VideoRecorder> getField(video, "mVideoRecorderWindow").startRecording());
	}

	// ---- helpers

	/**
	 * The video screen of /p/ (first consonant: VIDEO_FILE video_p, link ...watch?v=p) opened as a
	 * user does: launcher, Home, All sounds switched to video, the symbol's tap. With the expansion
	 * file the splash goes on to Home by itself, else its question is answered No.
	 */
	private static VideoManager open(boolean expansion, boolean wifi) throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		if (expansion) {
			writeExpansion("VIDEO/video_p.mp4", CLIP);
		}
		setWifi(wifi);
		// No tutorial left on, nor ending itself, by an earlier test: it would hold Home's tiles.
		SplashTest.reset();
		Application app = RuntimeEnvironment.getApplication();
		Activity splash = build(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashScreen.SPLASH_TIME_OUT));
		if (!expansion) {
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		Main main = next(splash);
		SplashTest.tap(main.findViewById(R.id.mainMenuAll));
		Sounds sounds = next(main);
		((CompoundButton) sounds.findViewById(R.id.mAllSoundsSwitch)).setChecked(true);
		sounds.findViewById(R.id.consonants1).performClick();
		return next(sounds);
	}

	/** The video screen on a device whose front camera can film. */
	private static VideoManager withFrontCamera() throws Exception {
		addCamera(0, Camera.CameraInfo.CAMERA_FACING_FRONT);
		ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_HIGH,
		    ShadowCamcorderProfile.createProfile(30, 1, CamcorderProfile.QUALITY_HIGH, 2, 2, 1000000, 30, 640, 480, 3, 96000, 44100));
		return open(false, false);
	}

	@SuppressWarnings("unchecked")
	private static <T extends Activity> T next(Activity from) {
		return build(shadowOf(from).getNextStartedActivity());
	}

	@SuppressWarnings("unchecked")
	private static <T extends Activity> T build(Intent intent) {
		try {
			return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** A stored entry in a zip of the expansion file's exact size; the padding before it is a hole. */
	private static void writeExpansion(String entryName, byte[] data) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			ZipEntry entry = new ZipEntry(entryName);
			entry.setMethod(ZipEntry.STORED);
			entry.setSize(data.length);
			CRC32 crc = new CRC32();
			crc.update(data);
			entry.setCrc(crc.getValue());
			zip.putNextEntry(entry);
			zip.write(data);
		}
		Context app = RuntimeEnvironment.getApplication();
		File obb = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + app.getPackageName() + "/main.1."
		    + app.getPackageName() + ".obb");
		obb.getParentFile().mkdirs();
		try (RandomAccessFile file = new RandomAccessFile(obb, "rw")) {
			file.seek(276701625L - bytes.size());
			file.write(bytes.toByteArray());
		}
	}

	/** What the descriptor holds at offset (the stream is left open: the descriptor is the player's). */
	private static String read(java.io.FileDescriptor fd, long offset) {
		try {
			ByteBuffer buffer = ByteBuffer.allocate(CLIP.length);
			new FileInputStream(fd).getChannel().read(buffer, offset);
			return new String(buffer.array(), StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** The resolving service on this machine: notes the query asked and, once held is down, answers page with status. */
	private static HttpServer serve(int status, String page, String[] asked, CountDownLatch held) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/watch", exchange -> {
			asked[0] = exchange.getRequestURI().getQuery();
			try {
				held.await();
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			byte[] body = page.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(status, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		YouTubeRTSP.SERVICE_URL = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":"
		    + server.getAddress().getPort() + "/watch";
		return server;
	}

	private static void setWifi(boolean wifi) {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
		    .getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
		    wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
	}

	private static void addCamera(int id, int facing) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = facing;
		ShadowCamera.addCameraInfo(id, info);
	}

	/** Robolectric gives a SurfaceView no surface: tell its callbacks that one was made. */
	private static void surfaceUp(SurfaceView view) {
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger down and up on the middle of the view, through the window as a user's tap goes. */
	private static void tap(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		View window = view.getRootView();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			window.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void click(VideoManager video, int id) {
		video.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
