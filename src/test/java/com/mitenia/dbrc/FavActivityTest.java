/*
 * Drives FavActivity under Robolectric and judges it only by what it leaves behind: buttons shown
 * or gone, keys in its shared preferences, activities started, vibration, and HTTP requests
 * reaching a loopback receiver. Each test seeds favourites before launching, because the screen
 * shows what is stored when it opens. Network checks poll the receiver's lists, because a tap's
 * request may arrive after the tap has returned, as the last test requires.
 */
package com.mitenia.dbrc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import java.io.IOException;
import java.net.Authenticator;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import receiver.ReceiverStandIn;

@RunWith(RobolectricTestRunner.class)
public class FavActivityTest {
	private static final String CODE = "1:0:19:283D:3FB:1:C00000:0:0:0:";

	@After
	public void reset() {
		// controlTV's Authenticator and the receiver type outlive a test.
		Authenticator.setDefault(null);
		// 0 counts as Enigma 2, so every test sends /web/zap unless it sets 1 itself.
		MainActivity.enigmaVersion = 0;
	}

	private static SharedPreferences prefs() {
		// The same file FavActivity reads and writes; Robolectric gives each test a fresh
		// application, so the file starts empty.
		return RuntimeEnvironment.getApplication().getSharedPreferences(FavActivity.PREFS_NAME, Context.MODE_PRIVATE);
	}

	/** Stores a name and code in each of the given slots, as FavActivity keys them. */
	private static SharedPreferences.Editor favourites(int... slots) {
		SharedPreferences.Editor editor = prefs().edit();
		for (int slot : slots) {
			// Slot s keeps its name under "value" + 2s and its code under that key with "1"
			// appended, so slot 2 uses value4 and value41; code keys end in an odd number and
			// never meet a name key.
			editor.putString("value" + 2 * slot, "Fav" + slot).putString("value" + 2 * slot + "1", "code" + slot);
		}
		return editor;
	}

	/** Opens the launcher activity of the manifest, as the phone does. */
	private static FavActivity open() {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// Checks the manifest too: the app must open on FavActivity.
		assertEquals(FavActivity.class.getName(), launch.getComponent().getClassName());
		return Robolectric.buildActivity(FavActivity.class, launch).setup().get();
	}

	private static Button button(FavActivity activity, String name) {
		return activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
	}

	private static void assertShown(FavActivity activity, String name, boolean shown) {
		// Hidden means GONE, not INVISIBLE; the button name is the failure message.
		assertEquals(name, shown ? View.VISIBLE : View.GONE, button(activity, name).getVisibility());
	}

	private static long buzzed() {
		Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
		// The length of the last vibration in milliseconds, or 0 if there was none.
		return shadowOf(vibrator).getMilliseconds();
	}

	@Test
	public void opensWithStoredFavouritesAndNoDeleteButtons() {
		// Button i shows slot i - 1, so slots 0 and 2 must appear on buttons 1 and 3 only.
		favourites(0, 2).commit();
		FavActivity activity = open();
		assertEquals("Fav0", activity.btn1.getText().toString());
		assertEquals("Fav2", activity.btn3.getText().toString());
		for (int i = 1; i <= 20; i++) {
			assertShown(activity, "fav_btn" + i, i == 1 || i == 3);
			assertShown(activity, "btn" + i + "_delete", false);
		}
		assertShown(activity, "btn_done", false);
	}

	@Test
	public void editDeletesAndDoneSavesFilledSlotsFirst() {
		// tips is set to true so that the save can be seen to turn it off.
		favourites(0, 1, 2).putBoolean("tips", true).commit();
		FavActivity activity = open();
		activity.btn_edit.performClick();
		for (int i = 1; i <= 20; i++) {
			assertShown(activity, "btn" + i + "_delete", i <= 3);
		}
		assertShown(activity, "btn_done", true);

		activity.btn2_delete.performClick();
		assertShown(activity, "fav_btn2", false);
		assertShown(activity, "btn2_delete", false);
		// Deleting changes only the screen: slot 1's code stays stored until Done.
		assertEquals("code1", prefs().getString("value21", null));

		activity.btn_done.performClick();
		assertShown(activity, "btn1_delete", false);
		assertShown(activity, "btn_done", false);
		// Done packs the remaining slots to the front: Fav2 moves from slot 2 to slot 1, and slots
		// 2 to 19 become empty.
		assertSaved("Fav0", "code0", "Fav2", "code2");
	}

	/** The filled slots come first, the rest are empty strings, and tips is off. */
	private static void assertSaved(String... namesAndCodes) {
		SharedPreferences prefs = prefs();
		for (int slot = 0; slot < 20; slot++) {
			// Four strings fill slots 0 and 1; at slot 2 the test 4 < 4 fails, so from there on
			// both keys must hold "" rather than be missing, which would read as null.
			boolean filled = 2 * slot < namesAndCodes.length;
			assertEquals(filled ? namesAndCodes[2 * slot] : "", prefs.getString("value" + 2 * slot, null));
			assertEquals(filled ? namesAndCodes[2 * slot + 1] : "", prefs.getString("value" + 2 * slot + "1", null));
		}
		// The default is true, so this passes only when tips is stored as false.
		assertFalse(prefs.getBoolean("tips", true));
	}

	@Test
	public void optionsItemDoneEntersEditMode() {
		favourites(0).commit();
		FavActivity activity = open();
		// The menu item shares the id btn_done, yet it opens edit mode rather than ending it.
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.btn_done));
		assertShown(activity, "btn1_delete", true);
		assertShown(activity, "btn2_delete", false);
		assertShown(activity, "btn_done", true);
	}

	@Test
	public void leavingTheScreenSaves() {
		favourites(1).putBoolean("tips", true).commit();
		// Leaving without Done still saves, and the lone favourite in slot 1 is packed into slot
		// 0.
		Robolectric.buildActivity(FavActivity.class).setup().pause();
		assertSaved("Fav1", "code1");
	}

	/** Swipes over the empty screen of a newly opened activity. */
	private static FavActivity swipe(float dx, float dy) {
		FavActivity activity = open();
		long down = SystemClock.uptimeMillis();
		// Centres the stroke on (160, 200): with dx 200 it runs from x 60 through 160 to 260 over
		// 100 ms.
		float x = 160 - dx / 2, y = 200 - dy / 2;
		activity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
		return activity;
	}

	private static void assertSwipeLeadsTo(FavActivity activity, Class<?> screen) {
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(screen == null ? null : screen.getName(), started == null ? null : started.getComponent().getClassName());
		// The screen is expected to finish exactly when it opens another.
		assertEquals(screen != null, activity.isFinishing());
	}

	@Test
	public void swipesLeadToMainAndSetupScreens() {
		// Rightwards leads to MainActivity and leftwards to FirstActivity; a vertical stroke and a
		// 60-pixel one start nothing, so the distance needed lies above 60.
		assertSwipeLeadsTo(swipe(200, 0), MainActivity.class);
		assertSwipeLeadsTo(swipe(-200, 0), FirstActivity.class);
		assertSwipeLeadsTo(swipe(0, 200), null);
		assertSwipeLeadsTo(swipe(60, 0), null);
	}

	@Test
	public void editBuzzesWhenVibrateIsOn() {
		open().btn_edit.performClick();
		// Nothing is stored, so vibration is on by default and Edit buzzes for 50 ms.
		assertEquals(50, buzzed());
	}

	@Test
	public void noBuzzWhenVibrateIsOff() throws Exception {
		ReceiverStandIn receiver = new ReceiverStandIn(0, null, null);
		// vibrate=false is stored along with the favourite, so both the tap and Edit must stay
		// silent.
		tapFavourite(receiver.port(), prefs().edit().putBoolean("vibrate", false)).btn_edit.performClick();
		// Waiting for the zap shows that the tap has run before the buzz is read.
		assertEquals(1, await(receiver.zaps, 1).size());
		receiver.stop();
		assertEquals(0, buzzed());
	}

	/** Waits up to five seconds for the list, which the receiver fills as taps reach it, to hold the given count. */
	private static List<String> await(List<String> list, int count) throws InterruptedException {
		// 500 rounds of 10 ms give five seconds; on timeout the short list is returned and the
		// caller's assert fails.
		for (int i = 0; i < 500 && list.size() < count; i++) {
			Thread.sleep(10);
		}
		return list;
	}

	/** Opens the screen against a receiver on the given port and taps the first favourite. */
	private static FavActivity tapFavourite(int port, SharedPreferences.Editor settings) {
		// ipAddress holds host and port together, and slot 0 appears on btn1.
		settings.putString("value0", "One").putString("value01", CODE)
				.putString("ipAddress", "127.0.0.1:" + port).commit();
		FavActivity activity = open();
		activity.btn1.performClick();
		return activity;
	}

	@Test
	public void tapZapsWithTheReceiverTypesRequest() throws Exception {
		ReceiverStandIn receiver = new ReceiverStandIn(0, null, null);
		tapFavourite(receiver.port(), prefs().edit());
		assertEquals(50, buzzed());
		// The second launch and tap use Enigma 1, so they must send the cgi-bin request to the
		// same receiver.
		MainActivity.enigmaVersion = 1;
		tapFavourite(receiver.port(), prefs().edit());
		// The requests may arrive after the taps return, so the list is polled before it is read.
		await(receiver.requests, 2);
		receiver.stop();
		assertEquals("200 /web/zap?sRef=" + CODE, receiver.requests.get(0));
		assertEquals("200 /cgi-bin/zapTo?mode=name=zap&path=" + CODE, receiver.requests.get(1));
		assertEquals(2, receiver.requests.size());
	}

	@Test
	public void storedLoginReachesAReceiverThatAsksForIt() throws Exception {
		ReceiverStandIn receiver = new ReceiverStandIn(0, "root", "secret");
		tapFavourite(receiver.port(), prefs().edit());
		// Without stored credentials the first try is refused with 401 and records no zap.
		assertEquals("401 /web/zap?sRef=" + CODE, await(receiver.requests, 1).get(0));
		assertTrue(receiver.zaps.isEmpty());

		// With username and password stored, the same tap must now get through.
		tapFavourite(receiver.port(), prefs().edit().putString("username", "root").putString("password", "secret"));
		await(receiver.zaps, 1);
		receiver.stop();
		assertEquals(CODE, receiver.zaps.get(0));
		assertEquals(1, receiver.zaps.size());
	}

	@Test
	public void slowOrUnreachableReceiverLeavesTheScreenWorking() throws Exception {
		ServerSocket closed = new ServerSocket(0);
		// Closing the socket frees the port, so the tap meets a refused connection.
		closed.close();
		FavActivity activity = tapFavourite(closed.getLocalPort(), prefs().edit());
		// The screen must stay open and still answer Edit after the failed tap.
		assertFalse(activity.isFinishing());
		activity.btn_edit.performClick();
		assertShown(activity, "btn1_delete", true);

		// A receiver that holds the request for up to five seconds: the tap returns before it answers.
		ServerSocket slow = new ServerSocket(0);
		CountDownLatch tapped = new CountDownLatch(1);
		AtomicBoolean answeredFirst = new AtomicBoolean();
		Thread receiver = new Thread(() -> {
			// Accepts the tap's connection and never answers, then closes it once the tap returns
			// or five seconds pass.
			try (ServerSocket server = slow; Socket request = server.accept()) {
				// This is true only if the wait timed out, meaning the tap stayed blocked while
				// its request went unanswered.
				answeredFirst.set(!tapped.await(5, TimeUnit.SECONDS));
			} catch (IOException | InterruptedException e) {
				throw new RuntimeException(e);
			}
		});
		receiver.start();
		tapFavourite(slow.getLocalPort(), prefs().edit());
		// Reached only after the tap returns, while the receiver is still holding the request.
		tapped.countDown();
		receiver.join();
		assertFalse(answeredFirst.get());
	}
}
