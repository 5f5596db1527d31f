/*
 * Stand-in for the GCM client library, which no registry here serves: only the member the app
 * calls, keeping the flag in the app's preferences.
 */
package com.google.android.gcm;

import android.content.Context;

public final class GCMRegistrar {

	public static void setRegisteredOnServer(Context context, boolean flag) {
		// Only the flag is stored in this stub; the library's GCMRegistrar also stores an
		// expiration time computed from the registration lifespan.
		context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE).edit()
				.putBoolean("onServer", flag).commit();
	}
}
