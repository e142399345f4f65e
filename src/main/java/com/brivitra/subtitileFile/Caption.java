/*
 * One caption with start and end times, two text fields and an optional style and region. toString
 * shows the time range and the style's iD.
 */
package com.brivitra.subtitileFile;

public class Caption {

    public Time start;
    public Time end;
    public String rawContent = "";
    public String content = "";

    public Style style;
    public Region region;

    @Override
    public String toString() {
        return "Caption" + '{' +
                start +
                ".." + end +
                ", " + (style != null ? style.iD : null) +
                ", " + region +
                ": " + content +
                '}';
    }
}
