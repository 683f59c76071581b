/*
 * Binds contact search results to list rows: each row shows a contact's name and phone number with
 * the search keyword highlighted in blue, plus the contact's photo or a default image. setData
 * swaps the list and keyword together and triggers a redraw.
 */
package com.cyrevel.ui.doctorStudio;

import android.content.ContentUris;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.ImageView;
import android.widget.TextView;

import com.privano.BaseApplication;
import com.privano.PrivanoBaseAdapter;
import com.cyrevel.R;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.doctorStudio.model.ContactBean;

import java.io.InputStream;
import java.util.ArrayList;

public class InviteAddForPhoneAdapter extends PrivanoBaseAdapter<ContactBean> {


    public InviteAddForPhoneAdapter() {
        super(BaseApplication.getInstance(), R.layout.contact_search_item);
    }

    private String keyWord;

    /**
     * The keyword is stored before notifyDataSetChanged so the redraw highlights with the new
     * term.
     */
    public void setData(ArrayList<ContactBean> contactList, String keyWord) {
        setDatas(contactList);
        this.keyWord = keyWord;
        notifyDataSetChanged();
    }

    @Override
    protected void getView(ViewHolder viewHolder, int position) {
        try {
            ContactBean bean = getItem(position);
            TextView name = viewHolder.get(R.id.name);
            TextView number = viewHolder.get(R.id.number);
            ImageView qcb = viewHolder.get(R.id.qcb);

            name.setText(Util.matcherSearchTitle(context.getResources().getColor(R.color.text_color_blue),
                    bean.getDesplayName(), keyWord));
            number.setText(Util.matcherSearchTitle(context.getResources().getColor(R.color.text_color_blue),
                    bean.getPhoneNum(), keyWord));

            // A photo id of 0 shows the default drawable; otherwise the photo is read from the
            // contacts provider by contact id, and the stream is closed once decoded.
            if (0 == bean.getPhotoId()) {
                qcb.setImageResource(R.drawable.personal_center_photo);
            } else {

                Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, bean.getContactId());
                InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(BaseApplication.getInstance().getContentResolver(), uri);
                Bitmap contactPhoto = BitmapFactory.decodeStream(input);
                if (input != null) {
                    input.close();
                }
                qcb.setImageBitmap(contactPhoto);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
