// Stand-in for Facebook Audience Network's ad type (com.facebook.ads), member names as the app calls them.
package com.facebook.ads;

public interface Ad {
}
