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
 * List adapter for patch thumbnails; each item is an image path turned into a size-100 URL.
 */
final class ThumbAdapter extends BaseAdapter {
	private List<String> paths;
    private PostThreadAdapter adapter;
    private Context context;
    private ImageLoader imageLoader;

    ThumbAdapter(PostThreadAdapter postThreadAdapter, Context context,
            List paramList, ImageLoader imageLoader) {
        super();
        this.adapter = postThreadAdapter;
		this.context = context;
		this.paths = paramList;
        this.imageLoader = imageLoader;
    }

	public final int getCount() {
		return this.paths.size();
	}

	public final Object getItem(int paramInt) {
		return this.paths.get(paramInt);
	}

	/**
	 * Ids come from the path's hashCode, so duplicate paths share an id and different paths may
	 * collide.
	 */
	public final long getItemId(int paramInt) {
		return this.paths.get(paramInt).hashCode();
	}

	public final View getView(int paramInt, View paramView,
			ViewGroup paramViewGroup) {
		View view = paramView;
		// A recycled view is reused when given. New rows are inflated with no parent, so the
		// parent's layout params are not applied.
		if (view == null) {
			LayoutInflater localLayoutInflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = localLayoutInflater.inflate(com.dalrivik.R.layout.post_patch_thumb, null);
		}
		ImageView localImageView = (ImageView) view.findViewById(com.dalrivik.R.id.itemImage);
		String path = this.paths.get(paramInt);
		String url = ImageHttpUtils.getResizedImageUrl(this.adapter.activity,
				path, 100);
		// A reused view may still hold another path's image, so display is called on every bind.
		this.imageLoader.display(url, localImageView, 100);
		return view;
	}
}
