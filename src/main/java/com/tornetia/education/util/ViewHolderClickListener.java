/*
 * Reports a RecyclerView click with the clicked view and its item.
 */
package com.tornetia.education.util;

import android.view.View;

public interface ViewHolderClickListener {
    void onClickRecyclerView(View v , Object item);
}
