/*
 * Leaves the compose screen for the main drawer screen: it starts MainDrawerActivity, then
 * finishes the compose activity so it does not stay on the back stack, then logs the click.
 */
package com.dalrivik.compose;

import android.content.Intent;
import android.view.View;

import com.dalrivik.MainDrawerActivity;

final class HomeClickListener implements View.OnClickListener
{
    private ComposeActivity activity;

    HomeClickListener(ComposeActivity composeActivity)
    {
        this.activity = composeActivity;
    }

    @Override
    public final void onClick(View view)
    {
        Intent intent = new Intent(this.activity, MainDrawerActivity.class);
        this.activity.startActivity(intent);
        this.activity.finish();
        this.activity.logEvent("click", "homeButton");
    }
}
