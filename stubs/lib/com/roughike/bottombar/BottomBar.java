// Stand-in for roughike BottomBar (com.roughike.bottombar, not served from Maven Central): a row of
// tabs read from an XML resource given by the app attribute bb_tabXmlResource, e.g.
//   <tabs><tab id="@+id/tab_x" icon="@drawable/ic_x" title="X"/>...</tabs>
// One tab is always selected (the first, or the one given to setDefaultTab). The select listener
// hears about the selected tab as soon as it is set, and again whenever a tap selects another tab.
package com.roughike.bottombar;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.support.annotation.IdRes;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

public class BottomBar extends LinearLayout {

    private final List<BottomBarTab> tabs = new ArrayList<>();
    private BottomBarTab selectedTab;
    private OnTabSelectListener onTabSelectListener;

    public BottomBar(Context context) {
        this(context, null);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int tabXml = readTabXmlResource(context, attrs);
        if (tabXml != 0) {
            readTabs(tabXml);
        }
        if (!tabs.isEmpty()) {
            select(tabs.get(0), false);
        }
    }

    /**
     * The attribute belongs to the app's resources, so its id is looked up by name.
     */
    private static int readTabXmlResource(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return 0;
        }
        int attrId = context.getResources().getIdentifier("bb_tabXmlResource", "attr", context.getPackageName());
        if (attrId == 0) {
            return 0;
        }
        TypedArray values = context.obtainStyledAttributes(attrs, new int[]{attrId});
        try {
            return values.getResourceId(0, 0);
        } finally {
            values.recycle();
        }
    }

    private void readTabs(int xmlRes) {
        Resources resources = getResources();
        XmlResourceParser parser = resources.getXml(xmlRes);
        try {
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG && "tab".equals(parser.getName())) {
                    addTab(parser);
                }
                event = parser.next();
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read the bottom bar tabs", e);
        } finally {
            parser.close();
        }
    }

    private void addTab(XmlResourceParser parser) {
        int id = View.NO_ID;
        Drawable icon = null;
        CharSequence title = "";
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            String name = parser.getAttributeName(i);
            int resource = parser.getAttributeResourceValue(i, 0);
            if ("id".equals(name)) {
                id = resource;
            } else if ("icon".equals(name) && resource != 0) {
                icon = ContextCompat.getDrawable(getContext(), resource);
            } else if ("title".equals(name)) {
                title = resource != 0 ? getResources().getText(resource) : parser.getAttributeValue(i);
            }
        }
        final BottomBarTab tab = new BottomBarTab(getContext(), id, icon, title);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                select(tab, true);
            }
        });
        tabs.add(tab);
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
    }

    private void select(BottomBarTab tab, boolean notify) {
        if (tab == selectedTab) {
            return;
        }
        if (selectedTab != null) {
            selectedTab.setActive(false);
        }
        selectedTab = tab;
        tab.setActive(true);
        if (notify && onTabSelectListener != null) {
            onTabSelectListener.onTabSelected(tab.getId());
        }
    }

    public BottomBarTab getTabWithId(@IdRes int tabId) {
        for (BottomBarTab tab : tabs) {
            if (tab.getId() == tabId) {
                return tab;
            }
        }
        return null;
    }

    /**
     * Selects the tab without telling the listener; the listener hears it when it is set.
     */
    public void setDefaultTab(@IdRes int tabId) {
        BottomBarTab tab = getTabWithId(tabId);
        if (tab != null) {
            select(tab, false);
        }
    }

    /**
     * The listener is told at once about the tab that is selected now.
     */
    public void setOnTabSelectListener(OnTabSelectListener listener) {
        onTabSelectListener = listener;
        if (listener != null && selectedTab != null) {
            listener.onTabSelected(selectedTab.getId());
        }
    }
}
