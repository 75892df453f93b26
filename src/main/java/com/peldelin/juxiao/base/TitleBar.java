/*
 * Wraps a title-bar RelativeLayout whose layout provides the back icon, title and divider, and
 * adds a right icon, left text, right text and badge when they are first needed. Each optional
 * view is created once by its ensure method and reused after that, and most setters return this
 * for chaining. Views created here get small fixed ids so that RelativeLayout rules can refer to
 * them. hideBack only records a flag, which callers read through isBackHidden.
 */
package com.peldelin.juxiao.base;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.peldelin.juxiao.R;
import com.peldelin.juxiao.utils.Utils;

public class TitleBar {
    /**
     * Ids given to the views created here so that rules such as RIGHT_OF and LEFT_OF can reference
     * them.
     */
    private static final int LEFT_TEXT_ID = 1;
    private static final int RIGHT_ICON_ID = 2;
    private static final int RIGHT_TEXT_ID = 3;
    private static final int ID_SLOT_4 = 4;
    private static final int ID_SLOT_5 = 5;
    private static final int ID_SLOT_6 = 6;
    private final RelativeLayout rootLayout;
    private Context mContext;
    private final ImageView backIcon;

    private final TextView titleView;
    /**
     * Only a flag: hideBack does not change the back icon's visibility, which showBack controls.
     */
    private boolean backHidden;
    /**
     * Each of these is created lazily and stays null until its setter runs, so its getter can
     * return null.
     */
    private TextView rightText;
    private TextView leftText;
    private ImageView rightIcon;
    private TextView badgeText;
    private View divider;

    public TitleBar(View rootView) {
        mContext = rootView.getContext();
        // The cast throws unless rootView is a RelativeLayout. The back, title and line ids are
        // looked up inside it.
        rootLayout = (RelativeLayout) rootView;
        backIcon = rootView.findViewById(R.id.back);
        titleView = rootView.findViewById(R.id.title);
        divider = rootView.findViewById(R.id.line);
    }

    public RelativeLayout getRootLayout() {
        return rootLayout;
    }

    public TextView getRightText() {
        return rightText;
    }

    public TitleBar setTitle(String title) {
        this.titleView.setText(title);
        return this;
    }

    public TitleBar setTitleSize(float titleSize) {
        // The size is in sp.
        this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize);
        return this;
    }

    public TitleBar setTitleColor(int color) {
        this.titleView.setTextColor(color);
        return this;
    }

    public TitleBar setBackgroundRes(@DrawableRes int backgroundRes) {
        rootLayout.setBackgroundResource(backgroundRes);
        return this;
    }

    public TitleBar setBackgroundColor(@ColorInt int color) {
        rootLayout.setBackgroundColor(color);
        return this;
    }

    public TitleBar setTitleRes(@StringRes int titleRes) {
        this.titleView.setText(titleRes);
        return this;
    }

    public TitleBar setBackIconRes(@DrawableRes int backIconRes) {
        backIcon.setImageResource(backIconRes);
        return this;
    }

    public TitleBar setRightIconRes(@DrawableRes int iconRes) {
        return setRightIcon(iconRes, null);
    }

    /**
     * Setting a listener clears the hidden flag again.
     */
    public TitleBar setBackClickListener(View.OnClickListener listener) {
        backHidden = false;
        backIcon.setOnClickListener(listener);
        return this;
    }

    public TitleBar hideBack() {
        backHidden = true;
        return this;
    }

    public boolean isBackHidden() {
        return backHidden;
    }

    public TitleBar showTitleBar(boolean show) {
        rootLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public TitleBar showBack(boolean show) {
        backIcon.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public ImageView getBackIcon() {
        return backIcon;
    }

    public TextView getBadgeText() {
        return badgeText;
    }

    public ImageView getRightIcon() {
        return rightIcon;
    }

    /**
     * A value of 0 or below returns without creating or changing the badge, so an existing badge
     * keeps its old text. Values 1 to 9 are shown as they are, and 10 or more show 9+; for
     * example, 12 becomes 9+.
     */
    public TitleBar setBadge(int value) {
        if (value <= 0) {
            return this;
        }
        ensureBadge();
        String text;
        if (value >= 10) {
            text = "9+";
        } else {
            text = value + "";
        }
        badgeText.setText(text);
        badgeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9f);
        badgeText.setPadding(Utils.dp2px(2), 0, Utils.dp2px(2), 0);
        badgeText.setTextColor(ContextCompat.getColor(mContext, android.R.color.white));

        return this;
    }

    /**
     * Adds the badge to the root once, at the top right with 12 dp top and 8 dp right margins.
     * Later calls reuse it.
     */
    private void ensureBadge() {
        if (badgeText != null) {
            return;
        }
        badgeText = new TextView(mContext);
        rootLayout.addView(badgeText, badgeParams());
    }

    private RelativeLayout.LayoutParams badgeParams() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.topMargin = Utils.dp2px(12);
        params.rightMargin = Utils.dp2px(8);
        return params;
    }

    /**
     * Creates the icon on first use. A null listener clears any earlier click handler. The id lets
     * centeredTitleParams place a view to its left.
     */
    public TitleBar setRightIcon(@DrawableRes int iconRes, View.OnClickListener clickListener) {
        ensureRightIcon();
        rightIcon.setImageResource(iconRes);
        rightIcon.setOnClickListener(clickListener);
        rightIcon.setId(RIGHT_ICON_ID);
        return this;
    }

    private void ensureRightIcon() {
        if (rightIcon != null) {
            return;
        }
        rightIcon = new ImageView(mContext);
        rightIcon.setPadding(getIconPadding(), getIconPadding(), getIconPadding(), getIconPadding());
        rootLayout.addView(rightIcon, rightIconParams());
    }

    /**
     * Read from resources on every call. The value pads all four sides of the icon and the left
     * text, and only the horizontal sides of the right text.
     */
    private int getIconPadding() {
        return mContext.getResources().getDimensionPixelSize(R.dimen.title_icon_padding);
    }

    private RelativeLayout.LayoutParams rightIconParams() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        return params;
    }

    public TextView getLeftText() {
        return leftText;
    }

    /**
     * Sets the text, a 16 sp size, the listener and LEFT_TEXT_ID. The other left-text setters each
     * change one property and leave the rest as they are.
     */
    public TitleBar setLeftText(@StringRes int leftTextRes, View.OnClickListener clickListener) {
        ensureLeftText();
        leftText.setText(leftTextRes);
        leftText.setOnClickListener(clickListener);
        leftText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        leftText.setId(LEFT_TEXT_ID);
        return this;
    }

    public TitleBar setLeftTextRes(@StringRes int leftTextRes) {
        ensureLeftText();
        leftText.setText(leftTextRes);
        return this;
    }

    public TitleBar setLeftTextValue(String leftTextVal) {
        ensureLeftText();
        leftText.setText(leftTextVal);
        return this;
    }

    /**
     * Does nothing before the left text exists, whereas the other left-text setters create it.
     */
    public TitleBar setLeftTextHidden(boolean hidden) {
        if (leftText == null) {
            return this;
        }

        leftText.setVisibility(hidden ? View.GONE : View.VISIBLE);

        return this;
    }

    public TitleBar setLeftBackground(@ColorInt int color) {
        ensureLeftText();
        leftText.setBackgroundColor(color);
        return this;
    }

    public TitleBar setLeftClickable(boolean clickable) {
        ensureLeftText();
        leftText.setClickable(clickable);
        return this;
    }

    public TitleBar setLeftTextColor(@ColorInt int color) {
        ensureLeftText();
        leftText.setTextColor(color);
        return this;
    }

    public TitleBar setDividerHidden(boolean hidden) {
        divider.setVisibility(hidden ? View.GONE : View.VISIBLE);
        return this;
    }

    /**
     * Lays the left text out with rightIconParams, so it sits at the parent's right edge, centered
     * vertically.
     */
    private void ensureLeftText() {
        if (leftText != null) {
            return;
        }
        leftText = new TextView(mContext);
        leftText.setPadding(getIconPadding(), getIconPadding(), getIconPadding(), getIconPadding());
        rootLayout.addView(leftText, rightIconParams());
    }

    /**
     * Places a full-width view between the right text, which sits at the left edge, and the right
     * icon, using their ids.
     */
    private RelativeLayout.LayoutParams centeredTitleParams() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.RIGHT_OF, RIGHT_TEXT_ID);
        params.addRule(RelativeLayout.LEFT_OF, RIGHT_ICON_ID);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        return params;
    }

    /**
     * Places a full-width view to the right of the back icon from the layout, centered vertically.
     */
    private RelativeLayout.LayoutParams titleParams() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.RIGHT_OF, R.id.back);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        return params;
    }

    /**
     * Full width and centered vertically, with a 10 dp right margin.
     */
    private RelativeLayout.LayoutParams titleEndParams() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.rightMargin = Utils.dp2px(10);
        return params;
    }

    /**
     * This text view sits at the parent's left edge, where the back icon would be, so the back
     * icon is hidden; showBack(true) can show it again.
     */
    public TitleBar setRightText(String value, View.OnClickListener listener) {
        ensureRightText();
        rightText.setText(value);
        rightText.setOnClickListener(listener);
        rightText.setId(RIGHT_TEXT_ID);
        backIcon.setVisibility(View.GONE);
        return this;
    }

    private void ensureRightText() {
        if (rightText != null) {
            return;
        }
        rightText = new TextView(mContext);
        rightText.setPadding(getIconPadding(), 0, getIconPadding(), 0);
        rootLayout.addView(rightText, rightTextParams());
    }

    /**
     * Aligned to the parent's left edge and centered vertically.
     */
    private RelativeLayout.LayoutParams rightTextParams() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        return params;
    }
}
