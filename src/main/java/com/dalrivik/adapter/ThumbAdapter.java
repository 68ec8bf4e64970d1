package com.dalrivik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dalrivik.util.ImageHttpUtils;
import com.dalrivik.util.ImageLoader;

import java.util.List;

/**
 * List adapter for patch thumbnails; each item is an image key turned into a size-100 URL.
 */
final class ThumbAdapter extends BaseAdapter {
	private List<String> keys;
    private PostThreadAdapter adapter;
    private Context context;
    private ImageLoader imageLoader;

    ThumbAdapter(PostThreadAdapter postThreadAdapter, Context context,
            List keys, ImageLoader imageLoader) {
        super();
        this.adapter = postThreadAdapter;
		this.context = context;
		this.keys = keys;
        this.imageLoader = imageLoader;
    }

	public final int getCount() {
		return this.keys.size();
	}

	public final Object getItem(int position) {
		return this.keys.get(position);
	}

	/**
	 * Ids come from the key's hashCode, so duplicate keys share an id and different keys may
	 * collide.
	 */
	public final long getItemId(int position) {
		return this.keys.get(position).hashCode();
	}

	public final View getView(int position, View convertView,
			ViewGroup parent) {
		View view = convertView;
		// A recycled view is reused when given. New rows are inflated with no parent, so the
		// parent's layout params are not applied.
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(com.dalrivik.R.layout.post_patch_thumb, null);
		}
		ImageView imageView = (ImageView) view.findViewById(com.dalrivik.R.id.itemImage);
		String key = this.keys.get(position);
		String url = ImageHttpUtils.getResizedImageUrl(this.adapter.activity,
				key, 100);
		// A reused view may still hold another key's image, so display is called on every bind.
		this.imageLoader.display(url, imageView, 100);
		return view;
	}
}
