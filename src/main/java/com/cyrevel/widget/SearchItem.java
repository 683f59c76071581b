/*
 * Composite view that inflates a result list and an empty-state panel into itself. The caller
 * supplies an adapter, then calls setSearchText after results load, so that an empty list shows
 * the panel with the query in its message. clearData hides the panel and empties the adapter.
 * Clicking a row passes that row's adapter item to the registered listener.
 */
package com.cyrevel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.privano.PrivanoBaseAdapter;
import com.cyrevel.R;

/**
 * search_item
 */
public class SearchItem extends LinearLayout implements AdapterView.OnItemClickListener
{

	private ListView listView;
	private PrivanoBaseAdapter adapter;
	private TextView tv_empty;
	private View empty_view;
	public SearchItem(Context context)
	{
		this(context, null);
	}
	public SearchItem(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}
	public SearchItem(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context);
	}
	private void init(Context context){
		LayoutInflater.from(context).inflate(R.layout.search_item_layout, this);
		listView = (ListView) findViewById(R.id.lv_search_result);
		listView.setOnItemClickListener(this);
		tv_empty = (TextView) findViewById(R.id.tv_empty_text);
		empty_view = findViewById(R.id.empty_view);
	}
	public void setAdapter(PrivanoBaseAdapter adapter){
		// The adapter is also kept in a field because clearData uses it, so setAdapter must be
		// called before clearData.
		listView.setAdapter(adapter);
		this.adapter=adapter;
	}
	public void setSearchText(String txt){
		// Reads the list's current count, so call this after the adapter holds its data; a query
		// "abc" with no rows shows the panel with that text.
		if(listView.getCount()==0){
			tv_empty.setText("暂无 '"+txt+"' 搜索结果\n请换个关键字试试");
			empty_view.setVisibility(View.VISIBLE);
		}else{
			empty_view.setVisibility(View.GONE);
		}
	}
	public void clearData(){
		empty_view.setVisibility(View.GONE);
		// Empties the adapter's data, then notifies it so the list redraws without rows.
		adapter.removeAllData();
		adapter.notifyDataSetChanged();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The item is looked up from the parent's adapter at the clicked position and forwarded
		// unchanged.
		if(listener!=null)
			listener.itemClick(parent.getAdapter().getItem(position));
	}
	
	private SearchResultItemClickListener listener;
	public void setOnSearchTextChangeListener(SearchResultItemClickListener listener){
		this.listener=listener;
	}
	public interface SearchResultItemClickListener{
		public void itemClick(Object object);
	}
	
}
