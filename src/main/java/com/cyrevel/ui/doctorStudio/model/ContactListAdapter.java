package com.cyrevel.ui.doctorStudio.model;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyrevel.R;
import com.cyrevel.ui.doctorStudio.DoctorStudioModel;
import com.cyrevel.ui.doctorStudio.QuickAlphabeticBar;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 邀请医生：手机通讯录按首字母分组，已是工作室成员的显示 "已加入"，其余可点 "邀请"。
 */
public class ContactListAdapter extends BaseAdapter {

    public interface OnInviteListener {
        void isInvite(String number, String name, long photoId, int contactId);
    }

    private Context context;
    private List<ContactBean> list;
    private List<String> letters = new ArrayList<>();
    private ArrayList<DoctorStudioModel.DoctorListBean> doctorList;
    private OnInviteListener listener;

    public ContactListAdapter(Context context, List<ContactBean> list, QuickAlphabeticBar alphabeticBar,
                              ArrayList<DoctorStudioModel.DoctorListBean> doctorList) {
        this.context = context;
        this.doctorList = doctorList;
        this.list = new ArrayList<>(list);
        final HashMap<ContactBean, String> letterOf = new HashMap<>();
        for (ContactBean bean : this.list) {
            letterOf.put(bean, getLetter(bean.getDesplayName()));
        }
        Collections.sort(this.list, new Comparator<ContactBean>() {
            @Override
            public int compare(ContactBean a, ContactBean b) {
                String la = letterOf.get(a), lb = letterOf.get(b);
                // "#" 排在最后
                if (!la.equals(lb)) {
                    return la.equals("#") ? 1 : lb.equals("#") ? -1 : la.compareTo(lb);
                }
                return 0;
            }
        });
        HashMap<String, Integer> indexer = new HashMap<>();
        for (int i = 0; i < this.list.size(); i++) {
            String letter = letterOf.get(this.list.get(i));
            letters.add(letter);
            if (!indexer.containsKey(letter)) {
                indexer.put(letter, i);
            }
        }
        if (alphabeticBar != null) {
            alphabeticBar.setAlphaIndexer(indexer);
        }
    }

    /**
     * 姓名首字的拼音首字母（大写），不是字母时为 "#"
     */
    private static String getLetter(String name) {
        if (TextUtils.isEmpty(name)) {
            return "#";
        }
        char c = name.trim().isEmpty() ? '#' : name.trim().charAt(0);
        String letter = String.valueOf(c);
        try {
            String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
            if (pinyin != null && pinyin.length > 0) {
                letter = pinyin[0].substring(0, 1);
            }
        } catch (Exception ignored) {
        }
        letter = letter.toUpperCase(Locale.ROOT);
        return letter.matches("[A-Z]") ? letter : "#";
    }

    public void setListener(OnInviteListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ContactBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private boolean isMember(String phone) {
        if (doctorList == null || phone == null) {
            return false;
        }
        String number = phone.replaceAll(" ", "");
        for (DoctorStudioModel.DoctorListBean doctor : doctorList) {
            if (number.equals(doctor.getMobilePhone())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.feature_contact_item, parent, false);
        }
        final ContactBean bean = list.get(position);
        TextView tvAlpha = (TextView) convertView.findViewById(R.id.tv_contact_alpha);
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_contact_name);
        TextView tvNumber = (TextView) convertView.findViewById(R.id.tv_contact_number);
        TextView tvInvite = (TextView) convertView.findViewById(R.id.tv_contact_invite);
        String letter = letters.get(position);
        boolean first = position == 0 || !letter.equals(letters.get(position - 1));
        tvAlpha.setVisibility(first ? View.VISIBLE : View.GONE);
        tvAlpha.setText(letter);
        tvName.setText(bean.getDesplayName());
        tvNumber.setText(bean.getPhoneNum());
        final boolean member = isMember(bean.getPhoneNum());
        tvInvite.setText(member ? "已加入" : "邀请");
        tvInvite.setEnabled(!member);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.isInvite(bean.getPhoneNum(), bean.getDesplayName(), bean.getPhotoId(), bean.getContactId());
                }
            }
        });
        return convertView;
    }
}
