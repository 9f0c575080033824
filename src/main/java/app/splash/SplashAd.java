package app.splash;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * 开屏广告协议。
 */
public interface SplashAd {
    /**
     * 展示开屏广告。
     *
     * @param activity  宿主 Activity
     * @param adWidget  广告展示容器
     * @param listener  广告回调监听器
     */
    void show(Activity activity, ViewGroup adWidget, AdViewListener listener);

    /**
     * 销毁广告。
     */
    void destroy();
}
