/*
 * Builds an image URL by putting a prefix before the given path. On the official server the prefix
 * is a fixed static-image host; otherwise it comes from XorStringCodec.toggleBytes.
 */
package com.oplus.findphone.client.web;

import android.content.Context;

import com.oplus.findphone.client.codec.XorStringCodec;
import com.oplus.findphone.client.util.FindServerUtils;

public class ImageUrlBuilder {
    public static String buildImageUrl(Context context, String str) {
        return FindServerUtils.isOfficialServer() ? "https://static-images.example/" + str
                : XorStringCodec.toggleBytes("") + str;
    }
}
