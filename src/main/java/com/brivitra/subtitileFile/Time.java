package com.brivitra.subtitileFile;

/**
 * A point in a subtitle track, held in milliseconds. Only the SRT form "hh:mm:ss,ms" is read and
 * written; a bad value throws IllegalArgumentException.
 */
public class Time {

	public static final String SRT_FORMAT = "hh:mm:ss,ms";

	public int mseconds;

	public Time(String format, String value) {
		// A null format is taken as SRT.
		if (format != null && !format.equalsIgnoreCase(SRT_FORMAT)) {
			throw new IllegalArgumentException("Unsupported time format: " + format);
		}
		mseconds = parseSrt(value);
	}

	/**
	 * "01:02:03,004" gives 3723004 ms. A '.' before the milliseconds is also accepted, and the
	 * milliseconds part may be missing or shorter than three digits ("5" means 500 ms).
	 */
	private static int parseSrt(String value) {
		if (value == null) {
			throw new IllegalArgumentException("No time value");
		}
		String text = value.trim();
		String millisPart = "";
		// Whichever of ',' or '.' comes last splits off the milliseconds, so "00:01:02.5" gives
		// 62500 ms.
		int comma = Math.max(text.lastIndexOf(','), text.lastIndexOf('.'));
		if (comma >= 0) {
			millisPart = text.substring(comma + 1).trim();
			text = text.substring(0, comma);
		}
		String[] parts = text.split(":");
		// "mm:ss" without hours is accepted: "01:02,5" gives 62500 ms.
		if (parts.length < 2 || parts.length > 3) {
			throw new IllegalArgumentException("Bad time value: " + value);
		}
		try {
			int hours = parts.length == 3 ? Integer.parseInt(parts[0].trim()) : 0;
			int minutes = Integer.parseInt(parts[parts.length - 2].trim());
			int seconds = Integer.parseInt(parts[parts.length - 1].trim());
			int millis = 0;
			if (millisPart.length() > 0) {
				// Fractions are read as such: "5" is 500 ms, "05" is 50 ms, extra digits dropped.
				String digits = (millisPart + "00").substring(0, 3);
				millis = Integer.parseInt(digits);
			}
			// Only negatives are rejected. Minutes or seconds above 59 are added as they are:
			// "00:90:00" gives 5400000 ms.
			if (hours < 0 || minutes < 0 || seconds < 0 || millis < 0) {
				throw new IllegalArgumentException("Bad time value: " + value);
			}
			// An int holds up to about 596 hours of milliseconds.
			return ((hours * 60 + minutes) * 60 + seconds) * 1000 + millis;
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException("Bad time value: " + value);
		}
	}

	/**
	 * Prints the time back as "hh:mm:ss,ms", e.g. "00:00:04,000".
	 */
	@Override
	public String toString() {
		int ms = mseconds % 1000;
		int totalSeconds = mseconds / 1000;
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		// Hours are not wrapped. Past 99 the field just grows wider, e.g. 360000000 ms prints as
		// "100:00:00,000".
		int hours = totalSeconds / 3600;
		return String.format(java.util.Locale.US, "%02d:%02d:%02d,%03d", hours, minutes, seconds, ms);
	}
}
