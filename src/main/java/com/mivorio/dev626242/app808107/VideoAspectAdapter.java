/*
 * Shows rows of a cursor's title, thumb and video_id columns, binding them through the hosting
 * screen's ItemBindingUtils. The aspect text is parsed once into a height-per-width ratio that
 * each created holder passes to its AspectImageView. Item ids come from the _id column, so rows
 * keep stable ids across cursor swaps; a click sends a VIEW intent for the row's video.
 */
package com.mivorio.dev626242.app808107;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Lists the loader's videos, each with its thumbnail in a box of the given aspect ("16:9") and
 * its title. Tapping a video opens it.
 */
public class VideoAspectAdapter extends RecyclerView.Adapter<VideoAspectAdapter.ViewHolder> {
	private final Context context;
	private final float heightPerWidth;
	private Cursor cursor;

	public VideoAspectAdapter(Context context, String aspect) {
		this.context = context;
		String[] sides = aspect.split(":");
		// "16:9" gives 9 / 16 = 0.5625; text without a colon throws
		// ArrayIndexOutOfBoundsException.
		heightPerWidth = Float.parseFloat(sides[1]) / Float.parseFloat(sides[0]);
		setHasStableIds(true);
	}

	public void swapCursor(Cursor cursor) {
		this.cursor = cursor;
		// Redraws the whole list; a null cursor empties it through getItemCount.
		notifyDataSetChanged();
	}

	private String getString(String column) {
		return cursor.getString(cursor.getColumnIndexOrThrow(column));
	}

	@Override
	public int getItemCount() {
		return cursor == null ? 0 : cursor.getCount();
	}

	@Override
	public long getItemId(int position) {
		// The cursor is shared, so every read first moves it to the position asked for.
		cursor.moveToPosition(position);
		return cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.youtube_item, parent, false));
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		cursor.moveToPosition(position);
		// The context must be a MivorioRecyclerActivity, or this cast throws.
		ItemBindingUtils bindingUtils = ((MivorioRecyclerActivity) context).getItemBindingUtils();
		bindingUtils.bindText(holder.title, getString("title"));
		bindingUtils.bindImage(holder.thumb, getString("thumb"));
		// Kept on the holder so a click opens the video bound last, also after the holder is
		// recycled.
		holder.videoId = getString("video_id");
	}

	public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		final AspectImageView thumb;
		final TextView title;
		String videoId;

		ViewHolder(View itemView) {
			super(itemView);
			thumb = itemView.findViewById(R.id.thumb);
			thumb.heightPerWidth = heightPerWidth;
			title = itemView.findViewById(R.id.title);
			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View view) {
			context.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://www.youtube.com/watch?v=" + videoId)));
		}
	}

	/**
	 * An image whose height follows its width.
	 */
	public static class AspectImageView extends ImageView {
		float heightPerWidth;

		public AspectImageView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			// super.onMeasure settles the width and the height is then replaced: 320 px at 0.5625
			// gives 180 px. With the ratio left unset it is 0, and so is the height.
			setMeasuredDimension(getMeasuredWidth(), Math.round(getMeasuredWidth() * heightPerWidth));
		}
	}
}
