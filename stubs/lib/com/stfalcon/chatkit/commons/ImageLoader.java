// Stand-in for ChatKit (com.stfalcon.chatkit, not served from Maven Central): the image loading
// callback handed to the list adapter. The text-only holders of this stand-in never call it.
package com.stfalcon.chatkit.commons;

import android.widget.ImageView;

/**
 * Loads an image (an avatar or a picture message) into a view.
 */
public interface ImageLoader {
    void loadImage(ImageView imageView, String url, Object payload);
}
