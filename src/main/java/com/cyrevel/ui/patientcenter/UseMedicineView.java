/*
 * Shows a paged list of medication records for one member and fetches them 20 rows per request.
 * onCreateView inflates the layout, connects the adapter, registers this object as the list's
 * listener with pull-to-refresh off, and requests page 1. onLoadMore requests the page after the
 * current one. Each successful reply's pager overwrites the shared page and totalPage fields,
 * which set the footer state and decide whether the rows replace the adapter's data or are
 * appended to it. onCreateView must run before loadData, because the callbacks use the views it
 * assigns.
 */
package com.cyrevel.ui.patientcenter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrevel.R;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.ui.patientcenter.model.UseMedicineAdapter;
import com.cyrevel.ui.patientcenter.model.UseMedicineModel;
import com.cyrevel.widget.xlistview.XListView;

/**
 * 介绍：用药列表
 */

public class UseMedicineView implements XListView.IXListViewListener{
    private Context context;
    private XListView mListView;
    private View mEmptyView;
    private UseMedicineAdapter mMedicineAdapter;
    /**
     * Page size, sent as the "rows" parameter on every request.
     */
    private static final String ROW="20";
    /**
     * Last page number the server reported. It starts at 1 and changes only when a reply succeeds.
     */
    private int page=1;
    /**
     * Stays 0 until a reply arrives, so a load-more before then finds 1 < 0 false and only stops
     * the footer.
     */
    private int totalPage=0;
    private String memberId;


    public UseMedicineView(Context context,String memberId){
            this.context=context;
            this.memberId=memberId;
    }

    public View onCreateView() {
        View view=View.inflate(context, R.layout.list_layout,null);
        mEmptyView=view.findViewById(R.id.empty_view);
        mListView = (XListView)view.findViewById(R.id.lv_data);
        mMedicineAdapter=new UseMedicineAdapter(context);
        TextView tv_center=(TextView)mEmptyView.findViewById(R.id.tv_center);
        tv_center.setText("暂无用药记录");
        mListView.setAdapter(mMedicineAdapter);
        mListView.setXListViewListener(this);
        mListView.setPullRefreshEnable(false);
        // The adapter and listener are set first, because the reply's callback fills that adapter.
        loadData(1);
        return view;
    }

    /**
     * Posts memberId, the page size and the page number as text, skipping the cache; the reply is
     * parsed into UseMedicineModel.
     */
    public void loadData(int mPage){
        ObjectLoader<UseMedicineModel> loader=new ObjectLoader<>();
        loader.putPostValue("memberId",memberId);
        loader.putPostValue("rows",ROW);
        loader.putPostValue("page",mPage+"");
        loader.setThreadId(2);
        loader.setNeedCache(false);
        loader.loadObject(UseMedicineModel.class,ConfigUrlManager.LOAD_USE_MEDICINE,loader.new CallBack() {
            @Override
            public void onBodyObjectSuccess(boolean isFromCache, UseMedicineModel model) {
                UseMedicineModel.PagerBean mPager=model.getPager();
                page=mPager.getCurrentPage();
                totalPage=mPager.getTotalPages();
                // Zero pages means the member has no records: the empty view is shown and the
                // adapter is left untouched.
                if(totalPage==0){
                    mEmptyView.setVisibility(View.VISIBLE);
                }else{
                    // With totalPage 1, load-more is turned off. With totalPage 3 and page 3,
                    // setmFootViewText is called. With page 2 of 3, the load-more footer is shown.
                    if(totalPage<=1){
                        mListView.setPullLoadEnable(false);
                    }else{
                        if(page==totalPage){
                            mListView.setmFootViewText();
                        }else{
                            mListView.setPullLoadViewVisible();
                        }
                    }

                    // Page 1 replaces the rows and later pages append. The reply's date must have
                    // at least 10 characters, or substring throws.
                    if(page==1){
                        mMedicineAdapter.setData(model.getRows(),model.getDate().substring(0,10));
                    }else{
                        mMedicineAdapter.addData(model.getRows(),model.getDate().substring(0,10));
                    }
                    mListView.stopLoadMore();
                }

            }

            @Override
            public boolean onFail(int code) {
                // The footer is stopped after the toast so it does not keep loading, and the
                // superclass's return value is passed on.
                Toast.makeText(context,"数据拉取失败...",Toast.LENGTH_SHORT).show();
                mListView.stopLoadMore();
                return super.onFail(code);
            }
        });

    }
    /**
     * Left empty because onCreateView turns pull-to-refresh off.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
         // The next page is requested without advancing page; a successful reply then sets it to the
         // server's current page.
         if(page<totalPage){
             loadData(page+1);
         }else{
             mListView.stopLoadMore();
             mListView.setmFootViewText();
         }
    }

}
