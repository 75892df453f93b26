/*
 * Drives a tab bar made of two selectable tabs and an add button, all found inside the given view.
 * The constructor looks up the three children by id and makes itself their click listener. A tab
 * click marks that tab selected and disabled, then reports its index to an optional listener; the
 * add button only reports. Disabling the selected tab keeps it from being clicked again until
 * another tab is chosen.
 */
package com.peldelin.juxiao.main;

import android.view.View;
import android.widget.TextView;

import com.peldelin.juxiao.R;

public class TabSwitcher implements View.OnClickListener {
    /**
     * These indices are passed to selectTab and to the listener; TAB_ADD is reported but never
     * shown as selected.
     */
    public static final int TAB_HABIT = 0;
    public static final int TAB_GOAL = 1;
    public static final int TAB_ADD = 2;

    private TextView habitView;
    private TextView goalView;
    private View addView;
    private OnTabClickListener listener;

    /**
     * The view must contain habit, goal and ic_add children, or setting their listeners fails with
     * a null view.
     */
    public TabSwitcher(View view) {
        bindViews(view);
    }

    private void bindViews(View view) {
        habitView = view.findViewById(R.id.habit);
        goalView = view.findViewById(R.id.goal);
        addView = view.findViewById(R.id.ic_add);
        setListeners();
    }


    private void setListeners() {
        habitView.setOnClickListener(this);
        goalView.setOnClickListener(this);
        addView.setOnClickListener(this);
    }

    /**
     * This applies to both tabs regardless of selection, so passing true also re-enables the
     * selected tab until the next selectTab.
     */
    public void setTabsEnabled(boolean enabled) {
        habitView.setEnabled(enabled);
        goalView.setEnabled(enabled);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.habit:
                // The selection changes before the listener is told, so the listener sees the new
                // state.
                selectTab(TAB_HABIT);
                notifyTabClick(v, TAB_HABIT);
                break;
            case R.id.goal:
                selectTab(TAB_GOAL);
                notifyTabClick(v, TAB_GOAL);
                break;
            case R.id.ic_add:
                notifyTabClick(v, TAB_ADD);
                break;
            default:
                break;
        }
    }

    private void notifyTabClick(View view, int position) {
        // Without a listener, clicks still change the selection; only the report is skipped.
        if (listener == null) {
            return;
        }
        listener.onTabClick(view, position);
    }

    public void selectTab(int position) {
        // Resetting first leaves at most one tab selected; for TAB_ADD or any other value, both
        // tabs end up unselected and enabled.
        resetTabs();
        switch (position) {
            case TAB_HABIT:
                habitView.setSelected(true);
                habitView.setEnabled(false);
                break;
            case TAB_GOAL:
                goalView.setSelected(true);
                goalView.setEnabled(false);
                break;
            default:
                break;
        }
    }

    private void resetTabs() {
        habitView.setSelected(false);
        habitView.setEnabled(true);
        goalView.setSelected(false);
        goalView.setEnabled(true);
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.listener = listener;
    }

    public interface OnTabClickListener {
        void onTabClick(View view, int position);
    }
}
