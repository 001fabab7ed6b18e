// Stand-in for the store's billing service: it answers unpaid (nothing owned, buying unavailable, nothing to consume).
package com.android.vending.billing;

import java.util.ArrayList;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class StoreService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		// Every call ignores the API version, package and type arguments, which the store's
		// service checks, and answers the same fixed values.
		return new IInAppBillingService.Stub() {
			@Override
			public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
				return buyIntent(sku);
			}

			@Override
			public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
				return purchases();
			}

			@Override
			public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
				return consume(purchaseToken);
			}
		};
	}

	/** RESPONSE_CODE 3: billing unavailable. */
	protected Bundle buyIntent(String sku) {
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", 3);
		return answer;
	}

	/** RESPONSE_CODE 0 and nothing owned. */
	protected Bundle purchases() {
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", 0);
		answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
		answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
		answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
		answer.putString("INAPP_CONTINUATION_TOKEN", null);
		return answer;
	}

	/** 8: item not owned. */
	protected int consume(String purchaseToken) {
		return 8;
	}
}
