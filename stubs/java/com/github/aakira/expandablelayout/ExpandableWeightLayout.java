package com.github.aakira.expandablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the expandable-layout library, which no registry serves: a frame that starts
 * collapsed, shows its content when expanded and hides it when collapsed.
 */
public class ExpandableWeightLayout extends FrameLayout {

    public ExpandableWeightLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public void expand() {
        setVisibility(VISIBLE);
    }

    public void collapse() {
        setVisibility(GONE);
    }
}
