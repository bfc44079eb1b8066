package com.lannedor.common.adapter.recyclerview;

/**
 * Base of adapters whose rows may be dragged or swiped; the app's rows use none of that, so it
 * adds nothing to BaseQuickAdapter.
 */
public abstract class BaseItemDraggableAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    public BaseItemDraggableAdapter(int layoutResId) {
        super(layoutResId);
    }
}
