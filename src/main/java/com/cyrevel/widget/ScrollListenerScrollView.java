/*
 * Applies the same 20-pixel drag detection as the list variant, but in dispatchTouchEvent, so it
 * sees every touch sent to this ScrollView, including ones its children go on to handle. oldY
 * holds the raw Y from the last down or up event. A move more than 20 pixels below or above it
 * calls scrollState with true or false.
 */
package com.cyrevel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ScrollListenerScrollView extends ScrollView
{

	public ScrollListenerScrollView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public ScrollListenerScrollView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public ScrollListenerScrollView(Context context)
	{
		super(context);
	}

	private int oldY = 0;
	private OnScrollUpDownListener listener;
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int y=(int)ev.getRawY();
        switch(ev.getAction()){   
	        case MotionEvent.ACTION_DOWN:   
	        	oldY=y;
	        	break;
	        case MotionEvent.ACTION_UP: 
	        	oldY=y;
	        	break;
	        case MotionEvent.ACTION_MOVE: 
        		int offsetY=y-oldY;
        		if(listener!=null){
        			if(offsetY>20)
        				listener.scrollState(true);
        			if(offsetY<-20)
        				listener.scrollState(false);
        		}
        		
	        	break;
        }
        
		// Calling super keeps normal scrolling and child touch delivery; the check above only
		// observes.
		return super.dispatchTouchEvent(ev);
	}
	//设置上下滚动状态的监听
	public   void setOnScrollUpDownListener(OnScrollUpDownListener listener){
		this.listener=listener;
	}
	public interface OnScrollUpDownListener{
		public void scrollState(boolean scroll);
	}
	
}
