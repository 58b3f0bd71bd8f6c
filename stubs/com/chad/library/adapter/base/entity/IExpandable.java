// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base.entity.IExpandable), which is not served.
package com.chad.library.adapter.base.entity;

import java.util.List;

/** An item with sub-items at the next level down (level 0 is the top). */
public interface IExpandable<T> {
    boolean isExpanded();

    void setExpanded(boolean expanded);

    List<T> getSubItems();

    int getLevel();
}
