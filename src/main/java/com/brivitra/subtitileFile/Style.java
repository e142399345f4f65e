package com.brivitra.subtitileFile;

/**
 * A named caption style; only its id is kept.
 */
public class Style {

	/**
	 * This class never sets it; it stays null until a caller assigns it.
	 */
	public String iD;
}
