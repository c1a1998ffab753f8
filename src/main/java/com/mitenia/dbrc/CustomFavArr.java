/*
 * Holds one slot's pair in public, mutable fields that have no checks of their own.
 */
package com.mitenia.dbrc;

/**
 * One favourite slot: the label shown on its button and the channel code that a tap sends.
 * Both start empty, so that storeValues writes an unfilled slot as an empty string.
 */
public class CustomFavArr {
	public String name = "";
	public String code = "";
}
