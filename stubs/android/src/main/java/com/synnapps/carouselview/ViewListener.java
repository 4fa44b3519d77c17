// Stand-in for com.synnapps:carouselview's ViewListener (not served by Maven Central): builds the view of
// one carousel page.
package com.synnapps.carouselview;

import android.view.View;

public interface ViewListener {
    View setViewForPosition(int position);
}
