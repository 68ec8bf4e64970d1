/*
 * Looks up, once per inflated row, the views of a new-user card so binding code in this package
 * can read the final fields. These are three view-and-text pairs named star, picture and cut, plus
 * four tutorial buttons.
 */
package com.dalrivik.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalrivik.R;

public final class NewUserViewHolder extends RecyclerView.ViewHolder  {
	final View starView;
	final View starTextView;
	final View pictureView;
	final View pictureTextView;
	final View cutView;
	final View cutTextView;
	
	final View cutTutorialButton;
	final View mixTutorialButton;
	final View moreTutorialButton;
	final View tutorialPageButton;

    public NewUserViewHolder(View view) {
        super(view);
        // A field is null whenever the given layout lacks that id, because findViewById returns
        // null then.
        this.starView = view.findViewById(R.id.newUserStar);
        this.starTextView = view.findViewById(R.id.newUserStarText);
        this.pictureView = view.findViewById(R.id.newUserPicture);
        this.pictureTextView = view.findViewById(R.id.newUserPictureText);
        this.cutView = view.findViewById(R.id.newUserCut);
        this.cutTextView = view.findViewById(R.id.newUserCutText);
        
        this.cutTutorialButton = view.findViewById(R.id.cutTutorialButton);
        this.mixTutorialButton = view.findViewById(R.id.mixTutorialButton);
        this.moreTutorialButton = view.findViewById(R.id.moreTutorialButton);
        this.tutorialPageButton = view.findViewById(R.id.tutorialPageButton);
    }   
}
