/*
 * Single-method callback that receives a SwipeMenuTwo to build or configure.
 */
package com.cyrevel.widget.swipemenulistviewtwo;

public interface SwipeMenuCreatorTwo {

    void create(SwipeMenuTwo menu);
}
