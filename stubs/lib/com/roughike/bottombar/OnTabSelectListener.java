// Stand-in for roughike BottomBar (com.roughike.bottombar, not served from Maven Central): the
// callback a BottomBar calls with the id of the tab that became selected.
package com.roughike.bottombar;

import android.support.annotation.IdRes;

public interface OnTabSelectListener {
    void onTabSelected(@IdRes int tabId);
}
