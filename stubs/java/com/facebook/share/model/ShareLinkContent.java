// Stand-in for the Facebook SDK's ShareLinkContent: a link share (title, description, link and
// image) made with its Builder.
package com.facebook.share.model;

import android.net.Uri;

/**
 * Keeps only the title, description, link and image, and its Builder sets only these four; the
 * SDK's class also carries fields such as a hashtag and is Parcelable.
 */
public final class ShareLinkContent extends ShareContent {
	private final String contentTitle;
	private final String contentDescription;
	private final Uri contentUrl;
	private final Uri imageUrl;

	private ShareLinkContent(Builder builder) {
		contentTitle = builder.contentTitle;
		contentDescription = builder.contentDescription;
		contentUrl = builder.contentUrl;
		imageUrl = builder.imageUrl;
	}

	@Override
	public String toString() {
		return "ShareLinkContent{title=" + contentTitle + ", description=" + contentDescription
				+ ", contentUrl=" + contentUrl + ", imageUrl=" + imageUrl + "}";
	}

	public static final class Builder {
		private String contentTitle;
		private String contentDescription;
		private Uri contentUrl;
		private Uri imageUrl;

		public Builder setContentTitle(String contentTitle) {
			this.contentTitle = contentTitle;
			return this;
		}

		public Builder setContentDescription(String contentDescription) {
			this.contentDescription = contentDescription;
			return this;
		}

		public Builder setContentUrl(Uri contentUrl) {
			this.contentUrl = contentUrl;
			return this;
		}

		public Builder setImageUrl(Uri imageUrl) {
			this.imageUrl = imageUrl;
			return this;
		}

		public ShareLinkContent build() {
			return new ShareLinkContent(this);
		}
	}
}
