// Stand-in for the consent SDK's ConsentInformation: the request is in the EEA; the status is the one last chosen in ConsentForm, UNKNOWN before.
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {
	private final SharedPreferences prefs;

	private ConsentInformation(Context context) {
		prefs = prefs(context);
	}

	/** Where ConsentForm keeps the status chosen last. */
	static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("consent", Context.MODE_PRIVATE);
	}

	public static ConsentInformation getInstance(Context context) {
		return new ConsentInformation(context);
	}

	public void requestConsentInfoUpdate(String[] publisherIds, final ConsentInfoUpdateListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onConsentInfoUpdated(ConsentStatus.valueOf(prefs.getString("status", ConsentStatus.UNKNOWN.name())));
			}
		});
	}

	public boolean isRequestLocationInEeaOrUnknown() {
		return true;
	}
}
