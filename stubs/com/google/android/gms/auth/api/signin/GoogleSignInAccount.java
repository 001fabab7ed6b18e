// Stand-in for Play services' GoogleSignInAccount: the one local player.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
	static final GoogleSignInAccount PLAYER = new GoogleSignInAccount();

	private GoogleSignInAccount() {
	}
}
