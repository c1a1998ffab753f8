/*
 * Seeds the stored favourites and receiver type from system properties, then launches whichever
 * activity the manifest names as launcher. It prints the labels of the favourites that activity
 * shows and draws its window into a PNG. Nothing is asserted; the printed list and the picture are
 * the output.
 */
package com.mitenia.dbrc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Button;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Opens the app under Robolectric, as the phone does: mvn test -Dtest=Start [-Dsettings=FILE]
 * [-Denigma=1|2] [-Dpng=FILE]. FILE is the MyPrefsFile shared preferences in Android's XML form.
 * Surefire's default names leave this class out of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		String settings = System.getProperty("settings");
		if (settings != null) {
			// Android keeps shared preferences as shared_prefs/NAME.xml under the data directory,
			// and copying over that file before the activity is built means its first read finds
			// these favourites.
			File prefs = new File(context.getDataDir(), "shared_prefs/" + FavActivity.PREFS_NAME + ".xml");
			prefs.getParentFile().mkdirs();
			Files.copy(Paths.get(settings), prefs.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		// Integer.getInteger gives 2 when the property is missing or not a number, so Enigma 2 is
		// the default.
		MainActivity.enigmaVersion = Integer.getInteger("enigma", 2);

		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

		for (int i = 1; i <= 20; i++) {
			Button favourite = activity.findViewById(context.getResources().getIdentifier("fav_btn" + i, "id", context.getPackageName()));
			// Empty slots are GONE, so only filled favourites print, numbered as their buttons.
			if (favourite.getVisibility() == View.VISIBLE) {
				System.out.println("favourite " + i + ": " + favourite.getText());
			}
		}

		View screen = activity.getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		// The NATIVE graphics mode set on the class is what lets this draw real pixels.
		screen.draw(new Canvas(picture));
		File png = new File(System.getProperty("png", "target/screen.png")).getAbsoluteFile();
		try (OutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality of 100 is ignored.
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + png);
	}
}
