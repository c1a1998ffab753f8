package com.mitenia.dbrc;

import android.app.Activity;

/**
 * The setup screen, where a swipe left on the favourites leads. Its own content is not part of
 * this code.
 */
public class FirstActivity extends Activity {
}
