// Stand-in for the ads service's NativeExpressAdView, which no registry here serves. The app only
// declares a field of it and shows no ad.
package com.google.android.gms.ads;

/**
 * Not a View, unlike the real one.
 */
public class NativeExpressAdView {
}
