// Stand-in for Play services' GoogleSignInApi: any answer with data signs the local player in; none fails.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInApi {
	public GoogleSignInResult getSignInResultFromIntent(Intent data) {
		return new GoogleSignInResult(data == null ? null : GoogleSignInAccount.PLAYER);
	}
}
