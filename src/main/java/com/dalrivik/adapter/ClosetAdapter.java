/*
 * Feeds a list or grid from a ClosetList. Each row shows the item's picture and a red-tinted
 * delete badge when the item is selected. The picture comes from the list's own thumbnail when it
 * supports preview, and otherwise is loaded by path through an ImageLoader. A null list gives zero
 * rows.
 */
package com.dalrivik.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dalrivik.R;
import com.dalrivik.closet.ClosetList;
import com.dalrivik.util.ImageLoader;

public class ClosetAdapter extends BaseAdapter {
	private static final String TAG = ClosetAdapter.class.getSimpleName();
	private Activity activity;
	private ClosetList closet;
	private static LayoutInflater inflater = null;
	private ImageLoader imageLoader;  

	public ClosetAdapter(Activity a,ClosetList closet,ImageLoader loader) {
		activity = a;
		this.closet = closet;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A loader passed in by the caller is reused; otherwise a new one is built from the
		// application context.
		if(loader == null){
			imageLoader= new ImageLoader(activity.getApplicationContext());
		}else{
			imageLoader = loader;
		}
		
	}

	public int getCount() {
		return closet!=null?closet.size():0;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Log.d(TAG,"getView for position: "+position);
		// The recycled row is reused when one is passed in, and closet_item is inflated only when
		// there is none.
		View vi=convertView;
		if(convertView==null)
			vi=inflater.inflate(R.layout.closet_item, null);
		
		ImageView itemImage = (ImageView)vi.findViewById(R.id.itemImage);
		
		if(this.closet.supportsPreview()){
			itemImage.setImageDrawable(this.closet.getThumbnail(position));
		}else{
			// The recycled row's old picture is cleared first, so it does not show while the
			// loader fetches this position's image at size 200.
			itemImage.setImageResource(0);
			imageLoader.display(this.closet.getUri(position).getPath(), itemImage,200);
		}
		
		
		ImageView deleteButton = (ImageView)vi.findViewById(R.id.deleteImage);
		if(this.closet.isSelected(position)){
			deleteButton.setVisibility(View.VISIBLE);
			// mutate() gives this drawable its own state, so the red multiply filter does not tint
			// other uses of the same icon resource.
			Drawable deleteIcon = activity.getResources().getDrawable(R.drawable.ic_menu_delete).mutate();
			deleteIcon.setColorFilter(Color.RED,PorterDuff.Mode.MULTIPLY);
			deleteButton.setImageDrawable(deleteIcon);
		}else{
			// INVISIBLE rather than GONE keeps the badge's space, so the row layout is the same
			// whether or not the item is selected.
			deleteButton.setVisibility(View.INVISIBLE);
			deleteButton.setImageResource(0);
		}
		return vi;
	}

}
