/*
 * Plain data record pairing an index with the drawable resource id that GalleryAdapter displays.
 */
package com.garritra.autoanswer.ui.gallery;

public class GalleryItem {
	public int index;
	public int drawableId;
}
