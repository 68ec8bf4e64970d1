/*
 * Connects a patch dialog's callbacks to background tasks on a CategoryFragment. Saving, tagging
 * and deleting each start a task bound to the fragment's activity. Downloading first charges kind
 * 4, one unit per selected item in the fragment's patch set, through SessionUtil. Dismissal with a
 * query set charges the same way but runs FinishDownloadTask, which can close the activity
 * afterwards. Without a query it falls back to onDownload. Editing decodes the first item's image,
 * hands it to PatchActivity and finishes the current activity.
 */
package com.dalrivik.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;

import com.dalrivik.SessionUtil;
import com.dalrivik.PatchActivity;
import com.dalrivik.PreferenceActivity;
import com.dalrivik.closet.ClosetItem;
import com.dalrivik.util.ImageFileUtils;
import com.dalrivik.util.ImageLoader;

import java.util.List;

final class DownloadDialogHandler extends PatchDialog {
	/**
	 * Read by FinishDownloadTask through its parent handler, so it must stay reachable from the
	 * package.
	 */
	final CategoryFragment fragment;

	DownloadDialogHandler(CategoryFragment fragment, Context context,
			List<ClosetItem> items, String myUserId, ImageLoader imageLoader) {
		super(context, items, myUserId, imageLoader);
		this.fragment = fragment;
	}

	@Override
	public void onSave(int privacySelection, String tag) {
		new UpdatePatchTask(fragment, fragment.getActivity(), privacySelection, tag).execute();
	}

	@Override
	public void onDownload(DialogInterface dialog) {
		fragment.logEvent("patchDownload", fragment.category);
		// The cost is the number of selected items in the fragment's patch set, paid with kind 4
		// before the download starts. If it can't be paid, only the confirm prompt shows and the dialog stays
		// open.
		final int amount = fragment.patchSet.getSelectedItems().size();
		if (SessionUtil.canAfford(fragment.getActivity(), 4, amount)) {
			SessionUtil.spendThumbs(fragment.getActivity(), 4, amount);
			new DownloadImageTask(fragment, fragment.getActivity()).execute();
			dialog.dismiss();
		} else {
			SessionUtil.showSpendConfirmDialog(fragment.getActivity(), 4, amount, null);
		}
	}

	@Override
	public void onTagSelected(String tagSelected) {
		new UpdateAdminTagTask(fragment, fragment.getActivity(), tagSelected).execute();
	}

	@Override
	public void onDelete() {
		new DeletePatchesTask(fragment, fragment.getActivity()).execute();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		fragment.logEvent("patchDownloadOnOk", fragment.category);
		// This check decides between the two download tasks. FinishDownloadTask calls equals on
		// the fragment's query, so it is only started when the query is non-null.
		if (fragment.query != null) {
			final int amount = fragment.patchSet.getSelectedItems().size();
			if (SessionUtil.canAfford(fragment.getActivity(), 4, amount)) {
				SessionUtil.spendThumbs(fragment.getActivity(), 4, amount);
				new FinishDownloadTask(this, fragment.getActivity()).execute();
				dialog.dismiss();
			} else {
				SessionUtil.showSpendConfirmDialog(fragment.getActivity(), 4, amount, null);
			}
		} else {
			// With no query, dismissal charges and downloads exactly as the download button does.
			onDownload(dialog);
		}
	}

	@Override
	public void onTagChanged(String newTag) {
		// Without a search listener the tag change is ignored and the dialog stays open. Otherwise
		// the dialog closes before the search starts.
		if (fragment.searchListener != null) {
			dialog.dismiss();
			fragment.searchListener.search(newTag);
		}
	}

	@Override
	public void onEdit() {
		// With an empty item list, editing does nothing. Otherwise only the first item is edited,
		// even when several are present.
		if (items.size() > 0) {
			ClosetItem item = items.get(0);
			// The bitmap is decoded at the user's patch-quality preference from the item's uri.
			Bitmap bitmap = ImageFileUtils.decodeBitmap(fragment.getActivity(), this.items.get(0).uri,
					PreferenceActivity.getPatchQuality(fragment.getActivity()));
			PatchActivity.startEditingBitmap(fragment.getActivity(), bitmap, item.originalQuery);
			// The current activity is finished after the editor is launched, so going back does
			// not return to this dialog.
			fragment.getActivity().finish();
		}
	}
}
