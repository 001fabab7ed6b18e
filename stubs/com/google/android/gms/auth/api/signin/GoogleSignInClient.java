// Stand-in for Play services' GoogleSignInClient: silent sign-in gives the local player; the sign-in intent is a plain Intent.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
	GoogleSignInClient() {
	}

	public Task<GoogleSignInAccount> silentSignIn() {
		return Task.forResult(GoogleSignInAccount.PLAYER);
	}

	public Intent getSignInIntent() {
		return new Intent();
	}
}
