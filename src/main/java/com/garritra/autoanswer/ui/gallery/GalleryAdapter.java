/*
 * Feeds a list of GalleryItem entries to a gallery. getCount follows the list size. getView
 * inflates the gallery_item layout only when no recycled cell is passed in, keeps its ImageView in
 * a GalleryViewHolder stored as the view's tag, and then has the shared ImageLoader show the
 * entry's drawable resource stretched to fill the view. getItem and getItemId both return the
 * position itself.
 */
package com.garritra.autoanswer.ui.gallery;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.garritra.autoanswer.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Supplies one image per entry of items, and the list size sets the item count.
 */
public class GalleryAdapter extends BaseAdapter {

	final int imageWidth;
	final int imageHeight;

	private Context context;
	private List<GalleryItem> items;
	private LayoutInflater inflater;

	public GalleryAdapter(Context context, List<GalleryItem> items) {
		this.context = context;
		this.items = items;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 170 density-independent pixels are converted to physical pixels for the current screen,
		// so at density 2.0 both width and height become 340. The int cast drops any fraction.
		imageWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 170,
				context.getResources().getDisplayMetrics());
		imageHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 170,
				context.getResources().getDisplayMetrics());
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GalleryViewHolder holder;
		if (convertView == null) {
			holder = new GalleryViewHolder(this);
			convertView = inflater.inflate(R.layout.gallery_item, null);
			holder.image = (ImageView) convertView
					.findViewById(R.id.gallery_item_img);
			convertView.setTag(holder);
		} else {
			holder = (GalleryViewHolder) convertView.getTag();
		}
		// The load is issued on every call, even for a recycled cell, so the image left from the
		// cell's earlier position is replaced by this position's drawable.
		ImageLoader.getInstance().displayImage("drawable://" + items.get(position).drawableId, holder.image);
		holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
		return convertView;
	}
}
