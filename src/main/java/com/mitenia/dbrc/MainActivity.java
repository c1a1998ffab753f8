package com.mitenia.dbrc;

import android.app.Activity;

/**
 * The app's main screen, where a swipe right on the favourites leads. Its own content is not
 * part of this code; it holds the receiver type that FavActivity reads.
 */
public class MainActivity extends Activity {
	/** 1 for an Enigma 1 receiver; any other value for Enigma 2. */
	public static int enigmaVersion;
}
