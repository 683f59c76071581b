/*
 * Builds the screen for writing and posting a case with a title, body text and pictures, and for
 * editing an existing case when an sid is passed in. Two text watchers switch the release button
 * on only while the title is non-empty and the body has at least 15 characters. Pictures live in
 * the static mDataList, which the grid adapter, the add-picture popup, the zoom screen and the
 * camera result all read or change. On release, a worker thread queues every picture not yet
 * marked isChangeSample for uploadPicToAli and gathers remote paths into filesUrl. Once all
 * uploads succeed, checkUpdateSuccess passes the comma-joined list to updateSample, which posts
 * the case; the counters and filesUrl are shared between these steps.
 */
package com.cyrevel.ui.discover;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.privano.ThreadHandler;
import com.privano.doctor.dao.DaoCallBackListener;
import com.privano.doctor.dao.DaoFactory;
import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.activity.ActivityMain;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.adapter.ImagePublishAdapter;
import com.cyrevel.config.ConfigParams;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.model.ImageItem4LocalImage;
import com.cyrevel.network.NetworkCallback;
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.tool.EventUtil;
import com.cyrevel.tool.ToastUtil;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.tim.FileUtil;
import com.cyrevel.ui.uploadFileProgressHttp.FileUploadProgressListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布病例
 */
public class DiscoverReleaseSampleFrag extends BaseFragment implements View.OnClickListener, FileUploadProgressListener, DaoCallBackListener, NetworkCallback {

    EditText edit_content;
    ImagePublishAdapter mGridsAdapter;
    /**
     * Static, so it outlives this fragment; init clears it for a new case, loadSample replaces it
     * for an edit, and a successful post clears it. Items with isChangeSample true already hold a
     * remote path, and the others hold a local file path that still has to be uploaded.
     */
    public static List<ImageItem4LocalImage> mDataList = new ArrayList<ImageItem4LocalImage>();

    EditText edit_title;

    /**
     * Collects comma-terminated picture paths during one release; the trailing comma is cut off
     * before posting, and it is emptied at the start of each release.
     */
    StringBuilder filesUrl = new StringBuilder();

    /**
     * Read from the fields on the release worker thread and read again later by checkUpdateSuccess
     * from upload callbacks, so they must be set before any upload finishes.
     */
    String content, title;

    /**
     * Null for a new case; set from the "sid" bundle key, after which loadSample fetches that case
     * and updateSample sends it with the post.
     */
    String sid;

    /**
     * Target file of the last camera capture, set in takePhoto; onActivityResult adds it only
     * while it is non-empty.
     */
    private String path = "";

    @Override
    public int getViewLayoutId() {
        return R.layout.discover_release_sample_frag;
    }

    /**
     * No bundle, so sid stays null and init clears any pictures left in the static list.
     */
    public static void toFragment(FragmentActivity act) {
        FragmentMrg.toFragment(act, DiscoverReleaseSampleFrag.class, null, true);
    }

    /**
     * Stores sid under the same "sid" key that onLaunch reads.
     */
    public static void toFragment(FragmentActivity activity, String sid) {
        Bundle bundle = new Bundle();
        bundle.putString("sid", sid);
        FragmentMrg.toFragment(activity, DiscoverReleaseSampleFrag.class, bundle, true);
    }

    @Override
    public void onLaunch(Bundle dataBundle) {
        // sid must be read before init, because init chooses between loading the case and clearing
        // the list based on it.
        if (dataBundle != null) {
            sid = dataBundle.getString("sid");
        }
        init();
    }

    /**
     * Uses the title field's window token, so it only works after init has looked up edit_title.
     */
    public void hideKeyBoard() {
        InputMethodManager imm = (InputMethodManager) DoctorApplication.getInstance().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // 得到InputMethodManager的实例
        imm.hideSoftInputFromWindow(edit_title.getWindowToken(), 0); //强制隐藏键盘
    }

    public void init() {
        List<ImageItem4LocalImage> itemList = new ArrayList<ImageItem4LocalImage>();


        // The same ids are looked up again below into final locals for the anonymous listeners;
        // both pairs refer to the same two fields.
        edit_title = (EditText) findViewById(R.id.edit_sample_title);
        edit_content = (EditText) findViewById(R.id.edit_sample_content);

        Util.editTextFilter(edit_content);
        Util.editTextFilter(edit_title);

        GridView gridView = (GridView) findViewById(R.id.grid_photo);
        ImageView iv_back = (ImageView) findViewById(R.id.title_btn_left);
        final TextView tv_release = (TextView) findViewById(R.id.title_btn_release);

        final EditText et_sample_title = (EditText) findViewById(R.id.edit_sample_title);
        final EditText et_sample_content = (EditText) findViewById(R.id.edit_sample_content);

        // The adapter gets the static list itself, so list changes show once notifyDataChanged
        // runs.
        mGridsAdapter = new ImagePublishAdapter(getActivity(), mDataList);
        gridView.setAdapter(mGridsAdapter);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // A position equal to the list size is the cell just past the last picture,
                // handled as the add button; any lower position opens the zoom screen at that
                // index.
                if (position == getDataSize()) {
                    //点击添加按钮
                    hideKeyBoard();
                    // The popup shows itself inside its constructor, so no reference is kept.
                    new SamplePicPopupWindow(getApplicationContext(), findViewById(R.id.discover_main), DiscoverReleaseSampleFrag.this, mDataList);

                } else {
                    //查看大图
                    Intent intent = new Intent(getActivity(), ImageZoomActivity.class);
                    // The whole list and the tapped index are passed, so the zoom screen can page
                    // through every picture.
                    intent.putExtra("image_list", (Serializable) mDataList);
                    intent.putExtra("current_img_position", position);
                    startActivity(intent);
                }
            }
        });

        iv_back.setOnClickListener(this);
        tv_release.setOnClickListener(this);
        // Release starts disabled until a text watcher finds both fields valid.
        tv_release.setClickable(false);
        tv_release.setTextColor(getResources().getColor(R.color.release_sample_unClick));
        et_sample_title.setInputType(InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE);

        // beforeTextChanged saves the title as it was, so afterTextChanged can put it back once
        // the length goes over 30. Example: typing a 31st character makes temp 31 long, and
        // setText(preTitle) restores the 30 characters; that setText runs this watcher again, this
        // time with 30 characters, so nothing more is reverted.
        et_sample_title.addTextChangedListener(new TextWatcher() {
            String temp = null;
            String preTitle = null;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                preTitle = et_sample_title.getText().toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                String content = et_sample_content.getText().toString();
                temp = s.toString();
                if ((temp.length()) > 30) {
                    et_sample_title.setText(preTitle);
                    Toast.makeText(getActivity(), "标题限制字数30", Toast.LENGTH_SHORT).show();
                }

                // Example: title "a" and a 14-character body keep release disabled, and a 15th
                // body character enables it.
                if (s.length() > 0 && content.length() >= 15) {//控件内容不为空点亮确定按钮
                    // 改为可以点击
                    tv_release.setClickable(true);
                    tv_release.setTextColor(getResources().getColor(R.color.white));
                } else {// 将确定按钮变为不可以点击
                    tv_release.setClickable(false);
                    tv_release.setTextColor(getResources().getColor(R.color.release_sample_unClick));
                }
            }
        });

        // Checks the same rule from the body side using the new text s, so a change to either
        // field updates the button.
        et_sample_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String title = et_sample_title.getText().toString();

                if (title.length() > 0 && s.toString().length() >= 15) {//控件内容不为空点亮确定按钮
                    // 改为可以点击
                    tv_release.setClickable(true);
                    tv_release.setTextColor(getResources().getColor(R.color.white));
                } else {// 将确定按钮变为不可以点击
                    tv_release.setClickable(false);
                    tv_release.setTextColor(getResources().getColor(R.color.release_sample_unClick));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        // 有sid时加载已有病例的图片到mDataList里面进行修改
        if (sid != null) {
            // The saved case's pictures replace the list; without an sid, the clear removes
            // pictures the static list may still hold from an earlier visit.
            loadSample();
        } else {
            // 消除静态数据的缓存
            mDataList.clear();
        }
    }


    /**
     * Posts sid to the single-case address and expects a JSON object with photoPaths, title and
     * bodyText. Setting the two fields fires the text watchers, so the release button state
     * follows the loaded text.
     */
    private void loadSample() {
        ObjectLoader<String> objectLoader = new ObjectLoader<String>();
        objectLoader.setCommon();
        objectLoader.putPostValue("sid", sid);
        objectLoader.loadObject(String.class, ConfigUrlManager.DOCTOR_SINGLE_SAMPLE,
                objectLoader.new CallBack() {

                    @Override
                    public void onBodyObjectSuccess(boolean isFromCache, String resultObject) {
                        try {
                            JSONObject jsonObj = new JSONObject(resultObject);
                            if (jsonObj != null) {
                                String path = jsonObj.optString("photoPaths");
                                String title = jsonObj.optString("title");
                                String content = jsonObj.optString("bodyText");
                                edit_title.setText(title);
                                edit_content.setText(content);
                                // Cleared only after parsing succeeds, so a JSONException leaves
                                // the current list as it was.
                                mDataList.clear();
                                // A comma-separated value is split, and pieces of 5 characters or
                                // fewer are dropped. Example: "x/1.png,,y/2.png" gives two items,
                                // because the empty middle piece is skipped. A value with no comma
                                // becomes one item whatever its length.
                                if (!TextUtils.isEmpty(path) && path.contains(",")) {
                                    String[] pathArray = path.split(",");

                                    for (int i = 0; i < pathArray.length; i++) {
                                        if (pathArray[i].length() > 5) {
                                            ImageItem4LocalImage imageItem4LocalImage = new ImageItem4LocalImage();
                                            // Marked as already remote, so releaseSample appends
                                            // its path without uploading it again.
                                            imageItem4LocalImage.isChangeSample = true;
                                            imageItem4LocalImage.setImagePath(pathArray[i]);
                                            mDataList.add(imageItem4LocalImage);
                                        }
                                    }
                                } else {
                                    if (!TextUtils.isEmpty(path)) {
                                        ImageItem4LocalImage imageItem4LocalImage = new ImageItem4LocalImage();
                                        imageItem4LocalImage.isChangeSample = true;
                                        imageItem4LocalImage.setImagePath(path);
                                        mDataList.add(imageItem4LocalImage);
                                    }
                                }
                                notifyDataChanged();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                });
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The back button hides the keyboard before leaving; release starts the upload-and-post
        // sequence.
        switch (id) {
            case R.id.title_btn_left:
                hideKeyBoard();
                FragmentMrg.toBack(getActivity());
                break;
            case R.id.title_btn_release:
                releaseSample();

                break;


        }
    }


    private int getDataSize() {
        // Returns 0 for a null list, so the add-cell test in the grid listener cannot throw.
        return mDataList == null ? 0 : mDataList.size();
    }


    /**
     * Required by the implemented interfaces; uploads report through the anonymous listener built
     * in uploadPicToAli instead.
     */
    @Override
    public void onFileUploadProgressListener(int tag, String uploaded) {
        //文件上传 最大进度的回调
    }

    @Override
    public void onCallBack(int tag, int callBackCode, Object... result) throws Exception {

    }

    @Override
    public void callback(int resultcode, Object... object) {

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the camera intent from takePhoto. The file at path is added only on
        // RESULT_OK and only while the list is under MAX_IMAGE_SIZE. The grid is not refreshed
        // here; onResume does that.
        switch (requestCode) {
            case 1: {
                if (mDataList.size() < ConfigParams.MAX_IMAGE_SIZE && resultCode == Activity.RESULT_OK) {
                    if (!TextUtils.isEmpty(path)) {
                        ImageItem4LocalImage imageItem = new ImageItem4LocalImage();
                        imageItem.setImagePath(path);
                        mDataList.add(imageItem);
                    }
                }
                break;
            }
        }
    }

    /**
     * Appends the whole batch without checking the size limit, then refreshes the grid.
     */
    public void addData(List<ImageItem4LocalImage> item) {
        mDataList.addAll(item);
        notifyDataChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the grid after returning from other screens that may have changed the static
        // list.
        notifyDataChanged();
    }

    private void notifyDataChanged() {
        // The adapter exists only after init, so an earlier call does nothing.
        if (mGridsAdapter != null) {
            mGridsAdapter.notifyDataSetChanged();
        }
    }

    private int getAvailableSize() {
        // Remaining picture slots, floored at 0. Example: a list 2 over the maximum gives -2 here,
        // and 0 is returned.
        int availSize = ConfigParams.MAX_IMAGE_SIZE - mDataList.size();
        if (availSize >= 0) {
            return availSize;
        }
        return 0;
    }


    /**
     * Shows the progress dialog and records the start event on the calling thread, then does the
     * collecting on a new thread. Either this method or, later, checkUpdateSuccess calls
     * updateSample, depending on whether any upload was started.
     */
    private void releaseSample() {
        //发布病例
        showProgressDialog("病例发布中....");
        EventUtil.recordStartCircleEvent("event111", "eventin066");


        new Thread(new Runnable() {
            @Override
            public void run() {
                content = edit_content.getText().toString();
                title = edit_title.getText().toString();
                // 不为空
                if (mDataList != null) {
                    if (!TextUtils.isEmpty(filesUrl)) {
                        filesUrl.delete(0, filesUrl.length());
                    }
                    // isWaiting becomes true as soon as one local picture is queued, and from then
                    // on the post is left to checkUpdateSuccess.
                    isWaiting = false;
                    for (int i = 0; i < mDataList.size(); i++) {
                        // 非修改
                        if (!mDataList.get(i).isChangeSample) {

                            isWaiting = true;
                            // Counts uploads started, which checkUpdateSuccess compares with the
                            // finished counts. Uploads run asynchronously, so their paths reach
                            // filesUrl in completion order, after the remote paths appended in
                            // this loop.
                            uploadPicCount++;
                            uploadPicToAli(i);

                        } else {

                            // Already-remote pictures add their stored path straight away.
                            filesUrl.append(mDataList.get(i).imagePath + ",");

                        }
                    }
                    // Reached only when nothing was uploaded. Example: remote items "a" and "b"
                    // give filesUrl "a,b,", and "a,b" is posted. An empty list posts an empty path
                    // string.
                    if (!isWaiting) {
                        if (filesUrl.toString().endsWith(",")) {
                            String url = filesUrl.toString().substring(0, filesUrl.length() - 1);
                            updateSample(title, content, url, sid);
                        } else {
                            updateSample(title, content, filesUrl.toString(), sid);
                        }
                    }
                }
            }
        }).start();
    }

    // 需要判断图片加载完毕才能去做下面的操作
    private boolean isWaiting = false;
    /**
     * Started, succeeded and failed upload counts for the current release, shared with the upload
     * callbacks and reset only after a release in which some upload failed.
     */
    private int uploadPicCount = 0;
    private int uploadedPicCount = 0;
    private int uploadedPicFailedCount = 0;


    /**
     * On a work thread, the item's imagePath is first replaced by FileUtil.getThumb's result, and
     * that path is uploaded with the index as tag and name. Only status 100 counts as success: the
     * first element of the body array gives url plus "/" plus key. Example: url "u" and key "k"
     * give "u/k". The item is then marked remote so a retry skips it.
     */
    public void uploadPicToAli(final int i) {

        ThreadHandler.postWorkThread(new Runnable() {
            @Override
            public void run() {

                mDataList.get(i).imagePath = FileUtil.getThumb(mDataList.get(i).imagePath);
                String filePath = mDataList.get(i).imagePath;
                DaoFactory.fileUpload(i, getApplicationContext(), 0,
                        filePath,
                        i + "",
                        new DaoCallBackListener() {
                            @Override
                            public void onCallBack(int what, int status, Object... objects) throws Exception {


                                // Any other status counts as a failure and may end the release
                                // through checkUpdateSuccess.
                                if (status == 100) {
                                    String result = objects[1].toString();
                                    //上传后的文件
                                    JSONObject jsonObject = new JSONObject(result);
                                    JSONArray content = jsonObject.optJSONArray("body");
                                    String picurl = null;
                                    // The success count and the switch of the item to its remote
                                    // path happen only when the response has a body array.
                                    if (content != null) {
                                        if (content.length() > 0) {
                                            JSONObject fileJson = content.optJSONObject(0);
                                            picurl = fileJson.optString("url");
                                            String path = "/" + fileJson.optString("key");
                                            picurl += path;
                                        }
                                        uploadedPicCount++;
                                        mDataList.get(i).imagePath = picurl;

                                        mDataList.get(i).isChangeSample = true;
                                    }

                                    // The path is appended before the check, so the last success
                                    // is already in filesUrl when the post is built.
                                    filesUrl.append(picurl + ",");
                                    checkUpdateSuccess();
                                } else {
                                    uploadedPicFailedCount++;
                                    checkUpdateSuccess();
                                }
                            }
                        });
            }
        });


    }

    // 重置需要上传的图片数量 否则停止接口
    public void checkUpdateSuccess() {
        // When successes equal uploads started, the joined paths are posted. When successes plus
        // failures equal that number, every upload has finished but not all succeeded: the
        // counters reset, the dialog closes, and a retry message is shown. Example: 3 started, 2
        // succeeded and 1 failed takes the second branch; on retry only the failed picture is
        // still local and gets uploaded again.
        if (uploadedPicCount == uploadPicCount) {// 所有的图片数量上传成功后
            if (filesUrl.toString().endsWith(",")) {
                String url = filesUrl.toString().substring(0, filesUrl.length() - 1);
                updateSample(title, content, url, sid);
            } else {
                updateSample(title, content, filesUrl.toString(), sid);
            }

        } else if (uploadPicCount == uploadedPicFailedCount + uploadedPicCount) {// 图片上传失败 完成的次数等于全部次数 但是没有完全成功
            uploadPicCount = 0;
            uploadedPicFailedCount = 0;
            uploadedPicCount = 0;
            cancelProgressDialog();
            ToastUtil.show("病例上传失败，请重试...");
        }
    }

    // 进行post提交


    public void updateSample(final String title, final String content, final String path, final String sid) {
        // Runs on the UI thread because it may be called from upload callbacks. sid is sent only
        // when editing. informationType is always "3", and the callbacks also switch back to the
        // UI thread before touching views.
        ThreadHandler.postUiThread(new Runnable() {
            @Override
            public void run() {
        ObjectLoader<String> objectLoader = new ObjectLoader<String>();
        objectLoader.setCommon();
        if (sid != null) {
            objectLoader.putPostValue("sid", sid);
        }
        objectLoader.putPostValue("title", title);
        objectLoader.putPostValue("bodyText", content);
        objectLoader.putPostValue("photoPaths", path);
        objectLoader.putPostValue("informationType", "3");


        objectLoader.loadObject(String.class, ConfigUrlManager.DOCTOR_RELEASE_SAMPLE,
                objectLoader.new CallBack() {

                    @Override
                    public void onBodyObjectSuccess(boolean isFromCache, String resultObject) {
                        ThreadHandler.postUiThread(new Runnable() {
                            @Override
                            public void run() {
                                cancelProgressDialog();
                                // The shared list is cleared only on success, so the next visit
                                // starts empty; after a failure the pictures stay for another try.
                                mDataList.clear();
                                mGridsAdapter.notifyDataSetChanged();
                                Toast.makeText(getApplicationContext(), "发布成功，需后台审核后方可显示哦~", Toast.LENGTH_SHORT).show();
                                EventUtil.completeCircleEvent("true");
                                FragmentMrg.toBack(getActivity());
                            }
                        });

                    }

                    @Override
                    public boolean onFail(int errCode) {
                        ThreadHandler.postUiThread(new Runnable() {
                            @Override
                            public void run() {
                                cancelProgressDialog();
                                EventUtil.completeCircleEvent("false");
                                Toast.makeText(getApplicationContext(), "病例发布失败", Toast.LENGTH_SHORT).show();

                            }
                        });
                        // After the failure handling above, the return value comes from the parent
                        // callback.
                        return super.onFail(errCode);
                    }
                });
            }
        });
    }

    /**
     * Decodes only the bounds, picks a power-of-two sample size so the image fits the screen width
     * by 270 pixels, decodes it, and compresses it to JPEG under 100 KB where possible. The result
     * goes to "<index>.jpg" on external storage, and that path is returned. Example: a 4000x3000
     * photo on a 1080-pixel-wide screen gives a ratio of about 3.70, log2 about 1.89, rounded up
     * to 2, so the sample size is 4 and the decode is 1000x750.
     */
    public String compressBitmap(String filePath, int i) {
        Log.d("filePath", "compressBitmap() returned: " + filePath);
        File tempFile = new File(Environment.getExternalStorageDirectory(), i + ".jpg");
        //最终输出路径
        int maxWidth = 270;


        DisplayMetrics metrics = new DisplayMetrics();
        ActivityMain.staticAcitivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Get the dimensions of the View
        float targetHeight = maxWidth;
        float targetWidth = metrics.widthPixels;

        BitmapFactory.Options opt = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without loading pixels, so the sample
        // size can be chosen before the real decode.
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, opt);

        opt.inJustDecodeBounds = false;

        // Determine how much to scale down the image
        int photoW = opt.outWidth;
        int photoH = opt.outHeight;
        int scaleFactor = 1;
        if (photoW > targetWidth || photoH > targetHeight) {

            // The longer side sets the ratio: width is compared with the screen width and height
            // with 270. Example: 3000x4000 gives 4000/270, about 14.8, so the sample size is 16.
            double ratio = photoW >= photoH ? (photoW / targetWidth) :
                    (photoH / targetHeight);
            double log2Ratio = (Math.log(ratio) / Math.log(2));
            int power = (int) Math.ceil(log2Ratio);
            scaleFactor = (int) Math.pow(2, power);
        }
        // Decode the image file into a Bitmap sized to fill the view
        opt.inSampleSize = scaleFactor;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, opt);
        if (bitmap != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int options = 100;
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            System.out.println(baos.toByteArray().length);
            // The loop compresses at the current quality and then lowers it, trying 100, 80, 60,
            // 40, 20 and 0. The next step would make it -2, which ends the loop, so the last bytes
            // may still be over 100 KB.
            while (baos.toByteArray().length > 100 * 1024) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
                baos.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
                if (options > 10) {
                    options -= 20;
                } else {
                    options -= 2;
                }

                if (options < 0) {
                    break;
                }
                System.out.println(baos.toByteArray().length);
            }
            try {

                // Write errors are only printed, and the file path is still returned below.
                FileOutputStream fos = new FileOutputStream(tempFile);
                try {
                    baos.writeTo(fos);
                } finally {
                    fos.close();
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    baos.flush();
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // An image that cannot be decoded shows a toast and returns an empty string instead of
            // a path.
            showToast("无效图片...");
            return "";
        }
        return tempFile.getPath();
    }


    /**
     * Inner, non-static, so it uses the fragment's getActivity, getAvailableSize and path field.
     * The constructor inflates the layout, covers the whole screen and shows itself at the bottom
     * straight away. Its own mDataList field hides the fragment's static one and is only stored
     * here.
     */
    public class SamplePicPopupWindow extends PopupWindow {

        public Context mContext;
        public com.privano.frame.BaseFragment fragment;
        List<ImageItem4LocalImage> mDataList;


        public SamplePicPopupWindow(Context mContext, View parent, com.privano.frame.BaseFragment fragmentt, List<ImageItem4LocalImage> list) {
            this.mContext = mContext;
            this.fragment = fragmentt;
            this.mDataList = list;
            View view = View.inflate(this.mContext, R.layout.select_popupwindow, null);
            view.findViewById(R.id.pop_layout).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Tapping the backdrop sets the main activity window back to full opacity
                    // before dismissing.
                    WindowManager.LayoutParams lp = ActivityMain.staticAcitivity.getWindow().getAttributes();
                    lp.alpha = 1f;
                    ActivityMain.staticAcitivity.getWindow().setAttributes(lp);
                    dismiss();
                }
            });

            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            setFocusable(true);
            setOutsideTouchable(true);
            setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.color_popupwindow_transparent_bg)));
            setContentView(view);
            setAnimationStyle(R.style.AnimBottom);

            // Shown before the buttons are wired up, so the listeners below are attached to an
            // already visible window.
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            update();

            Button take_photo = (Button) view.findViewById(R.id.btn_take_photo);
            Button pick_photo = (Button) view.findViewById(R.id.btn_pick_photo);
            Button cancle = (Button) view.findViewById(R.id.btn_cancel);

            View.OnClickListener mListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        //拍照
                        case R.id.btn_take_photo:
                            takePhoto();
                            dismiss();
                            break;
                        //相册选择
                        case R.id.btn_pick_photo:
                            // Passes the remaining slot count so the picker can limit its
                            // selection. It is started without a request code, so
                            // onActivityResult's case 1 does not handle it.
                            Intent intent = new Intent(getActivity(), ImageBucketChooseActivity.class);
                            // 传入当前可添加的照片的数量
                            intent.putExtra("can_add_image_size", getAvailableSize());
                            getActivity().startActivity(intent);
                            dismiss();
                            break;
                        case R.id.btn_cancel:
                            dismiss();
                            break;
                    }
                }
            };
            take_photo.setOnClickListener(mListener);
            pick_photo.setOnClickListener(mListener);
            cancle.setOnClickListener(mListener);

        }

        /**
         * 拍照获取图片
         */
        public void takePhoto() {
            // The target file is named from the current time in milliseconds under "myimage" on
            // external storage. The folder is created when the file does not exist, and an
            // existing file is deleted. Its path is saved in the fragment's path field, and the
            // camera starts with request code 1 so onActivityResult can add the photo.
            Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File vFile = new File(Environment.getExternalStorageDirectory()
                    + "/myimage/", String.valueOf(System.currentTimeMillis())
                    + ".jpg");
            if (!vFile.exists()) {
                File vDirPath = vFile.getParentFile();
                vDirPath.mkdirs();
            } else {
                if (vFile.exists()) {
                    vFile.delete();
                }
            }
            path = vFile.getPath();
            Uri cameraUri = Uri.fromFile(vFile);
            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            fragment.startActivityForResult(openCameraIntent, 1);

        }
    }

}
