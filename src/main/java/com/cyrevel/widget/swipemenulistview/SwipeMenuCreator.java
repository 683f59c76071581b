/*
 * Single-method callback that receives a SwipeMenu to build or configure.
 */
package com.cyrevel.widget.swipemenulistview;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
