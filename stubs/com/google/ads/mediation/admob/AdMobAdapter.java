// Stand-in for the ads SDK's AdMob mediation adapter; only its class names where extras go.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
