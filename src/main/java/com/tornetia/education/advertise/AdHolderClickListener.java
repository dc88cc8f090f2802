package com.tornetia.education.advertise;

import android.view.View;

/**
 * Told when a sponsor ad is tapped; position is the Integer index of the ad in the adapter's list.
 */
public interface AdHolderClickListener {
    void onAdClick(View v, Object position);
}
