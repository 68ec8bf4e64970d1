// Stand-in for Google+'s PlusShare.
package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class PlusShare {
    private PlusShare() {
    }

    // Builds a plain ACTION_SEND share intent.
    public static final class Builder {
        private final Intent intent = new Intent(Intent.ACTION_SEND);
        private CharSequence text = "";
        private Uri contentUrl;

        public Builder(Activity activity) {
        }

        public final Builder setType(String mimeType) {
            intent.setType(mimeType);
            return this;
        }

        public final Builder setText(CharSequence text) {
            this.text = text;
            return this;
        }

        public final Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public final Builder setContentDeepLinkId(String contentDeepLinkId) {
            // Ignored, unlike Google+, which adds the deep link ID to the intent.
            return this;
        }

        public final Intent getIntent() {
            // The URL is joined to the text after a space.
            intent.putExtra(Intent.EXTRA_TEXT, contentUrl == null ? text.toString() : text + " " + contentUrl);
            return intent;
        }
    }
}
