// Stand-in for Play services' GoogleSignIn.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;

public class GoogleSignIn {
	public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
		// Both arguments are ignored.
		return new GoogleSignInClient();
	}
}
