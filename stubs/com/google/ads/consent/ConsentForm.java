// Stand-in for the consent SDK's ConsentForm: loads at once; show() asks in a plain dialog with a button per option asked for, and remembers the choice.
package com.google.ads.consent;

import java.net.URL;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class ConsentForm {
	private final Builder builder;

	private ConsentForm(Builder builder) {
		this.builder = builder;
	}

	public void load() {
		// Reports loaded at once, on the calling thread; the SDK loads its form in a web view and
		// reports later, or calls onConsentFormError.
		builder.listener.onConsentFormLoaded();
	}

	public void show() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(builder.context).setTitle("Privacy")
				.setMessage(String.valueOf(builder.privacyUrl)).setCancelable(false);
		if (builder.personalized)
			dialog.setPositiveButton("Personalized ads", choose(ConsentStatus.PERSONALIZED));
		if (builder.nonPersonalized)
			dialog.setNegativeButton("Non-personalized ads", choose(ConsentStatus.NON_PERSONALIZED));
		dialog.show();
		builder.listener.onConsentFormOpened();
	}

	private DialogInterface.OnClickListener choose(final ConsentStatus status) {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				ConsentInformation.prefs(builder.context).edit().putString("status", status.name()).apply();
				builder.listener.onConsentFormClosed(status, false);
			}
		};
	}

	public static class Builder {
		private final Context context;
		private final URL privacyUrl;
		private ConsentFormListener listener;
		private boolean personalized, nonPersonalized;

		public Builder(Context context, URL privacyUrl) {
			this.context = context;
			this.privacyUrl = privacyUrl;
		}

		public Builder withListener(ConsentFormListener listener) {
			this.listener = listener;
			return this;
		}

		public Builder withPersonalizedAdsOption() {
			personalized = true;
			return this;
		}

		public Builder withNonPersonalizedAdsOption() {
			nonPersonalized = true;
			return this;
		}

		public ConsentForm build() {
			return new ConsentForm(this);
		}
	}
}
