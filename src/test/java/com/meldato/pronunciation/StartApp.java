/*
 * Drives the app from launch to its home screen through the SplashTest helpers, printing what each
 * step shows, then saves a picture of home. The launcher is built with tutorials left as they are,
 * the splash timeout is run off so its dialog appears, "No" is clicked, and the activity the
 * splash then started is built. Its decor view, two header buttons, three tiles and bottom bar are
 * listed by their texts and content descriptions. NATIVE graphics mode lets the final draw into an
 * ARGB bitmap give real pixels for the PNG.
 */
package com.meldato.pronunciation;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app in its host, as a user would: the launcher's splash runs out, the expansion
 * question is answered "No", and the home screen is printed and saved as target/home-screen.png.
 * Run it with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// With true, launch leaves every tutorial page as stored instead of turning each one off,
		// so home can show its tutorial.
		Activity splash = SplashTest.launch(true);
		System.out.println("Launcher " + splash.getClass().getName() + " shows: " + SplashTest.texts(splash.getWindow().getDecorView(), true));
		// Running the looper for exactly SPLASH_TIME_OUT is enough for the splash's delayed step,
		// so its question is the latest AlertDialog when read below.
		SplashTest.idle(SplashScreen.SPLASH_TIME_OUT);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("After " + SplashScreen.SPLASH_TIME_OUT + " ms it asks: " + shadowOf(ask).getMessage() + " [Yes] [No]; answering No");
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// A zero-length idle runs what the click posted, so the started activity is recorded
		// before next reads it.
		SplashTest.idle(0);

		Main main = SplashTest.next(splash);
		View screen = main.getWindow().getDecorView();
		System.out.println("Home screen (" + main.getClass().getName() + ") shows: " + SplashTest.texts(screen, true));
		for (int id : new int[] {R.id.optionsMenu, R.id.kaplanMenu}) {
			ImageButton button = main.findViewById(id);
			System.out.println("  button " + main.getResources().getResourceEntryName(id) + ": " + button.getContentDescription());
		}
		for (int id : new int[] {R.id.mainMenuChallenge, R.id.mainMenuYourSounds, R.id.mainMenuAll})
			System.out.println("  tile " + main.getResources().getResourceEntryName(id) + ": " + SplashTest.texts(main.findViewById(id), true));
		ViewGroup bar = main.findViewById(R.id.bottomNav);
		System.out.println("  bottom bar: " + SplashTest.texts(bar, true));

		// The bitmap takes the decor view's laid-out size, which setup and window focus gave it.
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		// The path is resolved against the working directory; mkdirs creates target when it is
		// missing.
		File png = new File("target/home-screen.png").getAbsoluteFile();
		png.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(png);
		shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot " + shot.getWidth() + "x" + shot.getHeight() + ": " + png);
	}
}
