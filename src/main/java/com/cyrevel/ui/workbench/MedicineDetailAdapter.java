/*
 * Shows one drug-detail record as a list of label and text rows. The constructor runs prepareData,
 * which reads the model's fields by reflection in the order given by orderString. It keeps only
 * non-empty values and pairs each with a label, taken from getName or, for the manufacturer field,
 * from the model's business name. getView then inflates a header-style row for position 0 and a
 * content row for every other position, filling both from dataList.
 */
package com.cyrevel.ui.workbench;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyrevel.R;
import com.cyrevel.ui.workbench.model.MedicineDetailModel;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Description : 详情的Adapter
 */
public class MedicineDetailAdapter extends BaseAdapter {

    private MedicineDetailModel models;
    private Context context;
    /**
     * Holds field handles in display order and is filled by prepareData. Any name that the model
     * does not declare is left out of this list.
     */
    private ArrayList<Field> fields = new ArrayList<Field>();
    private ArrayList<TempModel> dataList= new ArrayList<>();
    //返回结果的排序，对应MedicineDetailModel里面的字段（没有数据的字段不显示）
    private String orderString="manufacturer,drugName,compositions,sideEffect,dose,drugUsage," +
            "adverseReactions,contraindications,precautions,interactions,traits,keep,pack," +
            "validity,standard,approveNum,isOtc,drugType,modifyDt";

    /**
     * prepareData runs here, so the rows are fixed for the life of the adapter, and a different
     * model needs a new adapter.
     */
    public MedicineDetailAdapter(MedicineDetailModel models, Context context) {
        this.models = models;
        this.context = context;
        prepareData();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    /**
     * 初始化数据
     */
    public void prepareData() {
        // The names are split on bare commas, so each one must match a declared field of
        // MedicineDetailModel exactly. A name that does not match throws NoSuchFieldException and
        // is dropped from the display.
        String[] split = orderString.split(",");
        for(int i=0;i<split.length;i++){//初始化fields的排序
            try {
                fields.add(MedicineDetailModel.class.getDeclaredField(split[i]));
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }
        for (int i = 0; i < fields.size(); i++) {
            try {
                fields.get(i).setAccessible(true);
                // Each listed field is read as a String. Null or empty values are skipped, so a
                // row appears only for fields that contain text.
                String string = (String) fields.get(i).get(models);
                if (!TextUtils.isEmpty(string)) {
                    TempModel stringboolean = new TempModel();
                    stringboolean.content=string;
                    // The manufacturer row takes its label from getBusinessName, because getName
                    // returns an empty string for that field.
                    if("manufacturer".equals(fields.get(i).getName())){//添加企业名称
                        stringboolean.name=models.getBusinessName();
                    }else{
                        stringboolean.name=getName(fields.get(i).getName());
                    }
                    dataList.add(stringboolean);
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view=null;
        // Position 0 uses the search-result layout with its top line hidden, so the first kept
        // field (the manufacturer entry when it has text) reads as a header. A new view is
        // inflated on every call, and convertView is ignored.
        if(position==0){
             view = LayoutInflater.from(context).inflate(R.layout.medicine_search_result_item, null);
            //隐藏第一行的横线
            view.findViewById(R.id.tv_line).setVisibility(View.GONE);
        }else{
             view = LayoutInflater.from(context).inflate(R.layout.medicine_detail_content, null);
        }
        // Both layouts must contain these two ids: the label goes into the first and the field
        // text into the second.
        TextView tv_medicine_name = (TextView) view.findViewById(R.id.tv_medicine_name);
        TextView tv_company_name = (TextView) view.findViewById(R.id.tv_company_name);
        tv_medicine_name.setText(dataList.get(position).name);
        tv_company_name.setText(dataList.get(position).content);
        return view;
    }

    /**
     * 获取字段对应的名称
     */
    public String getName(String filedName){
        // Any unlisted name, and manufacturer as well, maps to this empty label.
        String string="";
        switch (filedName){
            case "drugName"://药品名称
                string="药品名称";
                break;
            case "compositions"://成分
                string="成分";
                break;
            case "sideEffect"://使用症状
                string="使用症状";
                break;
            case "dose"://规则
                string="规则";
                break;
            case "drugUsage"://用法用量
                string="用法用量";
                break;
            case "adverseReactions"://不良反应
                string="不良反应";
                break;
            case "contraindications"://禁忌
                string="禁忌";
                break;
            case "precautions"://注意事项
                string="注意事项";
                break;
            case "interactions"://药物相互作用
                string="药物相互作用";
                break;
            case "traits"://性状
                string="性状";
                break;
            case "keep"://贮藏
                string="贮藏";
                break;
            case "pack"://包装
                string="包装";
                break;
            case "validity"://有效期
                string="有效期";
                break;
            case "standard"://执行标准
                string="执行标准";
                break;
            case "approveNum"://执行文号
                string="执行文号";
                break;
            case "isOtc"://是否OTC
                string="是否OTC";
                break;
            case "drugType"://药品分类
                string="药品分类";
                break;
            case "modifyDt"://修改日期
                string="修改日期";
                break;
            case "manufacturer":
                break;
        }
        return string;
    }

    /**
     * One display row, holding the label shown above and the field text shown below.
     */
    private class TempModel{
        String name;
        String content;
    }
}
