// Stand-in for the short-video platform open SDK (sign-in/share service), not the app's code.
package com.bytedance.sdk.open.aweme.init;

import android.content.Context;

import com.bytedance.sdk.open.aweme.adapter.image.OpenImageService;
import com.bytedance.sdk.open.aweme.core.net.OpenNetworkService;

/**
 * SDK settings given at init: context, client key, network and image services.
 */
public final class DouYinOpenSDKConfig {

    private final Context context;
    private final String clientKey;
    private final OpenNetworkService networkService;
    private final OpenImageService imageService;
    private final boolean autoStartTracker;

    private DouYinOpenSDKConfig(Builder builder) {
        this.context = builder.context;
        this.clientKey = builder.clientKey;
        this.networkService = builder.networkService;
        this.imageService = builder.imageService;
        this.autoStartTracker = builder.autoStartTracker;
    }

    public Context getContext() {
        return context;
    }

    public String getClientKey() {
        return clientKey;
    }

    public OpenNetworkService getNetworkService() {
        return networkService;
    }

    public OpenImageService getImageService() {
        return imageService;
    }

    public boolean isAutoStartTracker() {
        return autoStartTracker;
    }

    public static final class Builder {
        private Context context;
        private String clientKey;
        private OpenNetworkService networkService;
        private OpenImageService imageService;
        private boolean autoStartTracker;

        public Builder() {
        }

        public Builder context(Context context) {
            this.context = context != null ? context.getApplicationContext() : null;
            return this;
        }

        public Builder clientKey(String clientKey) {
            this.clientKey = clientKey;
            return this;
        }

        public Builder networkService(OpenNetworkService networkService) {
            this.networkService = networkService;
            return this;
        }

        public Builder imageService(OpenImageService imageService) {
            this.imageService = imageService;
            return this;
        }

        public Builder autoStartTracker(boolean autoStartTracker) {
            this.autoStartTracker = autoStartTracker;
            return this;
        }

        public DouYinOpenSDKConfig build() {
            return new DouYinOpenSDKConfig(this);
        }
    }
}
