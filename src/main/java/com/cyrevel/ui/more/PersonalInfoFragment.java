/*
 * Shows and edits a doctor's profile. On each start it fills the rows from values stored in
 * ConfigPersonalManager and, unless it is returning from an input screen, reloads the details from
 * the server through DaoFactory; the callback then overwrites the fields and saves them back to
 * storage. Hospital, department and post are picked through server lookups: a button requests a
 * list, onCallBack turns the returned map into parallel key and value lists, and showSelectDialog
 * either records the chosen key or requests the next level, with step counting the levels of the
 * province chain. The photo goes from camera or gallery to a crop activity and then to an upload,
 * whose returned key becomes the photo value before requestModify submits the whole profile.
 * Free-text fields go through PersonalInputFragment and come back through onInputCallBack.
 */
package com.cyrevel.ui.more;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.privano.dialog.CustomDatePickDialog;
import com.privano.doctor.dao.BaseDaoAdapter;
import com.privano.doctor.dao.DaoCallBackListener;
import com.privano.doctor.dao.DaoFactory;
import com.privano.frame.FragmentMrg;
import com.privano.util.UITool;
import com.comveealert.PrivanoAlertDialog;
import com.cyrevel.R;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.activity.ImageLoaderUtil;
import com.cyrevel.config.ConfigParams;
import com.cyrevel.config.ConfigPersonalManager;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.config.ConfigThreadId;
import com.cyrevel.http.PrivanoHttpRequest;
import com.cyrevel.http.PrivanoHttpRequestListener;
import com.cyrevel.http.PrivanoPacket;
import com.cyrevel.model.DoctorPersonInfo;
import com.cyrevel.tool.EventUtil;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.bonus.CashAccountEditFragment;
import com.cyrevel.ui.share.QrShareFragment;
import com.cyrevel.ui.tag.TagChooseFragment;
import com.cyrevel.ui.tag.TagEditFragment;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.chenai.util.BitmapUtil;
import org.json.JSONArray;

/**
 * 个人资料
 *
 */
public class PersonalInfoFragment extends BaseFragment implements PrivanoHttpRequestListener, View.OnClickListener,
        DaoCallBackListener, CustomDatePickDialog.OnTimeChangeListener, PersonalInputFragment.OnInputCallBack {
    /**
     * Profile values shared by the server load, the selection dialogs and requestModify; the Id
     * fields are what requestModify sends, while the Text fields only feed the display and
     * storage.
     */
    private String docId;
    private String name;
    private String photo;
    private String sex;
    private String birthday;
    private String hospitalId;
    private String hospitalNameText;
    private String departId;
    private String departmentNameText;
    private String postId;
    private String postText;
    private String spec;
    private String signature;
    private String provinceId;
    private String cityId;

    /**
     * Free text for a department or hospital outside the lookup lists, read from storage in init
     * and sent with every modify request.
     */
    private String otherDepart;
    private String otherHospital;

    private ImageView ivPhoto;
    private TextView tv_name;
    private TextView tv_sex;
    private TextView tv_birthday;
    private TextView tv_special;
    private TextView tv_signature;
    /**
     * Localized title of the last lookup button (province, department or post); onCallBack and the
     * dialog buttons compare it against those strings to tell which chain they are in.
     */
    private String clickWhich;

    /**
     * Filled in one pass over the same key set, so index i in both lists refers to one map entry,
     * and a dialog position maps to its key by that index.
     */
    List<String> keyList;
    List<String> valueList;

    /**
     * Counts lookup responses. For the hospital button 1 means province list, 2 city list, 3
     * hospital list; it is reset to 0 on cancel, on a failed response and after the final pick.
     */
    private int step = 0;
    /**
     * Index picked in the open selection dialog, reset to 0 each time a dialog opens.
     */
    private int newPositon;

    /**
     * Last lookup response, key to display text.
     */
    private Map<String, String> map = new HashMap<String, String>();

    /**
     * Set by onInputCallBack and read by init on the next start.
     */
    private boolean isFromCallback = false;
    private int callbackId;

    /**
     * Empty public constructor, which Android needs to recreate the fragment.
     */
    public PersonalInfoFragment() {

    }

    public static PersonalInfoFragment newInstance() {
        return new PersonalInfoFragment();
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.personal_info_fragment;
    }

    /**
     * init runs on every start, so listeners and rows are set again each time the fragment returns
     * to the front, for example from the input or tag screens.
     */
    @Override
    public void onStart() {
        super.onStart();
        init();
    }

    /**
     * Rows are filled from stored profile values rather than from the fields of this object, so
     * what is shown after a return reflects whatever storage holds at that moment.
     */
    private void init() {
        findViewById(R.id.btn_qr_code).setOnClickListener(this);
        // onClick handles these entries and the save button, so they need this listener as well
        for (int id : new int[]{R.id.btn_photo, R.id.btn_hospital, R.id.btn_department, R.id.btn_post, R.id.btn_spec, R.id.btn_signature, R.id.title_btn_right}) {
            findViewById(id).setOnClickListener(this);
        }


        // Set once an input screen returns. The stored other text is shown for the field the input
        // was opened for and the server reload is skipped, so the typed text is not overwritten.
        // Nothing here clears the flag, so every later onStart also skips the reload.
        if (isFromCallback) {
            if (callbackId == R.id.tv_value_department) {
                UITool.setTextView(mRoot, R.id.tv_value_department, ConfigPersonalManager.getOtherDepart(getApplicationContext()));
            } else if (callbackId == R.id.tv_value_hospital) {
                UITool.setTextView(mRoot, R.id.tv_value_hospital, ConfigPersonalManager.getOtherHospital(getApplicationContext()));
            }
        } else {
            requestLoadInfo();
        }

        // Tag names are read again on each start, so changes made on the tag screens show on
        // return.
        TextView tagNames = (TextView) findViewById(R.id.id_personal_tag_name);
        tagNames.setText(ConfigUserManager.getUserTagsName());

        // 个人资料
        ivPhoto = (ImageView) findViewById(R.id.iv_photo);
        tv_name = (TextView) findViewById(R.id.tv_value_name);
        tv_sex = (TextView) findViewById(R.id.tv_value_sex);
        tv_birthday = (TextView) findViewById(R.id.tv_value_birthday);
        tv_special = (TextView) findViewById(R.id.tv_value_spec);
        tv_signature = (TextView) findViewById(R.id.tv_value_signature);

        // The stored photo is loaded with option 3 here; the photo from a server load in
        // onCallBack is loaded with -1.
        String url = ConfigPersonalManager.getPhoto(getApplicationContext());
        if (!TextUtils.isEmpty(url)) {
            ImageLoaderUtil.loadImage(getContext(), ivPhoto, url, 3);
        }

        findViewById(R.id.id_account_modify).setOnClickListener(this);


        findViewById(R.id.title_btn_left).setOnClickListener(this);

        findViewById(R.id.id_personal_tag).setOnClickListener(this);

        UITool.setTextView(mRoot, R.id.tv_value_birthday,
                ConfigPersonalManager.getBirthday(getApplicationContext()));
        UITool.setTextView(mRoot, R.id.tv_value_name, ConfigPersonalManager.getName(getApplicationContext()));

        // Taken from storage so requestModify sends the latest other text saved by the input
        // screen.
        otherDepart = ConfigPersonalManager.getOtherDepart(getApplicationContext());
        otherHospital = ConfigPersonalManager.getOtherHospital(getApplicationContext());

        UITool.setTextView(mRoot, R.id.tv_value_post, ConfigPersonalManager.getPostText(getApplicationContext()));


        // A stored sex of "1" shows the boy string; any other value, empty included, shows the
        // girl string. Sex cannot be changed here, and requestModify reads it from storage.
        UITool.setTextView(mRoot, R.id.tv_value_sex,
                "1".equals(ConfigPersonalManager.getSex(getApplicationContext())) ? Util.getContextRes()
                        .getString(R.string.txt_patient_boy) : Util.getContextRes().getString(
                        R.string.txt_patient_girl));
        UITool.setTextView(mRoot, R.id.tv_value_signature,
                ConfigPersonalManager.getSignature(getApplicationContext()));
        UITool.setTextView(mRoot, R.id.tv_value_spec, ConfigPersonalManager.getSpec(getApplicationContext()));
    }

    /**
     * The progress dialog is closed in onCallBack, where the result arrives under
     * ConfigThreadId.PERSONALINFO.
     */
    private void requestLoadInfo() {
        showProgressDialog(getString(R.string.msg_loading));
        DaoFactory.loadDoctorDetail(ConfigThreadId.PERSONALINFO, DoctorApplication.getInstance(), this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_btn_left:
                FragmentMrg.toBack(PersonalInfoFragment.this);
                break;
            case R.id.title_btn_right:
                requestModify();
                break;
            case R.id.btn_photo:
                toChangeHead();
                break;
            case R.id.btn_qr_code:
                QrShareFragment.toFragment(getActivity());
                break;
            case R.id.btn_hospital:
                // clickWhich is set before the request so the callback knows this is the province,
                // city and hospital chain; the first level has no parent id.
                clickWhich = Util.getContextRes().getString(R.string.txt_province);
                requestUnifyData("province", null);
                break;
            case R.id.btn_department:
                clickWhich = Util.getContextRes().getString(R.string.txt_department);
                // The department list is asked for by hospital, so a hospital key from the server
                // load or the hospital dialog must exist first.
                if (hospitalId == null || hospitalId.equals("")) {
                    showToast(Util.getContextRes().getString(R.string.txt_choose_hospital_first));
                } else {
                    requestUnifyData("department", hospitalId);
                }
                break;
            case R.id.btn_post:
                clickWhich = Util.getContextRes().getString(R.string.txt_post);
                requestUnifyData("professional", null);
                break;
            case R.id.btn_spec:
                // Opened with the current text; the input screen reports back through
                // onInputCallBack with tv_value_spec as the id.
                toFragment(PersonalInputFragment.newInstance(R.id.tv_value_spec, "spec", tv_special.getText().toString(),
                        ConfigPersonalManager.getDocId(getApplicationContext()), getActivity().getResources().getString(R.string.txt_spec), this), true);
                break;

            case R.id.btn_signature:
                toFragment(PersonalInputFragment.newInstance(R.id.tv_value_signature, "signature", tv_signature
                                .getText().toString(), ConfigPersonalManager.getDocId(getApplicationContext()),
                        Util.getContextRes().getString(R.string.txt_sign), this), true);
                break;
            case R.id.id_account_modify:
                EventUtil.recordClickEvent("event119", "eventin073");
                FragmentMrg.toFragment(getActivity(), CashAccountEditFragment.class, new Bundle(), true);
                break;
            case R.id.id_personal_tag://医生擅长
                // With no stored tag ids the choose screen opens, otherwise the edit screen.
                if (TextUtils.isEmpty(ConfigUserManager.getUserTagsId())) {
                    // 选择标签
                    TagChooseFragment.toFragment(getActivity());
                } else {
                    // 编辑标签
                    TagEditFragment.toFragment(getActivity());
                }
                break;
            default:
                break;
        }

    }

    /**
     * type names the lookup ("province", "city", "hospital", "department", "professional") and id
     * is the parent key or null; the result comes to onCallBack under GETUNIFYDATA.
     */
    private void requestUnifyData(String type, String id) {
        showProgressDialog(getString(R.string.msg_loading));
        DaoFactory.getUnifyData(ConfigThreadId.GETUNIFYDATA, type, id, DoctorApplication.getInstance(), this);
    }

    @Override
    public void onChange(Dialog dialog, int year, int monthOfYear, int dayOfMonth) {

    }


    /**
     * 更换头像
     */
    private void toChangeHead() {
        // The item order matches which in the listener: 0 camera, 1 album, 2 cancel.
        String[] items = new String[]{Util.getContextRes().getString(R.string.txt_take_shot), Util.getContextRes().getString(R.string.txt_choose_album), Util.getContextRes().getString(R.string.dialog_btn_cancel)};
        DialogInterface.OnClickListener onItemListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                switch (which) {
                    case 0:
                        /** 拍照 */
                        toCaramer();
                        break;

                    case 1:
                        /** 相册 */
                        toPhoto();
                        break;

                    case 2:
                        /** 取消 */
                        dialog.cancel();
                        break;

                    default:
                        break;
                }

            }
        };

        PrivanoAlertDialog.Builder builder = new PrivanoAlertDialog.Builder(getActivity());
        builder.setItems(items,  onItemListener);
        builder.create().show();

    }


    /**
     * 拍照
     */
    private void toCaramer() {
        // Camera and gallery both need external storage, since the image is kept under
        // IMG_CACHE_PATH.
        if (!org.chenai.util.Util.SDCardExists()) {
            showToast(Util.getContextRes().getString(R.string.ask_cannot_use_extern_card));
            return;
        }
        File tempFile;
        tempFile = new File(ConfigParams.IMG_CACHE_PATH + "/head.png");
        // The parent folder is created so the camera app can write its output file there.
        if (!tempFile.exists()) {
            File vDirPath = tempFile.getParentFile();
            vDirPath.mkdirs();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT the full picture goes to this file, so on return request code 0
        // reopens the same path instead of reading the result intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        startActivityForResult(intent, 0);
    }


    /**
     * 相册选择图片
     */
    private void toPhoto() {
        if (!org.chenai.util.Util.SDCardExists()) {
            showToast(Util.getContextRes().getString(R.string.ask_cannot_use_extern_card));
            return;
        }
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // Request code 1; the result's data Uri is the chosen image.
        startActivityForResult(intent, 1);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Chain of request codes: 0 camera and 1 gallery both lead to the crop, and 2 crop shows,
        // saves and uploads the image. Results other than RESULT_OK, such as a cancelled camera,
        // do nothing, and super is only called for OK results.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0:// CAMERA_REQUEST：
                    File temp = new File(ConfigParams.IMG_CACHE_PATH + "/head.png");
                    startPhotoZoom(Uri.fromFile(temp));
                    break;
                case 1:// PHOTO_RESOULT：
                    Uri newUri = data.getData();
                    startPhotoZoom(newUri);
                    break;
                case 2:// CAMERA_CUT：
                    // return-data set in startPhotoZoom makes the crop return the bitmap in the
                    // extras under "data".
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        Bitmap bitmap = extras.getParcelable("data");
                        onChangeHead(bitmap);
                        try {
                            // Writes to the same head.png path the camera used, and that file is
                            // what requestSubmitPhoto uploads.
                            BitmapUtil.saveBitmap(bitmap, ConfigParams.IMG_CACHE_PATH, "head.png");
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        requestSubmitPhoto(ConfigParams.IMG_CACHE_PATH + "/head.png");
                    }
                    break;
                default:
                    break;
            }

            super.onActivityResult(requestCode, resultCode, data);
        }

    }


    /**
     * 上传图片
     */

    private void requestSubmitPhoto(String photoPath) {
        // Listener id 1; the answer comes to onSussece or onFialed, which close the progress
        // dialog.
        showProgressDialog(getString(R.string.msg_loading));
        PrivanoHttpRequest http = new PrivanoHttpRequest(getApplicationContext(), ConfigUrlManager.FILE_UPLOAD);
        http.setUploadFileForKey("file", photoPath);
        http.setPostValueForKey("platCode", "198");
        http.setOnHttpListener(1, this);
        http.startAsynchronous();

    }

    /**
     * 上传图片为换头显示到ImageView
     *
     * @param bitmap
     */
    private void onChangeHead(Bitmap bitmap) {
        // A null bitmap leaves the current picture in place.
        if (bitmap != null) {
            ivPhoto.setImageBitmap(bitmap);
        }
    }


    /**
     * Asks a crop activity for a 1:1 area scaled to 320 by 320, returned as data under request
     * code 2.
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop=true是设置在开启的Intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 320);
        intent.putExtra("outputY", 320);
        intent.putExtra("return-data", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, 2);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCallBack(int nCacllID, int nCode, Object... obj) throws Exception {
        cancelProgressDialog();
        if (100 == nCode) {
            switch (nCacllID) {
                // Load and modify both return a DoctorPersonInfo, so both overwrite the fields,
                // refresh hospital, department and photo, and store the profile; only a modify
                // shows the success toast.
                case ConfigThreadId.PERSONAL_INFO_MODIFY:
                case ConfigThreadId.PERSONALINFO:
                    DoctorPersonInfo info = (DoctorPersonInfo) obj[0];
                    docId = info.getDoctorId();
                    name = info.getPerName();
                    photo = info.getPerRealPhotos();
                    sex = info.getPerSex();
                    birthday = info.getBirthday();
                    departmentNameText = info.getDepartmentNameText();
                    spec = info.getPerSpacil();
                    signature = info.getSignature();
                    // This value is later passed as the parent id of the department lookup.
                    hospitalId = info.getHospitalName();
                    hospitalNameText = info.getHospitalNameText();
                    cityId = info.getCity();
                    provinceId = info.getProvince();
                    postId = info.getPosition();
                    departId = info.getDepartmentName();
                    postText = info.getPositionText();

                    UITool.setTextView(mRoot, R.id.tv_value_department, departmentNameText);
                    UITool.setTextView(mRoot, R.id.tv_value_hospital, hospitalNameText);
                    if (!TextUtils.isEmpty(photo)) {
                        ImageLoaderUtil.loadImage(getContext(), ivPhoto, photo, -1);
                    }

                    // QR code path and id fall back to the stored values when the server sends
                    // them empty, so an empty answer does not erase them.
                    ConfigPersonalManager.initPersonal(mContext, docId, name, photo, sex, birthday,
                            hospitalId, departmentNameText, postId, spec, provinceId,
                            cityId, signature, postText, TextUtils.isEmpty(info.getQrcodePath()) ? ConfigPersonalManager.getQrcodePath(mContext) : info.getQrcodePath(), TextUtils.isEmpty(info.getQrcodeId()) ? ConfigPersonalManager.getQrcodeId(mContext) : info.getQrcodeId());
                    if (ConfigThreadId.PERSONAL_INFO_MODIFY == nCacllID) {
                        showToast(Util.getContextRes().getString(R.string.txt_post_success));
                    }
                    break;
                case ConfigThreadId.GETUNIFYDATA:

                    // The first response of a chain gives step 1, the next 2, and so on.
                    step++;
                    map = (Map<String, String>) obj[0];
                    // Both lists follow whatever order the map's key set gives, which keeps their
                    // indices aligned.
                    Set<String> mapKeySet = map.keySet();
                    valueList = new ArrayList<String>();
                    keyList = new ArrayList<String>();
                    for (String string : mapKeySet) {
                        valueList.add(map.get(string));
                        keyList.add(string);
                    }
                    String[] valueListStr = new String[valueList.size()];
                    for (int i = 0; i < valueList.size(); i++) {
                        valueListStr[i] = valueList.get(i).toString();
                    }
                    // Trace for the hospital button: province list at step 1, dialog with code
                    // "city"; confirming stores provinceId and requests cities, step 2, code
                    // "hospital"; confirming stores cityId and requests hospitals, step 3, code
                    // null, where confirming ends the chain.
                    if (clickWhich.equals(Util.getContextRes().getString(R.string.txt_province))) {
                        if (step == 1) {
                            showSelectDialog(valueListStr, clickWhich, "city");
                        } else if (step == 2) {
                            showSelectDialog(valueListStr, Util.getContextRes().getString(R.string.txt_city), "hospital");
                        } else if (step == 3) {

                            showSelectDialog(valueListStr, Util.getContextRes().getString(R.string.txt_hospital), null);

                        }
                    } else if (clickWhich.equals(Util.getContextRes().getString(R.string.txt_department))) {//科室
                        // Department and post lists are single level, so step reaches 1 here and
                        // the confirm handler resets it.
                        showSelectDialog(valueListStr, clickWhich, "department");
                    } else if (clickWhich.equals(Util.getContextRes().getString(R.string.txt_post))) {
                        showSelectDialog(valueListStr, clickWhich, "professional");
                    }
                    break;
                default:
                    break;
            }
        } else {
            // A failed lookup or load resets the chain so the next tap starts at level 1, and
            // shows the message carried in obj[0].
            step = 0;
            newPositon = 0;
            showToast(obj[0].toString());
        }

    }


    /**
     * code is the lookup type requested on confirm while the province chain has more levels; it is
     * null at the hospital level, where confirm only stores the choice.
     */
    private void showSelectDialog(final String[] strList, String title, final String code) {
        newPositon = 0;

        // No item is checked at first (-1). The button with the OK text confirms and the one with
        // the cancel text resets.
        new PrivanoAlertDialog.Builder(getActivity())
                .setSingleChoiceItems(strList, -1,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // Kept until confirm. If nothing is tapped, confirm uses 0,
                                // the first entry.
                                newPositon = which;// 修改

                            }
                        })
                .setNegativeButton(Util.getContextRes().getString(R.string.msg_ok),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (clickWhich.equals(Util.getContextRes().getString(R.string.txt_province))) {

                                    // Hospital level: the chain ends, and the pick is shown and
                                    // its key stored.
                                    if (step == 3) {
                                        step = 0;
                                        // The "other hospital" entry opens free-text input; its
                                        // text is then shown by init from storage, while
                                        // hospitalId still takes that entry's key.
                                        if (strList[newPositon].equals(Util.getContextRes().getString(R.string.txt_other_hospital))) {
                                            toFragment(PersonalInputFragment.newInstance(R.id.tv_value_hospital, "otherHospital", null,
                                                    ConfigPersonalManager.getDocId(getApplicationContext()), Util.getContextRes().getString(R.string.txt_other_hospital), PersonalInfoFragment.this), true);

                                        } else {
                                            UITool.setTextView(mRoot, R.id.tv_value_hospital,
                                                    strList[newPositon]);

                                        }
                                        hospitalId = keyList.get(newPositon);

                                        // Cleared because the department list depends on the
                                        // hospital just chosen.
                                        UITool.setTextView(mRoot, R.id.tv_value_department, "");
                                    } else {

                                        // The chosen key is saved for its level, then used as the
                                        // parent id of the next lookup.
                                        if (step == 1) {
                                            provinceId = keyList.get(newPositon);
                                        } else if (step == 2) {
                                            cityId = keyList.get(newPositon);
                                        }
                                        requestUnifyData(code, keyList.get(newPositon));
                                    }

                                } else if (clickWhich.equals(Util.getContextRes().getString(R.string.txt_department))) {
                                    // The "other department" entry opens free-text input for the
                                    // department row in the same way as the other hospital entry.
                                    if (strList[newPositon].equals(Util.getContextRes().getString(R.string.txt_other_department))) {
                                        toFragment(PersonalInputFragment.newInstance(R.id.tv_value_department, "otherDepart", null,
                                                ConfigPersonalManager.getDocId(getApplicationContext()), Util.getContextRes().getString(R.string.txt_other_department), PersonalInfoFragment.this), true);

                                    } else {
                                        UITool.setTextView(mRoot,
                                                R.id.tv_value_department, strList[newPositon]);

                                    }
                                    step = 0;
                                    departId = keyList.get(newPositon);
                                } else if (clickWhich.equals(Util.getContextRes().getString(R.string.txt_post))) {
                                    // A post pick stores both the key sent to the server and the
                                    // text shown and stored.
                                    step = 0;
                                    postId = keyList.get(newPositon);
                                    postText = strList[newPositon];
                                    UITool.setTextView(mRoot, R.id.tv_value_post, postText);
                                }

                            }

                        })
                .setPositiveButton(Util.getContextRes().getString(R.string.dialog_btn_cancel),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancelling at any level drops the chain, so the next tap starts
                                // over.
                                step = 0;
                                newPositon = 0;
                            }
                        }).show();

    }

    // 提交数据
    private void requestModify() {
        // Checks run in order (name, sex, department, post); the first that fails shows its toast
        // and stops. docId and sex come from storage, name, birthday, spec and signature from the
        // rows, and photo from the field, which holds the server value or an upload key, or else
        // from storage.
        docId = ConfigPersonalManager.getDocId(getApplicationContext());
        if (TextUtils.isEmpty(photo)) {
            photo = ConfigPersonalManager.getPhoto(getApplicationContext());

        }

        name = tv_name.getText().toString();
        if (name.equals("")) {
            showToast(Util.getContextRes().getString(R.string.txt_name_cannot_empty));
            return;
        }

        sex = ConfigPersonalManager.getSex(getApplicationContext());

        if (TextUtils.isEmpty(sex)) {
            showToast(Util.getContextRes().getString(R.string.txt_choose_sex));
            return;
        }

        birthday = tv_birthday.getText().toString();
        spec = tv_special.getText().toString();
        signature = tv_signature.getText().toString();
        // departId and postId are normally set by the server load or a dialog pick before this
        // runs.
        if (departId.equals("")) {
            showToast(Util.getContextRes().getString(R.string.txt_choose_department));
            return;
        } else if (postId.equals("")) {
            showToast(Util.getContextRes().getString(R.string.txt_choose_post));
            return;
        }
        showProgressDialog(getString(R.string.msg_loading));
        // Hospital, province and city keys are sent without checks; the answer comes to onCallBack
        // under PERSONAL_INFO_MODIFY, which stores the returned profile.
        DaoFactory.requsetPersonalInfoModify(getApplicationContext(), docId, photo, name, sex,
                birthday, hospitalId, departId, postId, spec, provinceId, cityId, signature,
                otherDepart, otherHospital, this);
    }

    @Override
    public void onSussece(int threadID, byte[] data, boolean isReadCache) {
        cancelProgressDialog();

        try {

            PrivanoPacket packet = PrivanoPacket.fromJsonString(data);
            JSONArray jsonArray = packet.getJSONArray("body");
            String key = null;
            if (jsonArray != null) {
                int len = jsonArray.length();
                if (len > 0) {
                    key = jsonArray.optJSONObject(0).optString("key");
                }
            }
            if (TextUtils.isEmpty(key)) {
                showToast(BaseDaoAdapter.MSG_ERROR_STRING);
            } else {
                photo = key;
                requestModify();
            }

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mContext, BaseDaoAdapter.MSG_ERROR_STRING, Toast.LENGTH_SHORT).show();

        }
    }

    @Override
    public void onFialed(int threadID, int errorCode) {
        cancelProgressDialog();
        Toast.makeText(mContext, BaseDaoAdapter.MSG_ERROR_STRING, Toast.LENGTH_SHORT).show();

    }

    /**
     * Besides spec and signature, the selection dialog opens input with tv_value_hospital or
     * tv_value_department; for those, init on the next start replaces the text with the stored
     * other value.
     */
    @Override
    public void onInputCallBack(int id, String str) {
        // Flags the return and records which view the input was for.
        isFromCallback = true;
        callbackId = id;
        // id is the text view the input was opened for (tv_value_spec, tv_value_signature)
        UITool.setTextView(mRoot, id, str);
    }
}
