package android.support.v7.d;

public final class R {
    public static final class styleable {
        public static final int RecyclerView_android_descendantFocusability;
        public static final int RecyclerView_android_orientation;
        public static final int RecyclerView_fastScrollEnabled;
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable;
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable;
        public static final int RecyclerView_fastScrollVerticalThumbDrawable;
        public static final int RecyclerView_fastScrollVerticalTrackDrawable;
        public static final int RecyclerView_layoutManager;
        public static final int RecyclerView_reverseLayout;
        public static final int RecyclerView_spanCount;
        public static final int RecyclerView_stackFromEnd;
        public static final int[] RecyclerView;
        
        static {
            RecyclerView_android_descendantFocusability = 1;
            RecyclerView_android_orientation = 0;
            RecyclerView_fastScrollEnabled = 6;
            RecyclerView_fastScrollHorizontalThumbDrawable = 9;
            RecyclerView_fastScrollHorizontalTrackDrawable = 10;
            RecyclerView_fastScrollVerticalThumbDrawable = 7;
            RecyclerView_fastScrollVerticalTrackDrawable = 8;
            RecyclerView_layoutManager = 2;
            RecyclerView_reverseLayout = 4;
            RecyclerView_spanCount = 3;
            RecyclerView_stackFromEnd = 5;
            RecyclerView = new int[] { 16842948, 16842993, 2130772403, 2130772404, 2130772405, 2130772406, 2130772407, 2130772408, 2130772409, 2130772410, 2130772411 };
        }
    }
    
    public static final class dimen
    {
        public static final int fastscroll_default_thickness;
        public static final int fastscroll_margin;
        public static final int fastscroll_minimum_range;
        public static final int item_touch_helper_max_drag_scroll_per_frame;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131296417;
        public static final int item_touch_helper_swipe_escape_velocity = 2131296418;

        static {
            fastscroll_default_thickness = 2131296396;
            fastscroll_margin = 2131296397;
            fastscroll_minimum_range = 2131296398;
            item_touch_helper_max_drag_scroll_per_frame = 2131296416;
        }
    }
    
    public static final class integer
    {
        public static final int item_touch_helper_previous_elevation;

        static {
            item_touch_helper_previous_elevation = 2131689489;
        }
    }
}
