package com.dalrivik.adapter;

import android.content.DialogInterface;

final class DeletePostConfirmListener implements DialogInterface.OnClickListener {
    private DeletePostClickListener owner;

    DeletePostConfirmListener(DeletePostClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Uses the owner's stub as it is when "Yes" is tapped.
        new DeleteImageTask(this.owner.adapter, this.owner.adapter.activity, this.owner.stub).execute();
    }
}
