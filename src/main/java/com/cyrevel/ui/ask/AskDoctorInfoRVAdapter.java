/*
 * Binds team members to rows showing name plus position and an avatar, and reports the member in a
 * tapped row to a single listener. setData replaces the list and redraws every row. The click
 * handler is attached in each bind and looks the member up by the bound position at click time.
 */
package com.cyrevel.ui.ask;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cyrevel.R;
import com.cyrevel.ui.ask.model.AskDoctorInfoModel;

import java.util.ArrayList;
import java.util.List;

public class AskDoctorInfoRVAdapter extends RecyclerView.Adapter<AskDoctorInfoRVAdapter.MyViewHolder> {
    private List<AskDoctorInfoModel.DoctorListBean> list=new ArrayList<>();
    private Context context;
    public AskDoctorInfoRVAdapter(Context context){
        this.context=context;
    }
    public void setData( List<AskDoctorInfoModel.DoctorListBean> doctorList){
        // Keeps the caller's list object itself, so changes the caller makes later show at the
        // next bind. A null list gives zero rows through getItemCount.
        list=doctorList;
        notifyDataSetChanged();
    }
    public void setOnItemClickListeners(OnItemClickListener listeners){
        this.listener=listeners;
    }
    private OnItemClickListener listener;
    public interface OnItemClickListener {
        void onClicks(AskDoctorInfoModel.DoctorListBean bean);
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with a null parent means the row root's layout_ attributes are not
            // resolved against the RecyclerView.
            View view = LayoutInflater.from(context).inflate(R.layout.ask_doc_info_rv_item, null);
            return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.tv_member_name.setText(list.get(position).getDoctorName()+"  "+list.get(position).getPositionName());
        // An empty photo URL sets the placeholder directly without Glide; otherwise Glide shows
        // the same placeholder while loading.
        if(TextUtils.isEmpty(list.get(position).getPhotoUrl())){
            holder.iv_doc_avatar.setImageResource(R.drawable.icon_doctor_head);
        }else{
            Glide.with(context).load(list.get(position).getPhotoUrl()).placeholder(R.drawable.icon_doctor_head).into(holder.iv_doc_avatar);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after binding still receives
                // clicks.
                if(listener!=null){
                    listener.onClicks(list.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Guards against a null list passed to setData.
        return list==null?0:list.size();
    }

    class  MyViewHolder extends RecyclerView.ViewHolder{
        public TextView tv_member_name;
        public ImageView iv_doc_avatar;
        public MyViewHolder(View view) {
            super(view);
            tv_member_name=(TextView)view.findViewById(R.id.tv_member_name);
            iv_doc_avatar=(ImageView)view.findViewById(R.id.iv_doc_avatar);
        }
    }
}
