// Stand-in for Firebase Dynamic Links (see FirebaseDynamicLinks.java): the result of shortening a link.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public interface ShortDynamicLink {
    Uri getShortLink();
}
