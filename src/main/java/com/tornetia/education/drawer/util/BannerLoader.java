/*
 * Declares a banner-loaded callback type and a loadBanners method whose body is empty.
 */
package com.tornetia.education.drawer.util;

public class BannerLoader {

    interface Callback {
        void onBannerLoaded();
    }

    public void loadBanners() {

    }
}
