// Stand-in for BRVAH 2.x (BaseRecyclerViewAdapterHelper, com.chad.library.adapter.base; no registry serves it).
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
