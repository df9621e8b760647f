/*
 * Holds a gallery cell's ImageView, stored as the cell's tag, so recycled cells skip findViewById.
 */
package com.garritra.autoanswer.ui.gallery;

import android.widget.ImageView;

class GalleryViewHolder {
	final GalleryAdapter adapter;

 GalleryViewHolder(GalleryAdapter a) {
	 adapter = a;
 }
 
 ImageView  image;
}
