// Stand-in for the com.jay.widget sticky headers library's StickyHeaders (jitpack only, not on Maven Central):
// the adapter says which positions are section headers, and may dress the pinned header view (ViewSetup).
package com.jay.widget;

import android.view.View;

public interface StickyHeaders {

    boolean isStickyHeader(int position);

    interface ViewSetup {
        void setupStickyHeaderView(View stickyHeader);

        void teardownStickyHeaderView(View stickyHeader);
    }
}
