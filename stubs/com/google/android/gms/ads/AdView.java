// Stand-in for the ad service's AdView (play-services-ads is not served here): the fragments
// only name the type, so it holds nothing. It shows no ads.
package com.google.android.gms.ads;

/**
 * This AdView extends nothing, unlike the library's AdView, which is a ViewGroup.
 */
public class AdView {
}
