// Stand-in for the tag flow layout library's TagFlowLayout: shows one view per adapter item.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;

public class TagFlowLayout extends FlowLayout {
    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public <T> void setAdapter(TagAdapter<T> adapter) {
        removeAllViews();
        for (int i = 0; i < adapter.items.length; i++) {
            // Adds each view directly, with no tag selection or tag click listener, unlike the
            // library.
            addView(adapter.getView(this, i, adapter.items[i]));
        }
    }
}
