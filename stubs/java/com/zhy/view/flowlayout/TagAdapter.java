// Stand-in for the tag flow layout library's TagAdapter: the items and a view for each.
package com.zhy.view.flowlayout;

import android.view.View;

public abstract class TagAdapter<T> {
    final T[] items;

    public TagAdapter(T[] items) {
        this.items = items;
    }

    public abstract View getView(FlowLayout parent, int position, T t);
}
