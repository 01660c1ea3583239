package com.meldato.pronunciation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldato.pronunciation.expansionhandler.PackageDownloaderActivity;
import com.meldato.pronunciation.tutorial.Tutorial.TutorialPage;
import com.meldato.pronunciation.tutorial.TutorialData;
import com.meldato.pronunciation.utils.AppSettings;
import com.meldato.pronunciation.utils.DataBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.zip.ZipOutputStream;

/** Start (job 1): the launcher's splash, the expansion question, the database. Its helpers drive the app for other tests. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	/** The tutorial statics as a new process has them (Robolectric keeps them from test to test). */
	public static void reset() {
		Main.tutorialStarted = false;
		AppSettings.getInstance().setTutorialOn(false);
		// An earlier test's tutorial would still end itself after its 15 s.
		if (TutorialData.endTimer != null)
			TutorialData.endTimer.cancel();
	}

	/** A touch (DOWN + UP) through v's touch listener, as a finger gives it. */
	public static void tap(View v) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	/** Lets the code's real timers and threads work (up to a minute, for a loaded machine) and runs what they post, until done holds. */
	public static void await(Callable<Boolean> done) throws Exception {
		for (long end = System.currentTimeMillis() + 60000; !done.call(); Thread.sleep(20)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** A fresh start: the launcher activity built from the launch intent, as Android starts it; with tutorials false every tutorial page is off. */
	static Activity launch(boolean tutorials) {
		reset();
		Application app = RuntimeEnvironment.getApplication();
		for (int raw : new int[] {R.raw.help_ting, R.raw.help_pop})
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + raw),
			    new ShadowMediaPlayer.MediaInfo(300, 0));
		Activity splash = build(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		if (!tutorials)
			for (TutorialPage p : TutorialPage.values())
				AppSettings.getInstance().setTutorialPageEnabled(p, false);
		return splash;
	}

	/** Home, reached through the splash and the "No" answer. */
	static Main home(boolean tutorials) {
		Activity splash = launch(tutorials);
		idle(SplashScreen.SPLASH_TIME_OUT);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(0);
		return next(splash);
	}

	/** Builds, as Android would (up to its window gaining focus), the activity that {@code from} started last. */
	static <T extends Activity> T next(Activity from) {
		return build(shadowOf(from).getNextStartedActivity());
	}

	@SuppressWarnings("unchecked")
	static <T extends Activity> T build(Intent intent) {
		try {
			return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().windowFocusChanged(true).get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	public static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** The texts of the TextViews under v (only those on screen when shownOnly). */
	static List<String> texts(View v, boolean shownOnly) {
		List<String> texts = new ArrayList<String>();
		if (v instanceof TextView && (!shownOnly || v.isShown()) && ((TextView) v).length() > 0)
			texts.add(((TextView) v).getText().toString());
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			texts.addAll(texts(((ViewGroup) v).getChildAt(i), shownOnly));
		return texts;
	}

	@Test
	public void splashAsksAfterItsTimeAndNoOpensHomeWithTheDatabaseOpen() {
		long start = SystemClock.uptimeMillis();
		Activity splash = launch(false);
		assertTrue(splash instanceof SplashScreen);
		idle(start + SplashScreen.SPLASH_TIME_OUT - 1 - SystemClock.uptimeMillis());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		idle(100);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(ask).getMessage().toString().contains("download extra content"));
		// Back leaves the question up: only its answers go on.
		ask.onBackPressed();
		assertTrue(ask.isShowing());
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(0);
		assertTrue(splash.isFinishing());
		Main main = next(splash);
		assertTrue(texts(main.getWindow().getDecorView(), true).contains("Your sounds"));
		assertTrue(DataBase.getInstance().getSetsByLevelID(1).getCount() > 0);
	}

	@Test
	public void yesOpensTheDownloaderWhoseRefusedLicenceIsShownThenContinueOpensHome() {
		Activity splash = launch(false);
		idle(SplashScreen.SPLASH_TIME_OUT);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		assertFalse(splash.isFinishing());
		Activity downloader = next(splash);
		assertTrue(downloader instanceof PackageDownloaderActivity);
		assertTrue(texts(downloader.getWindow().getDecorView(), true).contains("Download failed because you may not have purchased this app."));
		downloader.findViewById(R.id.downloaderContinueButton).performClick();
		assertTrue(downloader.isFinishing() && splash.isFinishing());
		assertEquals(Main.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void withTheExpansionFileTheSplashOpensHomeWithoutAsking() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		File obb = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + pkg + "/main.1." + pkg + ".obb");
		obb.getParentFile().mkdirs();
		// A sparse file of the expected size ending in an empty zip (its end record).
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		new ZipOutputStream(zip).close();
		RandomAccessFile file = new RandomAccessFile(obb, "rw");
		file.seek(276701625 - zip.size());
		file.write(zip.toByteArray());
		file.close();
		Activity splash = launch(false);
		idle(SplashScreen.SPLASH_TIME_OUT);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(splash.isFinishing());
		assertEquals(Main.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}
}
