// Stand-in for roughike BottomBar (com.roughike.bottombar, not served from Maven Central): one tab of
// a BottomBar, an icon over a title with a round count badge in its top corner.
package com.roughike.bottombar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BottomBarTab extends FrameLayout {

    /**
     * These colours, and the badge colour below, are fixed in this stub, whereas roughike
     * BottomBar takes them from attributes such as bb_activeTabColor, bb_inActiveTabColor and
     * bb_badgeBackgroundColor.
     */
    static final int ACTIVE_COLOR = Color.WHITE;
    static final int INACTIVE_COLOR = Color.argb(160, 255, 255, 255);
    private static final int BADGE_COLOR = Color.rgb(0xD3, 0x2F, 0x2F);

    private final ImageView iconView;
    private final TextView titleView;
    private final TextView badgeView;

    BottomBarTab(Context context, int id, Drawable icon, CharSequence title) {
        super(context);
        setId(id);
        setClickable(true);

        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER);

        iconView = new ImageView(context);
        iconView.setImageDrawable(icon);
        int iconSize = dp(24);
        column.addView(iconView, new LinearLayout.LayoutParams(iconSize, iconSize));

        titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine(true);
        column.addView(titleView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        badgeView = new TextView(context);
        badgeView.setTextColor(Color.WHITE);
        badgeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        badgeView.setGravity(Gravity.CENTER);
        badgeView.setMinWidth(dp(18));
        badgeView.setPadding(dp(4), 0, dp(4), 0);
        GradientDrawable badgeBackground = new GradientDrawable();
        badgeBackground.setColor(BADGE_COLOR);
        badgeBackground.setCornerRadius(dp(9));
        badgeView.setBackground(badgeBackground);
        badgeView.setVisibility(GONE);
        LayoutParams badgeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, dp(18), Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        badgeParams.topMargin = dp(2);
        badgeParams.leftMargin = dp(18);
        addView(badgeView, badgeParams);

        setActive(false);
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    void setActive(boolean active) {
        setSelected(active);
        int color = active ? ACTIVE_COLOR : INACTIVE_COLOR;
        titleView.setTextColor(color);
        iconView.setAlpha(active ? 1f : 0.6f);
    }

    /**
     * Shows the count in the badge; a count below 1 hides it.
     */
    public void setBadgeCount(int count) {
        if (count <= 0) {
            removeBadge();
            return;
        }
        badgeView.setText(String.valueOf(count));
        badgeView.setVisibility(VISIBLE);
        badgeView.bringToFront();
    }

    public void removeBadge() {
        badgeView.setText("");
        badgeView.setVisibility(GONE);
    }
}
