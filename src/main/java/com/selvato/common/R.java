package com.selvato.common;

public final class R {
  public static final class dimen {
    public static final int item_touch_helper_max_drag_scroll_per_frame = 0x7f07008e;
    public static final int item_touch_helper_swipe_escape_max_velocity = 0x7f07008f;
    public static final int item_touch_helper_swipe_escape_velocity = 0x7f070090;
  }
  public static final class id {
    public static final int BaseQuickAdapter_databinding_support = 0x7f0b0000;
    public static final int BaseQuickAdapter_dragging_support = 0x7f0b0001;
    public static final int BaseQuickAdapter_swiping_support = 0x7f0b0002;
    public static final int BaseQuickAdapter_viewholder_support = 0x7f0b0003;
    public static final int item_touch_helper_previous_elevation = 0x7f0b000a;
  }
  public static final class attr {
    public static final int layoutManager = 0x7f0100ec;
    public static final int spanCount = 0x7f0100ed;
    public static final int reverseLayout = 0x7f0100ee;
    public static final int stackFromEnd = 0x7f0100ef;
    public static final int swipeEnable = 0x7f0100fd;
    public static final int ios = 0x7f0100fe;
    public static final int leftSwipe = 0x7f0100ff;
  }
  public static final class styleable {
    public static final int[] RecyclerView = { 0x010100c4, 0x010100f1, 0x7f0100ec, 0x7f0100ed, 0x7f0100ee, 0x7f0100ef };
    public static final int RecyclerView_android_orientation = 0;
    public static final int RecyclerView_android_descendantFocusability = 1;
    public static final int RecyclerView_layoutManager = 2;
    public static final int RecyclerView_spanCount = 3;
    public static final int RecyclerView_reverseLayout = 4;
    public static final int RecyclerView_stackFromEnd = 5;
    public static final int[] SwipeMenuLayout = { 0x7f0100fd, 0x7f0100fe, 0x7f0100ff };
    public static final int SwipeMenuLayout_swipeEnable = 0;
    public static final int SwipeMenuLayout_ios = 1;
    public static final int SwipeMenuLayout_leftSwipe = 2;
  }
}
