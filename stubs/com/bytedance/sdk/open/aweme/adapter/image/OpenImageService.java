// Stand-in for the short-video platform open SDK (sign-in/share service), not the app's code.
package com.bytedance.sdk.open.aweme.adapter.image;

/**
 * Image loading for the SDK's own screens; given to the SDK config. This stand-in shows no
 * screens, so nothing is asked of it.
 */
public interface OpenImageService {
}
