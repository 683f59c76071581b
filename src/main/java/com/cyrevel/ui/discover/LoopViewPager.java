package com.cyrevel.ui.discover;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 可循环滑动的 ViewPager（banner 用）：开启循环后页位置可以一直向前/向后增长，
 * 监听者收到的位置需对页数取模。
 */
public class LoopViewPager extends ViewPager {

    /** 与 ViewPager 的监听相同，位置为循环后的位置 */
    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
    }

    /** 循环时每个方向可滑动的轮数 */
    private static final int LOOP_ROUNDS = 1000;

    private boolean loopEnable;
    private LoopAdapter loopAdapter;

    public LoopViewPager(Context context) {
        super(context);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        loopAdapter = adapter == null ? null : new LoopAdapter(adapter);
        super.setAdapter(loopAdapter);
        toMiddle();
    }

    public void setLoopEnable(boolean enable) {
        loopEnable = enable;
        if (loopAdapter != null) {
            loopAdapter.notifyDataSetChanged();
            toMiddle();
        }
    }

    private boolean isLooping() {
        return loopEnable && loopAdapter != null && loopAdapter.real.getCount() > 1;
    }

    private void toMiddle() {
        if (isLooping()) {
            setCurrentItem(loopAdapter.real.getCount() * LOOP_ROUNDS, false);
        }
    }

    private class LoopAdapter extends PagerAdapter {
        final PagerAdapter real;
        private boolean wasLooping;

        LoopAdapter(PagerAdapter real) {
            this.real = real;
            real.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                    // 数据首次多于一页时移到中间，左右都能滑
                    // 放到下一轮：setData 的调用者随后才记下页数，onPageSelected 要用它
                    if (isLooping() && !wasLooping) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                toMiddle();
                            }
                        });
                    }
                    wasLooping = isLooping();
                }
            });
        }

        @Override
        public int getCount() {
            int count = real.getCount();
            return isLooping() ? count * LOOP_ROUNDS * 2 : count;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return real.instantiateItem(container, position % real.getCount());
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
