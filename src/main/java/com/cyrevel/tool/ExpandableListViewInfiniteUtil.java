/*
 * Moves a fixed-size data window over a long list as the user scrolls, for two pinned-header
 * expandable list types and for a plain ListView. Each constructor tracks the first visible row
 * through a scroll listener and hooks the adapter's status listener. When a child at position 180
 * is bound, the window's start and end move up by 150. When position 20 is bound while scrolling
 * upward, they move down by 150. rangeChange then refreshes the data and jumps the list to a
 * computed row. isAdd and isDelet, rearmed at positions 170 and 30, allow only one shift for each
 * pass.
 */
package com.cyrevel.tool;

import android.widget.AbsListView;
import android.widget.ListView;

import com.cyrevel.adapter.BaseInfiniteCursorAdapter;
import com.cyrevel.adapter.BaseInfiniteCursorTreeAdapter;
import com.cyrevel.ui.index.model.PatientListScrollModel;
import com.cyrevel.widget.PinnedHeaderExpandableListViewNeedHeadView;
import com.cyrevel.widget.PinnedHeaderExpandableListViewNormal;

import java.util.ArrayList;

/**
 * 无限数据源的具体实现过程
 */
public class ExpandableListViewInfiniteUtil {
    /**
     * 当前scroll滚动时的第一可见位置索引
     */
    public int currentVisiblePosition = -1;
    /**
     * Window bounds for each group, shared with the tree adapter and indexed by the first visible
     * group.
     */
    public ArrayList<PatientListScrollModel> recordList;
    /**
     * Row to jump to after a downward shift. It is set from the first shift (first visible minus
     * 151) and reused for every later one.
     */
    public int visibleDownRange = -1;
    /**
     * Row to jump to after an upward shift. It is set once, from first visible plus 148.
     */
    public int visibleUpRange = -1;
    /**
     * Last bound child position. A current position smaller than this means binding is moving
     * upward.
     */
    private int beforeBindPosition = -1;
    /**
     * Blocks repeated downward shifts until position 170 is bound again.
     */
    private boolean isAdd = false;
    /**
     * Blocks repeated upward shifts until position 30 is bound again.
     */
    private boolean isDelet = false;


    public ExpandableListViewInfiniteUtil(PinnedHeaderExpandableListViewNormal epListView,
                                          final BaseInfiniteCursorTreeAdapter adapter) {
        recordList = adapter.getRecordList();
        epListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Only the first visible index is kept; rangeChange uses it to place the list.
                currentVisiblePosition = firstVisibleItem;
            }
        });
        adapter.setOnStatusChangeListener(new BaseInfiniteCursorTreeAdapter.StatusChangeListener() {
            @Override
            public void rangeChange(boolean isDown, int position) {
                // Refreshes first, so the new window's rows exist before the selection jumps.
                adapter.notifyDataSetChanged();
                if (isDown) {

                    if (visibleDownRange == -1) {
                        // Example: first visible 160 gives 9. This runs only on the first downward
                        // shift.
                        visibleDownRange = currentVisiblePosition - 151;
                    }
                    epListView.setSelectedChild(epListView.getFirstVisibleGroupPos(), visibleDownRange, true);
                } else {
                    if (visibleUpRange == -1) {
                        // Example: first visible 5 gives 153. Later upward shifts reuse that
                        // value.
                        visibleUpRange = currentVisiblePosition + 148;
                    }
                    epListView.setSelectedChild(epListView.getFirstVisibleGroupPos(), visibleUpRange, true);

                }
            }

            @Override
            public void afterBindChildView(int position) {


                // Rearms the downward shift, which then fires at the next bind of 180, so each
                // pass past 180 shifts once.
                if (position == 170) {
                    isAdd = false;
                }

                if (position == 30) {
                    isDelet = false;
                }

                if (position == 180 && !isAdd) {
                    isAdd = true;
                    // Example: a window starting at 300 moves to 450, and its end moves by the
                    // same 150, so the window keeps its size.
                    recordList.get(epListView.getFirstVisibleGroupPos()).start = recordList.get(epListView.getFirstVisibleGroupPos()).start + 150;
                    recordList.get(epListView.getFirstVisibleGroupPos()).end = recordList.get(epListView.getFirstVisibleGroupPos()).end + 150;
                    rangeChange(true, position);

                } else if (position == 20 && beforeBindPosition > position && !isDelet) {
                    //如果向上拉才允许拉伸
                    if (recordList.get(epListView.getFirstVisibleGroupPos()).start >= 150) {
                        // Reached only when start is at least 150, so start never drops below
                        // zero. For example, 300 becomes 150, while 100 is left as it is.
                        isDelet = true;
                        recordList.get(epListView.getFirstVisibleGroupPos()).start = recordList.get(epListView.getFirstVisibleGroupPos()).start - 150;
                        recordList.get(epListView.getFirstVisibleGroupPos()).end = recordList.get(epListView.getFirstVisibleGroupPos()).end - 150;
                        rangeChange(false, position);
                    }
                }
                // Saved after the checks, so the next bind compares against this one to tell the
                // direction.
                beforeBindPosition = position;
            }
        });

    }

    /**
     * Same logic as the constructor above, for the pinned-header list that has a head view.
     */
    public ExpandableListViewInfiniteUtil(PinnedHeaderExpandableListViewNeedHeadView epListView,
                                          final BaseInfiniteCursorTreeAdapter adapter) {
        recordList = adapter.getRecordList();
        epListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                currentVisiblePosition = firstVisibleItem;
            }
        });
        adapter.setOnStatusChangeListener(new BaseInfiniteCursorTreeAdapter.StatusChangeListener() {
            @Override
            public void rangeChange(boolean isDown, int position) {
                adapter.notifyDataSetChanged();
                if (isDown) {

                    if (visibleDownRange == -1) {
                        visibleDownRange = currentVisiblePosition - 151;
                    }
                    epListView.setSelectedChild(epListView.getFirstVisibleGroupPos(), visibleDownRange, true);
                } else {
                    if (visibleUpRange == -1) {
                        visibleUpRange = currentVisiblePosition + 148;
                    }
                    epListView.setSelectedChild(epListView.getFirstVisibleGroupPos(), visibleUpRange, true);

                }
            }

            @Override
            public void afterBindChildView(int position) {


                if (position == 170) {
                    isAdd = false;
                }

                if (position == 30) {
                    isDelet = false;
                }

                if (position == 180 && !isAdd) {
                    isAdd = true;
                    recordList.get(epListView.getFirstVisibleGroupPos()).start = recordList.get(epListView.getFirstVisibleGroupPos()).start + 150;
                    recordList.get(epListView.getFirstVisibleGroupPos()).end = recordList.get(epListView.getFirstVisibleGroupPos()).end + 150;
                    rangeChange(true, position);

                } else if (position == 20 && beforeBindPosition > position && !isDelet) {
                    //如果向上拉才允许拉伸
                    if (recordList.get(epListView.getFirstVisibleGroupPos()).start >= 150) {
                        isDelet = true;
                        recordList.get(epListView.getFirstVisibleGroupPos()).start = recordList.get(epListView.getFirstVisibleGroupPos()).start - 150;
                        recordList.get(epListView.getFirstVisibleGroupPos()).end = recordList.get(epListView.getFirstVisibleGroupPos()).end - 150;
                        rangeChange(false, position);
                    }
                }
                beforeBindPosition = position;
            }
        });

    }

    /**
     * 记录model
     */
    public PatientListScrollModel recordModel;

    /**
     * Plain ListView form. It keeps one window in recordModel instead of one for each group, and
     * the adapter reloads its cursor for the new range instead of only being notified.
     */
    public ExpandableListViewInfiniteUtil(ListView epListView, final BaseInfiniteCursorAdapter adapter) {

        recordModel = adapter.getRecordModel();


        epListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                currentVisiblePosition = firstVisibleItem;
            }
        });
        adapter.setOnStatusChangeListener(new BaseInfiniteCursorAdapter.StatusChangeListener() {
            @Override
            public void rangeChange(boolean isDown, int position) {
                // Loads rows for the start and end that have already been shifted, before the list
                // is positioned.
                adapter.getNewCursor(recordModel.start, recordModel.end);
                if (isDown) {

                    if (visibleDownRange == -1) {
                        visibleDownRange = currentVisiblePosition - 151;
                    }

                    // Jumps by flat list position, since a ListView has no groups.
                    epListView.setSelection(visibleDownRange);
                } else {
                    if (visibleUpRange == -1) {
                        visibleUpRange = currentVisiblePosition + 148;
                    }
                    epListView.setSelection(visibleUpRange);
                }
            }

            @Override
            public void afterBindChildView(int position) {
                if (position == 170) {
                    isAdd = false;
                }

                if (position == 30) {
                    isDelet = false;
                }

                if (position == 180 && !isAdd) {
                    isAdd = true;
                    recordModel.start = recordModel.start + 150;
                    recordModel.end = recordModel.end + 150;
                    rangeChange(true, position);

                } else if (position == 20 && beforeBindPosition > position && !isDelet) {
                    //如果向上拉才允许拉伸
                    if (recordModel.start >= 150) {
                        // Same guard as in the tree forms: start must be at least 150.
                        isDelet = true;
                        recordModel.start = recordModel.start - 150;
                        recordModel.end = recordModel.end - 150;
                        rangeChange(false, position);
                    }
                }
                beforeBindPosition = position;
            }
        });

    }

}
