// Stand-in for the downloads contract class of the com.mozillaonline.providers download library (obfuscated name e).
package com.mozillaonline.providers.downloads;

import android.net.Uri;

public class e {
    /** The content URI of the downloads: each download notifies g/<download id> when it changes. */
    public static final Uri g = Uri.parse("content://downloads/my_downloads");
}
