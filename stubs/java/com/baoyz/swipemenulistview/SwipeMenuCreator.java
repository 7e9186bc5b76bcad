// Stand-in for SwipeMenuListView's SwipeMenuCreator (not served by any registry): fills the swipe menu of each row.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
