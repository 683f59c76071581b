/*
 * Extends ListView to report vertical finger drags. The raw Y at ACTION_DOWN is kept in oldY, and
 * each ACTION_MOVE compares against it, calling the listener once the distance passes 20 pixels
 * either way; ListView then handles the touch as usual.
 */
package com.cyrevel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 监听UPDOWN运动状态的listview
 */
public class ScrollListenerListView extends ListView{
	private int oldY=0;
	private OnScrollUpDownListener listener;
	public ScrollListenerListView(Context context) {
		super(context);
	}
	public ScrollListenerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public ScrollListenerListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int y=(int)ev.getRawY();
        switch(ev.getAction()){   
	        case MotionEvent.ACTION_DOWN:   
	        	oldY=y;
	        	break;
	        case MotionEvent.ACTION_UP: 
	        	oldY=y;
	        	break;
	        case MotionEvent.ACTION_MOVE: 
        		// Offset is taken from the down position, not the previous move, so past the
        		// threshold every further move calls the listener again: down at 500 then a move
        		// to 530 gives 30 and scrollState(true), while a move to 470 gives
        		// scrollState(false).
        		int offsetY=y-oldY;
        		if(listener!=null){
        			if(offsetY>20)
        				listener.scrollState(true);
        			if(offsetY<-20)
        				listener.scrollState(false);
        		}
        		
	        	break;
        }
        
		return super.onTouchEvent(ev);
	}
	//设置上下滚动状态的监听
	public   void setOnScrollUpDownListener(OnScrollUpDownListener listener){
		this.listener=listener;
	}
	public interface OnScrollUpDownListener{
		public void scrollState(boolean scroll);
	}
}
