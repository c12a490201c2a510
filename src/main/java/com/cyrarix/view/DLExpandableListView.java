/*
 * An ExpandableListView subclass whose constructors and overrides all pass their arguments and
 * return values straight to the platform class, so it behaves exactly like ExpandableListView.
 * Adding logic inside one override changes only that call and leaves the rest of the list's
 * behaviour alone.
 */
package com.cyrarix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * 可折叠的列表框
 */
public class DLExpandableListView extends ExpandableListView {

    public DLExpandableListView(Context paramContext) {
        // Chains with null attributes so the view can also be built in code, without XML.
        this(paramContext, null);
    }

    public DLExpandableListView(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
    }

    @Override
    public boolean expandGroup(int paramInt) {
        // True only when this call expanded the group; a group that was already open gives false.
        return super.expandGroup(paramInt);
    }

    @Override
    public boolean collapseGroup(int paramInt) {
        // True only when this call collapsed the group.
        return super.collapseGroup(paramInt);
    }

    @Override
    public void setOnGroupCollapseListener(android.widget.ExpandableListView.OnGroupCollapseListener paramOnGroupCollapseListener) {
        super.setOnGroupCollapseListener(paramOnGroupCollapseListener);
    }

    @Override
    public void setOnGroupExpandListener(android.widget.ExpandableListView.OnGroupExpandListener paramOnGroupExpandListener) {
        super.setOnGroupExpandListener(paramOnGroupExpandListener);
    }

    @Override
    public void setOnGroupClickListener(android.widget.ExpandableListView.OnGroupClickListener paramOnGroupClickListener) {
        super.setOnGroupClickListener(paramOnGroupClickListener);
    }

    @Override
    public void setOnChildClickListener(android.widget.ExpandableListView.OnChildClickListener paramOnChildClickListener) {
        super.setOnChildClickListener(paramOnChildClickListener);
    }

    @Override
    public void setSelectedGroup(int paramInt) {
        super.setSelectedGroup(paramInt);
    }

    @Override
    public boolean setSelectedChild(int paramInt1, int paramInt2, boolean paramBoolean) {
        // Arguments are the group position, the child position within it, and whether to expand
        // the group first so the child can be shown.
        return super.setSelectedChild(paramInt1, paramInt2, paramBoolean);
    }

    @Override
    public boolean isGroupExpanded(int paramInt) {
        return super.isGroupExpanded(paramInt);
    }

}
