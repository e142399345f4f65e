/*
 * An empty type, used as the region a Caption can refer to.
 */
package com.brivitra.subtitileFile;

public class Region {
}
