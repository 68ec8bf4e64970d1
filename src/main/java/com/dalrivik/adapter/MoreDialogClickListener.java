/*
 * Opens the per-post "more" menu: it inflates the options layout into a dimmed AlertDialog, hides
 * rows that do not apply, and attaches a listener to each remaining button. Each listener receives
 * the adapter, the post and the dialog, so the action can close the menu. Which rows stay depends
 * on whether the post's user key equals owner.userId and on whether the session is an admin
 * account. Any exception while building the menu is printed, and the dialog is left as it is.
 */
package com.dalrivik.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.dalrivik.SessionUtil;
import com.dalrivik.R;
import com.dalrivik.Stub.ImageUnitStub;
import com.dalrivik.shared.DBConstants;
import com.dalrivik.util.BitmapUtils;

final class MoreDialogClickListener implements View.OnClickListener {
	private ImageUnitStub image;
	private PostThreadAdapter owner;
	
	MoreDialogClickListener(PostThreadAdapter owner, ImageUnitStub post) {
		this.owner = owner;
		this.image = post;
	}

	@Override
	public final void onClick(View arg0) {
		if (this.image == null) {
			return;
		}
		try {
			final LayoutInflater inflater = (LayoutInflater) owner.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	
			View moreView = inflater.inflate(R.layout.home_thread_main_item_more_dialog, null);
			android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(owner.activity);
			builder.setView(moreView);
			// All later lookups go through the dialog after show(), not through moreView.
			final android.support.v7.app.AlertDialog dialog = builder.create();
			BitmapUtils.dimDialog(dialog);
			dialog.show();
	
			// When the post has no user key, the creator's key is copied into it. If that key is
			// also null, the dialog stays open with no row hidden and no button wired.
			if (this.image.getUserKey() == null) {
				Log.e(PostThreadAdapter.TAG,
						"EncOwnerUserKey is null. Check server.");
				if (this.image.getCreatedUser().getUserKey() == null) {
					return;
				}
				this.image
						.setUserKey(this.image.getCreatedUser().getUserKey());
			}
			// For your own post, the two block rows are hidden. For someone else's post, the
			// profile, delete and privacy rows are hidden.
			if (this.image.getUserKey().equals(owner.userId)) {
				dialog.findViewById(R.id.blockLayout).setVisibility(View.GONE);
				dialog.findViewById(R.id.blockStrongLayout).setVisibility(
						View.GONE);
			} else {
				dialog.findViewById(R.id.setProfileLayout).setVisibility(
						View.GONE);
				dialog.findViewById(R.id.deleteLayout)
						.setVisibility(View.GONE);
				dialog.findViewById(R.id.privacyLayout).setVisibility(
						View.GONE);
			}
			try {
				// If the placeholder lookup succeeds, the MMS share row is hidden; if it throws,
				// the row stays.
				ShareHelper.getPlaceholder(owner.activity);
				dialog.findViewById(R.id.shareMmsLayout).setVisibility(
						View.GONE);
			} catch (Exception e) {
				e.printStackTrace();
			}
	
			// Together with the ownership check, this leaves the strong block row only for an
			// admin viewing another user's post.
			if (!SessionUtil.isAdminAccount(owner.activity)) {
				dialog.findViewById(R.id.blockStrongLayout).setVisibility(
						View.GONE);
			}
	
			// Each lookup is null-checked, so a layout without that id just gets no listener.
			View shareButton = dialog.findViewById(R.id.shareButton);
			if (shareButton != null) {
				shareButton
						.setOnClickListener(new SharePrivacyClickListener(owner,
								this.image, dialog));
			}
	
			View saveButton = dialog.findViewById(R.id.saveButton);
			if (saveButton != null) {
				saveButton
						.setOnClickListener(new StoreImageClickListener(owner, this.image,
								dialog));
			}
	
			View shareMmsButton = dialog.findViewById(R.id.shareMmsButton);
			if (shareMmsButton != null) {
				shareMmsButton
						.setOnClickListener(new ShareMmsClickListener(owner,
								this.image, dialog));
			}
			View delete = dialog.findViewById(R.id.deleteButton);
			if (delete != null) {
				delete.setOnClickListener(new DeletePostClickListener(owner,
						this.image, dialog));
			}
	
			View blockButton = dialog.findViewById(R.id.blockButton);
			if (blockButton != null) {
				// Admins report with the PORN type and other users with CLAIM_BY_OTHERS. The
				// strong block button always uses STRONG_PORN.
				if (SessionUtil.isAdminAccount(owner.activity)) {
					blockButton
							.setOnClickListener(new ReportClickListener(owner,
									this.image, dialog,
									DBConstants.PORN));
				} else {
					blockButton
							.setOnClickListener(new ReportClickListener(owner,
									this.image, dialog,
									DBConstants.CLAIM_BY_OTHERS));
				}
			}
			View blockStrongButton = dialog
					.findViewById(R.id.blockStrongButton);
			if (blockStrongButton != null) {
				blockStrongButton
						.setOnClickListener(new ReportClickListener(owner,
								this.image, dialog,
								DBConstants.STRONG_PORN));
			}
	
			View privacyButton = dialog.findViewById(R.id.privacyButton);
			if (privacyButton != null) {
				privacyButton
						.setOnClickListener(new PrivacyDialogClickListener(
								owner, this.image, dialog));
			}
			/* See if post has thread key */
			View originLayout = dialog.findViewById(R.id.originLayout);
			// The origin row shows only when the post info has a non-empty thread key, which
			// OriginClickListener reads.
			if (originLayout != null) {
				if (this.image.getPostInfo() == null
						|| this.image.getPostInfo().getThreadKey() == null
						|| this.image.getPostInfo().getThreadKey().isEmpty()) {
					originLayout.setVisibility(View.GONE);
				} else {
					Log.d(PostThreadAdapter.TAG, "post has threadkey: " + this.image.getPostInfo()
							.getThreadKey());
					View view = dialog.findViewById(R.id.originButton);
					view.setOnClickListener(new OriginClickListener(owner,
							this.image, dialog));
				}
			}
			
			View profileButton = dialog.findViewById(R.id.setProfileButton);
			if (profileButton != null) {
				profileButton.setOnClickListener(new ProfileImageClickListener(
						owner, this.image, dialog));
			}
			
			// The profile button and its surrounding row get the same action, so a tap anywhere in
			// the row works.
			View profileLayout = dialog.findViewById(R.id.setProfileLayout);
			if (profileLayout != null) {
				profileLayout.setOnClickListener(new ProfileImageClickListener(
						owner, this.image, dialog));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
