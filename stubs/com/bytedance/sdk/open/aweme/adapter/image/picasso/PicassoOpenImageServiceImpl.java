// Stand-in for the short-video platform open SDK (sign-in/share service), not the app's code.
package com.bytedance.sdk.open.aweme.adapter.image.picasso;

import com.bytedance.sdk.open.aweme.adapter.image.OpenImageService;

/**
 * The image service handed to the SDK config. The stand-in SDK shows no screens, so it loads
 * nothing.
 */
public class PicassoOpenImageServiceImpl implements OpenImageService {

    public PicassoOpenImageServiceImpl() {
    }
}
