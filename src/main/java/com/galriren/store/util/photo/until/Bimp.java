/*
 * Static shared photo-selection state: a max counter and two lists of selected image paths.
 */
package com.galriren.store.util.photo.until;

import java.util.ArrayList;

public class Bimp {
	public static int max = 0;

	public static ArrayList<String>  tempSelectBitmappath= new ArrayList<String>();
	public static ArrayList<String>  tempSelectBitmappath_sure= new ArrayList<String>();
}
