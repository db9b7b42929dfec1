/*
 * Plain holder of three public strings, h, url and w, accessed directly.
 */
package com.gm.racing.data;

public class icon_xhdpi {

	public String h;
	public String url;
	public String w;

}
