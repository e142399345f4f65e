// Stand-in for the Facebook SDK's CallbackManager and its Factory. The stand-in login and share
// answer their callbacks directly, so no activity result is ever meant for this manager:
// onActivityResult always answers false (not handled).
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

	boolean onActivityResult(int requestCode, int resultCode, Intent data);

	class Factory {

		public static CallbackManager create() {
			return new CallbackManager() {
				@Override
				public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
					return false;
				}
			};
		}
	}
}
