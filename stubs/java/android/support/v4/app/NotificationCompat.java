// Stand-in for the support library's NotificationCompat (Builder, Style, BigTextStyle), built on
// the platform Notification.Builder. From Android 8 on, notifications need a channel: the
// Builder posts to a "default" channel, which it creates when missing.
package android.support.v4.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

public class NotificationCompat {
	private static final String CHANNEL_ID = "default";

	public abstract static class Style {

		abstract Notification.Style toPlatformStyle();
	}

	public static class BigTextStyle extends Style {
		private CharSequence bigText;

		public BigTextStyle() {
		}

		public BigTextStyle bigText(CharSequence cs) {
			bigText = cs;
			return this;
		}

		@Override
		Notification.Style toPlatformStyle() {
			return new Notification.BigTextStyle().bigText(bigText);
		}
	}

	public static class Builder {
		private final Notification.Builder builder;

		@SuppressWarnings("deprecation")
		public Builder(Context context) {
			if (Build.VERSION.SDK_INT >= 26) {
				NotificationManager manager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);
				// Unlike the support library's Builder(Context), which sets no channel and leaves
				// channel creation to the app, this stub creates the channel itself when it is
				// missing, so the app need not create one.
				if (manager != null && manager.getNotificationChannel(CHANNEL_ID) == null) {
					manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
							"Notifications", NotificationManager.IMPORTANCE_DEFAULT));
				}
				builder = new Notification.Builder(context, CHANNEL_ID);
			} else {
				builder = new Notification.Builder(context);
			}
		}

		public Builder setSmallIcon(int icon) {
			builder.setSmallIcon(icon);
			return this;
		}

		public Builder setContentTitle(CharSequence title) {
			builder.setContentTitle(title);
			return this;
		}

		public Builder setContentText(CharSequence text) {
			builder.setContentText(text);
			return this;
		}

		public Builder setStyle(Style style) {
			builder.setStyle(style != null ? style.toPlatformStyle() : null);
			return this;
		}

		public Builder setAutoCancel(boolean autoCancel) {
			builder.setAutoCancel(autoCancel);
			return this;
		}

		public Builder setContentIntent(PendingIntent intent) {
			builder.setContentIntent(intent);
			return this;
		}

		public Notification build() {
			return builder.build();
		}
	}
}
