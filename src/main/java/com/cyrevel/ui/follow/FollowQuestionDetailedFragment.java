/*
 * Follow-up questionnaire screen. onLaunch fills the header from its arguments and requests the
 * questions. onCallBack handles both the question load and the submit result, choosing by request
 * id. showQuestions rebuilds the form, keeping logs and inputs as parallel lists in the same
 * order. submit walks those lists and stops at the first blank answer. fromFragment is held as a
 * field rather than in the Bundle, so only the instance built by newInstance carries it.
 */
package com.cyrevel.ui.follow;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privano.doctor.dao.BaseDaoAdapter;
import com.privano.doctor.dao.DaoCallBackListener;
import com.privano.doctor.dao.DaoFactory;
import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.activity.ImageLoaderUtil;
import com.cyrevel.config.ConfigThreadId;
import com.cyrevel.model.FollowUpLog;
import com.cyrevel.ui.BaseFragment;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 随访问卷：按 followUpId 加载本次随访的问题(FOLLOW_QUESTION_DETAILED，body{followUp{typeText},
 * list[{itemCode,dictName,path}]})，医生逐项填写后提交(FOLLOW_SUBMIT_INFO，
 * followUpMemberLog=[{dictName,dictValue,path}])。有下级问题的项只作为标题显示。
 * 提交成功后连同基本资料页一起关闭，回到进入随访前的页面。
 */
public class FollowQuestionDetailedFragment extends BaseFragment implements View.OnClickListener, DaoCallBackListener {
	private String followUpId;
	private String memberId;
	/** 基本资料页，提交后一并关闭 */
	private BaseFragment fromFragment;
	private LinearLayout questionList;
	/** 需要填写的问题(叶子项)与对应的输入框 */
	private List<FollowUpLog> logs = new ArrayList<FollowUpLog>();
	private List<EditText> inputs = new ArrayList<EditText>();

	public static FollowQuestionDetailedFragment newInstance(String followUpId, String memberId, String memberHealImage,
			String packageName, String memberName, BaseFragment fromFragment) {
		FollowQuestionDetailedFragment fragment = new FollowQuestionDetailedFragment();
		Bundle b = new Bundle();
		b.putString("followUpId", followUpId);
		b.putString("memberId", memberId);
		b.putString("memberHealImage", memberHealImage);
		b.putString("packageName", packageName);
		b.putString("memberName", memberName);
		fragment.setArguments(b);
		// A fragment reference cannot go into the Bundle, so it is set directly on the new
		// instance.
		fragment.fromFragment = fromFragment;
		return fragment;
	}

	@Override
	public int getViewLayoutId() {
		return R.layout.feature_follow_question_detailed;
	}

	@Override
	public void onLaunch(Bundle dataBundle) {
		super.onLaunch(dataBundle);
		followUpId = dataBundle.getString("followUpId");
		memberId = dataBundle.getString("memberId");
		((TextView) findViewById(R.id.title_name)).setText("随访问卷");
		((TextView) findViewById(R.id.patients_name)).setText(dataBundle.getString("memberName"));
		((TextView) findViewById(R.id.patients_package)).setText(dataBundle.getString("packageName"));
		ImageLoaderUtil.loadImage(getContext(), (ImageView) findViewById(R.id.img_patients_head),
				dataBundle.getString("memberHealImage"), 1);
		questionList = (LinearLayout) findViewById(R.id.question_list);
		findViewById(R.id.title_btn_left).setOnClickListener(this);
		findViewById(R.id.follow_submit).setOnClickListener(this);
		showProgressDialog("正在加载随访问卷…");
		// The progress dialog shown here is dismissed at the top of onCallBack, whether the
		// request succeeds or fails.
		DaoFactory.followQuestionDetailed(ConfigThreadId.FOLLOW_QUESTION_DETAILED, getApplicationContext(), followUpId, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_left:
			FragmentMrg.toBack(getActivity());
			break;
		case R.id.follow_submit:
			submit();
			break;
		}
	}

	@Override
	public void onCallBack(int what, int status, Object... obj) throws Exception {
		cancelProgressDialog();
		// On failure obj[0] is shown as text through toString. On success it is cast to a
		// JSONObject for the question load; the submit branch does not read it.
		if (status != BaseDaoAdapter.MSG_SUCCESS) {
			showToast(obj[0].toString());
			return;
		}
		switch (what) {
		case ConfigThreadId.FOLLOW_QUESTION_DETAILED:
			JSONObject body = (JSONObject) obj[0];
			JSONObject followUp = body.optJSONObject("followUp");
			((TextView) findViewById(R.id.follow_type)).setText(followUp == null ? "" : followUp.optString("typeText"));
			showQuestions(body.optJSONArray("list"));
			break;
		case ConfigThreadId.FOLLOW_SUBMIT_INFO:
			showToast("随访提交成功");
			// The basic info page is removed and recycled before going back, so toBack lands on
			// the page that was open before it. The needRefresh flag travels with that navigation.
			if (fromFragment != null) {
				FragmentMrg.removeFragment(fromFragment);
				fromFragment.recycle();
			}
			Bundle b = new Bundle();
			b.putBoolean("needRefresh", true);
			FragmentMrg.toBack(getActivity(), b);
			break;
		}
	}

	/** path 形如 "a_b_c"：有下级(其他项的 path 以 "本项path_" 开头)的显示为标题，其余每项一个输入框 */
	private void showQuestions(JSONArray list) {
		// All three are cleared together so that logs, inputs and the views stay aligned when the
		// questions are loaded again.
		questionList.removeAllViews();
		logs.clear();
		inputs.clear();
		if (list == null) {
			return;
		}
		for (int i = 0; i < list.length(); i++) {
			JSONObject q = list.optJSONObject(i);
			FollowUpLog log = new FollowUpLog();
			log.setDictName(q.optString("dictName"));
			log.setPath(q.optString("path"));
			// Level is the number of underscore-separated segments: "a_b_c" gives 3.
			log.setLevel(log.getPath().split("_").length);
			// This is a full scan of every item per question, so n questions cost n*n checks. The
			// trailing "_" keeps "a_1" from matching "a_10_x", because "a_10_x" does not start
			// with "a_1_".
			for (int j = 0; j < list.length(); j++) {
				if (list.optJSONObject(j).optString("path").startsWith(log.getPath() + "_")) {
					log.setMhasChild(1);
				}
			}
			TextView name = new TextView(getActivity());
			name.setText(log.getDictName());
			// Left padding grows by 16px per level: a level-3 item is indented 48px.
			name.setPadding(16 * log.getLevel(), 16, 16, 4);
			name.setTextColor(getResources().getColor(R.color.text_default));
			questionList.addView(name);
			// Only leaf items get an input, and only they enter logs and inputs, in display order.
			if (log.getMhasChild() == 0) {
				EditText input = new EditText(getActivity());
				input.setHint("请填写");
				questionList.addView(input);
				logs.add(log);
				inputs.add(input);
			}
		}
	}

	private void submit() {
		JSONArray answers = new JSONArray();
		try {
			// Index i pairs logs.get(i) with inputs.get(i); this relies on showQuestions adding
			// them together.
			for (int i = 0; i < logs.size(); i++) {
				String value = inputs.get(i).getText().toString().trim();
				// Whitespace-only answers count as blank because of the trim. Nothing is sent
				// until every leaf has text.
				if (TextUtils.isEmpty(value)) {
					showToast("请填写：" + logs.get(i).getDictName());
					return;
				}
				JSONObject a = new JSONObject();
				a.put("dictName", logs.get(i).getDictName());
				a.put("dictValue", value);
				a.put("path", logs.get(i).getPath());
				answers.put(a);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		showProgressDialog("正在提交随访…");
		// The answers are sent as a JSON array string, one object per leaf question.
		DaoFactory.followSubmitInfo(ConfigThreadId.FOLLOW_SUBMIT_INFO, getApplicationContext(), followUpId, memberId,
				answers.toString(), this);
	}
}
