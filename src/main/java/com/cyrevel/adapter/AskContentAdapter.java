/*
 * Renders a doctor-side consultation chat and its notification cards from a message cursor in a
 * ListView. Each row is decoded into a NewAskModel by ContentDao. getItemViewType maps the row's
 * msgType and ownerType to a layout family, and newView inflates that layout once and caches its
 * child views in a ViewHolder tag. bindView then fills the views per message type, handing types
 * it does not list to bindView2. All helpers read the row through the single shared ItemData
 * field, so bindView must refill it before any helper runs. Resend requests and patient-avatar
 * taps leave the adapter through the two callback interfaces.
 */
package com.cyrevel.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.CursorAdapter;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.privano.frame.FragmentMrg;
import com.privano.voiceinteraction.MediaPlayerUtils;
import com.privano.voiceinteraction.PlayImageView;
import com.privano.voiceinteraction.model.VoiceInfo;
import com.cyrevel.R;
import com.cyrevel.activity.ActivityMain;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.activity.ImageDialogActivity;
import com.cyrevel.activity.ImageLoaderUtil;
import com.cyrevel.config.ConfigPersonalManager;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.db.ContentDao;
import com.cyrevel.model.NewAskModel;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.ask.AskDoctorInfoFragment;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Message rows bound by this adapter read as either side of the conversation. ownerType 1 and 3
 * get the left-hand layouts with a name and avatar, and any other owner gets the right-hand
 * layouts with the doctor's own avatar.
 */
public class AskContentAdapter extends CursorAdapter {

	/**
	 * Built once from the constructor's context and reused by newView for every inflation except
	 * the thyroid layout.
	 */
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Optional; when it is null, tapping a failed-send icon does nothing.
	 */
	private OnResendBtnListener resendListener;
	/**
	 * Scratch value written only while binding msgType 9 or 10 rows.
	 */
	private String sysNotiStr;
	/**
	 * Handed to every MediaPlayerUtils.playNetVoice call made from the voice bubbles, as the
	 * message target for playback state.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == MediaPlayerUtils.MSG_PLAY_STATE) {
			}
		}

	};
	/**
	 * The single ItemData shared across every row. bindView overwrites its news for each row, and
	 * isContent, isImage and isVoice read that value instead of taking the model as a parameter.
	 */
	private ItemData item = new ItemData();
	/**
	 * Shown as the sender name on rows with ownerType 1.
	 */
	private String patientName;
	/**
	 * Avatar source for ownerType 1 rows; when it is empty, a built-in patient head icon is used
	 * instead.
	 */
	private String memberAvatar;
	/**
	 * Invoked when a patient avatar on an ownerType 1 row is tapped.
	 */
	private ToPatientPersonal toPatientPersonal;
	private long doctorId;

	/**
	 * Receives the model of a message whose send failed when the user taps its retry icon.
	 */
	public interface OnResendBtnListener {
		void resendMsgBtn(NewAskModel cModel);
	}

	/**
	 * The cursor passed here becomes mCursor, and both getItemViewType and getItemByCursor move
	 * that cursor.
	 */
	public AskContentAdapter(Context context, Cursor c, int flags,
			ToPatientPersonal toPatientPersonal, String patientName,
			String memberAvatar) {
		super(context, c, flags);
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.toPatientPersonal = toPatientPersonal;
		this.memberAvatar = memberAvatar;
		this.patientName = patientName;
		// Long.parseLong throws NumberFormatException when the stored doctor id is empty or not
		// numeric, so a doctor id must be saved before this adapter is built.
		doctorId = Long.parseLong(ConfigPersonalManager.getDocId(DoctorApplication
				.getInstance()));
	}

	/**
	 * May be set or replaced at any time, because the click listener reads the field when the tap
	 * happens rather than when the row is bound.
	 */
	public void setResendListener(OnResendBtnListener resendListener) {
		this.resendListener = resendListener;
	}

	/**
	 * ListView recycles only views whose type is zero or greater, so the left-hand variants (-100,
	 * -1, -6) are inflated afresh rather than reused. Every non-negative value returned here (0 to
	 * 6) stays below getViewTypeCount.
	 */
	@Override
	public int getItemViewType(int position) {
		// Moves the adapter's own cursor. newView calls this with the cursor's current position,
		// so the cursor stays on the row being built.
		mCursor.moveToPosition(position);
		NewAskModel item = ContentDao.getInfoByCursor(mCursor);
		// Mapping, traced. msgType 7 with ownerType 2 returns 1, the right-hand notice card.
		// msgType 4 with ownerType 3 returns 2, the left chat bubble. msgType 9 returns 3, the
		// system line. msgType 12 falls through to 5, which newView also renders as a system line.
		long ownerType = item.getOwnerType();
		int type = item.getMsgType();
		// negative view types are the left-hand (patient or other doctor) variants
		if (type == 1 || type == 2 || type == 3 || type == 8
				|| type == 20 || type == 21
				|| type == 30 || type == 31) {
			if (ownerType == 1 || ownerType == 3) {
				return -100;
			} else {
				return 0;
			}
		} else if ((type == 4 && ownerType == 1)
				|| (type == 4 && ownerType == 3)) {

			// Chat messages split by side only through their layout: 2 inflates
			// ask_content_left_item and 4 inflates ask_content_right_item.
			return 2;
		} else if (type == 4) {
			return 4;
		} else if ((type == 9)
				|| (type == 10)) {
			// System-style rows with no sender; they carry only a time and a text.
			return 3;
		} else if (type == 5
				|| type == 6
				|| type == 7
				|| type == 33) {
			if (ownerType == 1 || ownerType == 3) {
				// Notice cards that keep title, content, state icon and detail, but have no date
				// or time lines.
				return -1;
			} else {
				return 1;
			}
		} else if (type == 16
				|| type == 17) {
			if (ownerType == 1 || ownerType == 3) {
				// Lipid (16) and thyroid (17) panels share one layout. bindView2 shows or hides
				// the fifth value line depending on which type the row is.
				return -6;
			} else {
				return 6;
			}
		} else {
			return 5;
		}
	}

	@Override
	public int getViewTypeCount() {
		// Must exceed the number of distinct non-negative types returned above, or ListView's
		// recycler can misfile views.
		return 10;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Records which position is being drawn in the shared item just before CursorAdapter moves
		// the cursor and calls newView or bindView.
		item.postion = position;
		return super.getView(position, convertView, parent);
	}

	/**
	 * Text of the detail link on notice cards. msgType 6 always reads as detail. Other types read
	 * as detail only when state is 1, and otherwise prompt the doctor to deal with the item now.
	 */
	private CharSequence txtState(int type, int state) {
		if (type == 6) {
			return Util.getContextRes().getString(R.string.ask_txt_detail);
		} else {
			if (state == 1) {
				return Util.getContextRes().getString(R.string.ask_txt_detail);
			} else {
				return Util.getContextRes().getString(
						R.string.ask_deal_immediately);
			}
		}
	}

	/**
	 * Picks a state badge from msgType and the dispose flag, traced. Type 1 with state 1 gives
	 * processing, and with any other state gives -1, which bindView treats as no badge. Type 6
	 * gives untreated for state 1 and unfilled otherwise. Type 7 gives processing for state 1 and
	 * untreated otherwise. Every other type gets undone.
	 */
	private int returnImageStatus(int type, int state) {
		switch (type) {
		case 1:
			if (state == 1) {
				return R.drawable.ask_state_processing;
			} else {
				return -1;
			}
		case 6:
			if (state == 1) {
				return R.drawable.ask_state_untreated;
			} else {
				return R.drawable.ask_state_unfilled;
			}
		case 7:
			if (state == 1) {
				return R.drawable.ask_state_processing;
			} else {
				return R.drawable.ask_state_untreated;
			}
		default:
			return R.drawable.ask_state_undone;
		}
	}

	/**
	 * Turns the parameter level code into a label: 1 is higher, 2 is lower and 0 is normal. Any
	 * other code yields an empty string, so the formatted line shows no level word.
	 */
	private String returnLevel(int level) {
		if (level == 1) {
			return Util.getContextRes().getString(R.string.ask_value_higher);
		} else if (level == 2) {
			return Util.getContextRes().getString(R.string.ask_value_lower);
		} else if (level == 0) {
			return Util.getContextRes().getString(R.string.ask_value_normal);
		} else {
			return "";
		}
	}

	/**
	 * Per-row state for the single shared instance. news is replaced in every bindView, and voice
	 * is replaced only when setAttachContent parses an attachment of type "1".
	 */
	public class ItemData {
		private NewAskModel news;
		private VoiceInfo voice;
		private int postion = -1;
	}

	/**
	 * Reads only the first element of the JSON attachment array into the current model. optString
	 * yields an empty string for a missing key and optInt yields 0. For a payload whose first
	 * object has attachType "1" and voiceMins 5, a new VoiceInfo is built that is not playing and
	 * has a length of "5". Malformed JSON is printed and the model keeps its previous attachment
	 * fields.
	 */
	private void setAttachContent(String attachContent) {
		try {
			JSONArray arr = new JSONArray(attachContent);
			JSONObject obj = arr.optJSONObject(0);
			item.news.setAttachType(obj.optString("attachType"));
			item.news.setAttachUrl(obj.optString("attachUrl"));
			item.news.setVoiceMins(obj.optInt("voiceMins"));
			// Only type "1" builds voice data. isVoice depends on this having run for the same
			// row, because it dereferences item.voice.
			if (item.news.getAttachType().equals("1")) {
				item.voice = new VoiceInfo();
				item.voice.setAttUrl(item.news.getAttachUrl());
				item.voice.setPlaying(false);
				item.voice.setVoiceLength(item.news.getVoiceMins() + "");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Styles the right-hand bubble with the doctor background and white text, then fills it
	 * through isContentType as user type 2. The avatar load is skipped when no doctor avatar is
	 * configured, leaving whatever image the recycled view already held.
	 */
	private void isDoc(final ViewHolder viewHolder, int contenttype) {
		viewHolder.rl_content_view_right.setVisibility(View.VISIBLE);
		viewHolder.rl_content_view_right
				.setBackgroundResource(R.drawable.ask_msg_patient_bg_right);
		viewHolder.view_alpha_right
				.setBackgroundResource(R.drawable.ask_msg_right_alpha);
		viewHolder.tv_content_right.setTextColor(Color.rgb(255, 255, 255));
		viewHolder.tv_voicetime_right.setTextColor(Color.rgb(255, 255, 255));
		isContentType(viewHolder, contenttype, 2);

		if (!TextUtils.isEmpty(ConfigUserManager.getDocAvatar(context))) {
			ImageLoaderUtil.loadImage(context, viewHolder.iv_doc_photo,
					ConfigUserManager.getDocAvatar(context),-1);
		}
	}

	/**
	 * Left-hand counterpart of isDoc. It uses the patient background and dark grey text, then
	 * dispatches as user type 1.
	 */
	private void isPatient(final ViewHolder viewHolder, int contenttype) {
		viewHolder.rl_content_view.setVisibility(View.VISIBLE);
		viewHolder.rl_content_view
				.setBackgroundResource(R.drawable.ask_msg_patient_bg_left);
		viewHolder.view_alpha.setBackgroundResource(R.drawable.ask_msg_left_alpha);
		viewHolder.tv_content.setTextColor(Color.rgb(64, 64, 64));
		viewHolder.tv_voicetime_left.setTextColor(Color.rgb(64, 64, 64));
		isContentType(viewHolder, contenttype, 1);
	}

	// contenttype: 0 image, 1 voice, 2 text; usertype: 1 patient, 2 doctor
	private void isContentType(final ViewHolder viewHolder, int contenttype,
			int usertype) {
		switch (contenttype) {
		case 0:
			isImage(viewHolder, usertype);
			break;
		case 1:
			isVoice(viewHolder, usertype);
			break;
		case 2:
			isContent(viewHolder, usertype);
			break;
		default:
			break;
		}
	}

	/**
	 * Shows only the text view and hides the time label, image, play icon and overlay that a
	 * recycled row may still display. Content is used when it is not empty; otherwise msgContent
	 * is shown. Clearing the parent tag removes any value stored there while binding an earlier
	 * row.
	 */
	private void isContent(final ViewHolder viewHolder, int userType) {
		if (userType == 1) {
			viewHolder.tv_content.setVisibility(View.VISIBLE);
			viewHolder.tv_voicetime_left.setVisibility(View.GONE);
			viewHolder.iv_content.setVisibility(View.GONE);
			viewHolder.iv_voice_play.setVisibility(View.GONE);
			viewHolder.view_alpha.setVisibility(View.GONE);
			viewHolder.left_parentView.setTag("");
			if (TextUtils.isEmpty(item.news.getContent())) {
				viewHolder.tv_content.setText(item.news.getMsgContent());
			} else {
				viewHolder.tv_content.setText(item.news.getContent());
			}
		} else {
			viewHolder.tv_content_right.setVisibility(View.VISIBLE);
			viewHolder.tv_voicetime_right.setVisibility(View.GONE);
			viewHolder.iv_content_right.setVisibility(View.GONE);
			viewHolder.iv_voice_play_right.setVisibility(View.GONE);
			viewHolder.view_alpha_right.setVisibility(View.GONE);
			viewHolder.right_parentView.setTag("");
			if (TextUtils.isEmpty(item.news.getContent())) {
				viewHolder.tv_content_right.setText(item.news.getMsgContent());
			} else {
				viewHolder.tv_content_right.setText(item.news.getContent());
			}
		}
	}

	/**
	 * Shows the image view and overlay, hides text and voice parts, and makes the bubble
	 * background transparent so the picture stands alone.
	 */
	private void isImage(final ViewHolder viewHolder, int userType) {
		if (userType == 1) {
			viewHolder.tv_content.setVisibility(View.GONE);
			viewHolder.tv_voicetime_left.setVisibility(View.GONE);
			viewHolder.iv_content.setVisibility(View.VISIBLE);
			viewHolder.iv_voice_play.setVisibility(View.GONE);
			viewHolder.view_alpha.setVisibility(View.VISIBLE);
			viewHolder.rl_content_view
					.setBackgroundResource(android.R.color.transparent);
			viewHolder.left_parentView.setTag("");
			final NewAskModel model = item.news;
			// The tag marks which message this ImageView currently belongs to. The Glide callback
			// compares against it so that a late load for a recycled row does not overwrite a
			// newer image.
			viewHolder.iv_content.setTag(model);
			Glide.with(ActivityMain.staticAcitivity)
					.load(item.news.getAttachUrl()).asBitmap()
					.into(new SimpleTarget<Bitmap>() {

						@Override
						public void onResourceReady(Bitmap bitmap,
								GlideAnimation<? super Bitmap> glideAnimation) {
							if (viewHolder.iv_content.getTag() != model) {
								return;
							}
							// Wide images are turned upright. For a 1800x1000 bitmap, 1800 exceeds
							// 1000 * 1.7 = 1700, so it is rotated 90 degrees. A 1600x1000 bitmap
							// is shown as it is.
							if (bitmap.getWidth() > bitmap.getHeight() * 1.7) {
								bitmap = Util.rotateBitmap(bitmap, 90);
							}
							viewHolder.iv_content.setImageBitmap(bitmap);

						}
					});
			viewHolder.iv_content.setTag(item.news);
			// The listener reads the URL from the view's tag at tap time, so it always opens the
			// message currently bound to this view.
			viewHolder.iv_content.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					NewAskModel nam = (NewAskModel) v.getTag();
					ImageDialogActivity.showImg(context, nam.getAttachUrl());
				}
			});
		} else {
			viewHolder.tv_content_right.setVisibility(View.GONE);
			viewHolder.tv_voicetime_right.setVisibility(View.GONE);
			viewHolder.iv_content_right.setVisibility(View.VISIBLE);
			viewHolder.iv_voice_play_right.setVisibility(View.GONE);
			viewHolder.view_alpha_right.setVisibility(View.VISIBLE);
			viewHolder.rl_content_view_right
					.setBackgroundResource(android.R.color.transparent);
			viewHolder.right_parentView.setTag("");
			// The doctor's own images go through ImageLoaderUtil instead of the tag-checked Glide
			// path used on the left.
			ImageLoaderUtil.loadImage(context, viewHolder.iv_content_right,
					item.news.getAttachUrl(),-1);
			viewHolder.iv_content_right.setTag(item.news);
			viewHolder.iv_content_right.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					NewAskModel nam = (NewAskModel) v.getTag();
					ImageDialogActivity.showImg(context, nam.getAttachUrl());
				}
			});
		}
	}

	/**
	 * Binds a voice bubble. voice is captured once here, so each click listener plays this row's
	 * VoiceInfo even after the shared item moves on to another row. Both branches read item.voice
	 * without a null check, so the row must have gone through setAttachContent with attachment
	 * type "1".
	 */
	private void isVoice(final ViewHolder viewHolder, int usertype) {
		final VoiceInfo voice = item.voice;
		switch (usertype) {
		case 1:
			viewHolder.tv_content.setVisibility(View.GONE);
			viewHolder.view_alpha.setVisibility(View.GONE);
			viewHolder.tv_voicetime_left.setVisibility(View.VISIBLE);
			viewHolder.iv_voice_play.setIsLeft(true);
			viewHolder.tv_voicetime_left.setText(item.voice.getVoiceLength());
			viewHolder.iv_voice_play.setVisibility(View.VISIBLE);
			viewHolder.iv_content.setVisibility(View.GONE);
			// The audio URL is stored on the bubble itself, and the click handler reads it back
			// from the tag when it plays.
			viewHolder.rl_content_view.setTag(item.voice.getAttUrl());
			// Tapping the duration label forwards to the bubble, so both targets start the same
			// playback.
			viewHolder.tv_voicetime_left.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					viewHolder.rl_content_view.performClick();
				}
			});
			viewHolder.rl_content_view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (item != null) {
						PlayImageView img = null;
						try {
							// Looks up the play icon inside the tapped bubble so playNetVoice can
							// animate it; if the cast fails, img stays null.
							img = (PlayImageView) v
									.findViewById(R.id.iv_voice_play);
						} catch (Exception e) {
							e.printStackTrace();
						}
						MediaPlayerUtils.getInstance(context).playNetVoice(
								(String) viewHolder.rl_content_view.getTag(),
								voice, mHandler, img);
					}
				}
			});
			// Restores the animation state when the row is redrawn, so a clip that is still
			// playing keeps its icon moving after scrolling.
			if (item.voice != null) {
				if (item.voice.isPlaying()) {
					viewHolder.iv_voice_play.play();
				} else {
					viewHolder.iv_voice_play.stop();
				}
			}
			break;
		// Mirrors the left case for the doctor's own voice messages, using the right-hand views
		// and play icon.
		case 2:
			viewHolder.tv_content_right.setVisibility(View.GONE);
			viewHolder.view_alpha_right.setVisibility(View.GONE);
			viewHolder.tv_voicetime_right.setVisibility(View.VISIBLE);
			viewHolder.iv_voice_play_right.setIsLeft(false);
			viewHolder.tv_voicetime_right.setText(item.voice.getVoiceLength());
			viewHolder.tv_voicetime_right.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					viewHolder.rl_content_view_right.performClick();
				}
			});
			viewHolder.iv_voice_play_right.setVisibility(View.VISIBLE);
			viewHolder.iv_content_right.setVisibility(View.GONE);
			// The right play icon also carries the URL, in addition to the bubble that the click
			// handler reads.
			viewHolder.iv_voice_play_right.setTag(item.voice.getAttUrl());
			viewHolder.rl_content_view_right.setTag(item.voice.getAttUrl());
			viewHolder.rl_content_view_right
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (item != null) {
								PlayImageView piv = null;
								try {
									piv = (PlayImageView) v
											.findViewById(R.id.iv_voice_play_right);
								} catch (Exception e) {
									e.printStackTrace();
								}
								MediaPlayerUtils.getInstance(context)
										.playNetVoice(
												(String) (viewHolder.rl_content_view_right
														.getTag()), voice,
												mHandler, piv);
							}
						}
					});
			if (item.voice != null) {
				if (item.voice.isPlaying()) {

					viewHolder.iv_voice_play_right.play();
				} else {
					viewHolder.iv_voice_play_right.stop();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Fills one recycled row. The shared item is loaded first, then the views are filled by
	 * msgType. Types 1 to 8 are handled here and all others go to bindView2. The ViewHolder comes
	 * from the tag set in newView, so its type must match the layout family that getItemViewType
	 * chose for this row.
	 */
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		item.news = new NewAskModel();
		// Every helper below reads item.news, so this assignment must come before any of them.
		item.news = ContentDao.getInfoByCursor(cursor);
		final ViewHolder viewHolder = (ViewHolder) view.getTag();
		int type = item.news.getMsgType();
		int ownerType = item.news.getOwnerType();
		// Only the right chat layout binds iv_send_failed. Its tag carries the model that the
		// resend listener later receives.
		if (viewHolder.iv_send_failed != null) {
			viewHolder.iv_send_failed.setTag(item.news);
		}
		// Types 21, 30 and 31 hide these lines on the shared notice layout, so they are made
		// visible again before a recycled view is reused for another type.
		if (viewHolder.noti_date != null) {
			viewHolder.noti_date.setVisibility(View.VISIBLE);
		}
		if (viewHolder.noti_time != null) {
			viewHolder.noti_time.setVisibility(View.VISIBLE);
		}
		switch (type) {
		case 1:
			viewHolder.noti_title.setText(item.news.getTitle());
			// Drops the last three characters of the record time. For a value such as 08:15:42
			// this leaves 08:15. A value shorter than three characters throws.
			viewHolder.noti_content
					.setText(String
							.format(getResStr(R.string.ask_record_time),
									item.news
											.getRecordTime()
											.substring(
													0,
													item.news.getRecordTime()
															.length() - 3)));
			viewHolder.noti_date.setText(String.format(
					getResStr(R.string.ask_sugar_value), item.news
							.getBloodglucoseValue() + item.news.getUnit()));
			viewHolder.noti_time.setText(Html.fromHtml(String.format(
					getResStr(R.string.ask_sugar_level),
					returnLevel(item.news.getParamLevel()))));
			viewHolder.tv_insert_time.setText(Util.getTimeFormatText(item.news
					.getInsertDt()));
			// Type 1 rows show a badge only while isDispose is 1; otherwise returnImageStatus
			// gives -1 and the icon is hidden.
			if (returnImageStatus(item.news.getMsgType(), item.news
					.getIsDispose()) != -1) {
				viewHolder.noti_state_icon.setVisibility(View.VISIBLE);
				viewHolder.noti_state_icon.setImageResource(returnImageStatus(
						item.news.getMsgType(), item.news.getIsDispose()));
			} else
				viewHolder.noti_state_icon.setVisibility(View.GONE);
			checkIsPatientOrOtherDoctor(ownerType, viewHolder, item);
			break;
		case 2:
			viewHolder.noti_title.setText(item.news.getTitle());
			viewHolder.noti_content.setText(String.format(
					getResStr(R.string.ask_record_time),
					item.news.getRecordTime()));
			viewHolder.noti_date.setText(String
					.format(getResStr(R.string.ask_pressure_value), item.news
							.getBloodpressuresystolic()
							+ "/"
							+ item.news.getBloodpressurediastolic()
							+ item.news.getUnit()));
			viewHolder.noti_time.setText(Html.fromHtml(String.format(
					getResStr(R.string.ask_pressure_levle),
					returnLevel(item.news.getParamLevel()))));
			viewHolder.tv_insert_time.setText(Util.getTimeFormatText(item.news
					.getInsertDt()));
			viewHolder.noti_state_icon.setVisibility(View.GONE);
			checkIsPatientOrOtherDoctor(ownerType, viewHolder, item);
			break;
		case 3:
			viewHolder.noti_title.setText(item.news.getTitle());
			DecimalFormat doubleFormat = new DecimalFormat(".#");
			String bmiValue = doubleFormat.format(item.news.getBmiValue());
			viewHolder.noti_content.setText(String.format(
					getResStr(R.string.ask_record_time),
					item.news.getRecordTime()));
			viewHolder.noti_date.setText(String.format(
					getResStr(R.string.ask_bmi_value), bmiValue));
			viewHolder.noti_time.setText(Html.fromHtml(String.format(
					getResStr(R.string.ask_bmi_levle),
					returnLevel(item.news.getParamLevel()))));
			viewHolder.tv_insert_time.setText(Util.getTimeFormatText(item.news
					.getInsertDt()));
			viewHolder.noti_state_icon.setVisibility(View.GONE);
			checkIsPatientOrOtherDoctor(ownerType, viewHolder, item);
			break;
		// Chat message. ownerType 1 or 3 is drawn on the left with a name and avatar, and any
		// other owner is drawn on the right with the send status.
		case 4:
			if (item.news.getOwnerType() == 1 || item.news.getOwnerType() == 3) {
				viewHolder.tv_insert_time.setVisibility(View.VISIBLE);
				// hide the time when the previous message is less than 3 minutes older
				if ((cursor.getPosition() - 1) >= 0) {
					// getItemByCursor moves the shared cursor to the previous row. This is
					// harmless here only because the current row was already copied into
					// item.news.
					NewAskModel oldModel = getItemByCursor(cursor.getPosition() - 1);
					String beforeInsertDt = oldModel.getInsertDt();
					String beforeTimeHour = beforeInsertDt.substring(0, 14);
					int beforeTimeMinute = Integer.parseInt(beforeInsertDt
							.substring(14, 16));
					String currentTimeHour = item.news.getInsertDt()
							.substring(0, 14);
					int currentTimeMinute = Integer.parseInt(item.news
							.getInsertDt().substring(14, 16));
					if (currentTimeHour.equals(beforeTimeHour)
							&& (currentTimeMinute - beforeTimeMinute) < 3) {
						viewHolder.tv_insert_time.setVisibility(View.GONE);
					}
				}
				viewHolder.tv_insert_time.setText(Util
						.getTimeFormatText(item.news.getInsertDt()));
				// With no attachment list the row is plain text (content type 2). Otherwise the
				// parsed attachType selects image (0), voice (1) or text (2) via isContentType.
				if (TextUtils.isEmpty(item.news.getAttachList())) {
					isPatient(viewHolder, 2);
				} else {
					setAttachContent(item.news.getAttachList());
					isPatient(viewHolder,
							Integer.valueOf(item.news.getAttachType()));
				}
				checkIsPatientOrOtherDoctor(ownerType, viewHolder, item);
			} else {
				// Right-hand branch. It uses its own time view but the same three-minute grouping
				// rule as the left.
				viewHolder.tv_insert_time_right.setVisibility(View.VISIBLE);
				viewHolder.tv_insert_time_right.setText(Util
						.getTimeFormatText(item.news.getInsertDt()));
				if ((cursor.getPosition() - 1) >= 0) {
					NewAskModel oldModel = getItemByCursor(cursor.getPosition() - 1);
					String beforeInsertDt = oldModel.getInsertDt();
					String beforeTimeHour = beforeInsertDt.substring(0, 14);
					int beforeTimeMinute = Integer.parseInt(beforeInsertDt
							.substring(14, 16));
					String currentTimeHour = item.news.getInsertDt()
							.substring(0, 14);
					int currentTimeMinute = Integer.parseInt(item.news
							.getInsertDt().substring(14, 16));
					if (currentTimeHour.equals(beforeTimeHour)
							&& (currentTimeMinute - beforeTimeMinute) < 3) {
						viewHolder.tv_insert_time_right.setVisibility(View.GONE);
					}
				}
				if (TextUtils.isEmpty(item.news.getAttachList())) {
					isDoc(viewHolder, 2);
				} else {
					setAttachContent(item.news.getAttachList());
					isDoc(viewHolder,
							Integer.valueOf(item.news.getAttachType()));
				}
				// Send status, traced. 0 hides both the spinner and the retry icon. 1 shows the
				// retry icon only. Any other value shows the spinner.
				if (item.news.getSendStatus() == 0) {
					viewHolder.tv_send_status.setVisibility(View.GONE);
					viewHolder.iv_send_failed.setVisibility(View.GONE);
				} else if (item.news.getSendStatus() == 1) {
					viewHolder.tv_send_status.setVisibility(View.GONE);
					viewHolder.iv_send_failed.setVisibility(View.VISIBLE);
				} else {
					viewHolder.tv_send_status.setVisibility(View.VISIBLE);
					viewHolder.iv_send_failed.setVisibility(View.GONE);
				}
				// On tap, the listener receives the model from the tag, and the row switches to
				// the spinner at once, before the database row changes status.
				viewHolder.iv_send_failed
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								if (resendListener != null) {
									resendListener.resendMsgBtn((NewAskModel) v
											.getTag());
									viewHolder.iv_send_failed
											.setVisibility(View.GONE);
									viewHolder.tv_send_status
											.setVisibility(View.VISIBLE);
								}
							}
						});
			}

			break;
		case 5:
			viewHolder.noti_title.setText(item.news.getTitle());
			viewHolder.noti_content.setText(item.news.getContent());
			// Clears any badge image left on a recycled view, since type 5 cards have no state.
			viewHolder.noti_state_icon.setImageResource(0);
			viewHolder.tv_insert_time.setText(Util.getTimeFormatText(item.news
					.getInsertDt()));
			checkIsPatientOrOtherDoctor(ownerType, viewHolder, item);
			break;
		case 6:
		case 7:
			viewHolder.noti_title.setText(item.news.getTitle());
			viewHolder.noti_content.setText(item.news.getContent());
			// Type 33 shares this layout and hides the separator and detail, so they are turned
			// back on here.
			viewHolder.noti_state_icon.setVisibility(View.VISIBLE);
			viewHolder.noti_state_icon.setImageResource(returnImageStatus(
					item.news.getMsgType(), item.news.getIsDispose()));
			viewHolder.ask_noti_seprator.setVisibility(View.VISIBLE);
			viewHolder.noti_detail.setVisibility(View.VISIBLE);
			viewHolder.noti_detail.setText(txtState(item.news.getMsgType(),
					item.news.getIsDispose()));
			viewHolder.tv_insert_time.setText(Util.getTimeFormatText(item.news
					.getInsertDt()));
			checkIsPatientOrOtherDoctor(ownerType, viewHolder, item);
			break;
		case 8:
			// Reformats the stored HH:mm:ss time to HH:mm, so 08:15:42 becomes 08:15. If parsing
			// fails, the raw text is shown instead.
			String formatTime = null;
			try {
				formatTime = Util.getStringDateFormat(item.news.getTime(),
						"HH:mm:ss", "HH:mm");
			} catch (Exception e) {
				e.printStackTrace();
				formatTime = item.news.getTime();
			}
			
			viewHolder.noti_title.setText(item.news.getTitle());
			viewHolder.noti_content.setText(String.format(
					getResStr(R.string.ask_remind_item),
					item.news.getRemindTitle()));
			viewHolder.noti_date.setText(String.format(
					getResStr(R.string.ask_date_item), item.news.getDate()));
			viewHolder.noti_time.setText(String.format(
					getResStr(R.string.ask_time_item), formatTime));
			viewHolder.tv_insert_time.setText(Util.getTimeFormatText(item.news
					.getInsertDt()));
			viewHolder.noti_state_icon.setVisibility(View.GONE);
			checkIsPatientOrOtherDoctor(ownerType, viewHolder, item);
			break;
		default:
			bindView2(viewHolder, ownerType, type);
			break;
		}
	}

	/**
	 * Handles every msgType that bindView does not list. Its cases share the same reliance on the
	 * shared item and on the view type that getItemViewType chose. Unknown types land in the
	 * system-line layout and show a fixed unsupported-message text.
	 */
	public void bindView2(final ViewHolder viewHolder, int ownerType, int type) {
		switch (type) {
		case 20:
			viewHolder.noti_title.setText(item.news.getTitle());
			viewHolder.noti_content.setText(String.format(
					getResStr(R.string.ask_record_time),
					item.news.getRecordTime()));
			viewHolder.noti_date.setText(String
					.format(getResStr(R.string.ask_glycated_value), item.news
							.getHemoglobin()
							+ item.news.getUnit()));
			viewHolder.noti_time.setText(Html.fromHtml(String.format(
					getResStr(R.string.ask_glycosylated_level),
					returnLevel(item.news.getParamLevel()))));
			viewHolder.tv_insert_time.setText(Util.getTimeFormatText(item.news
					.getInsertDt()));
			viewHolder.noti_state_icon.setVisibility(View.GONE);
			checkIsPatientOrOtherDoctor(ownerType, viewHolder, item);
			break;
		case 21:
			viewHolder.noti_title.setText(item.news.getTitle());
			viewHolder.noti_content.setText(String.format(Util
					.getContextRes().getString(R.string.ask_package_buy_time),
					item.news.getBuyDt()));
			// The price is stored in cents and shown in whole units by integer division, so "1999"
			// displays 19. An empty value or a value of zero or less displays 0.
			int price = 0;
			// price is given in cents
			if (!TextUtils.isEmpty(item.news.getPrice())
					&& Integer.valueOf(item.news.getPrice()) > 0) {
				price = Integer.valueOf(item.news.getPrice()) / 100;
			}
			viewHolder.noti_date.setText(String.format(Util.getContextRes()
					.getString(R.string.ask_package_price), price + ""));
			// Hides the time line on the shared notice layout; bindView makes it visible again for
			// the next row bound there.
			viewHolder.noti_time.setVisibility(View.GONE);
			viewHolder.tv_insert_time.setText(Util.getTimeFormatText(item.news
					.getInsertDt()));
			viewHolder.noti_state_icon.setVisibility(View.GONE);
			checkIsPatientOrOtherDoctor(ownerType, viewHolder, item);

			break;
		// Lipid panel. It uses four value lines, so the fifth line that type 17 shows on this
		// layout is hidden.
		case 16:
			viewHolder.tv_noti5.setVisibility(View.GONE);
			viewHolder.noti_title.setText(item.news.getTitle());
			// Unlike most types, the insert time here is shown as stored, without
			// Util.getTimeFormatText.
			viewHolder.tv_insert_time.setText(item.news.getInsertDt());
			viewHolder.noti_date.setText(item.news.getTime());
			viewHolder.tv_noti1.setText(Html.fromHtml(String.format(Util
					.getContextRes().getString(R.string.ask_noti_tc),
					item.news.getTC())));
			viewHolder.tv_noti2.setText(Html.fromHtml(String.format(Util
					.getContextRes().getString(R.string.ask_noti_tg),
					item.news.getTG())));
			viewHolder.tv_noti3.setText(Html.fromHtml(String.format(Util
					.getContextRes().getString(R.string.ask_noti_hdl),
					item.news.getHDL())));
			viewHolder.tv_noti4.setText(Html.fromHtml(String.format(Util
					.getContextRes().getString(R.string.ask_noti_ldl),
					item.news.getLDL())));
			// newView does not bind tv_name for the thyroid layout, so this guard keeps the name
			// step from running on a null view.
			if (ownerType == 1 || ownerType == 3) {
				if (viewHolder.tv_name != null)
					viewHolder.tv_name.setText(item.news.getDoctorName());
			}
			break;
		case 17:
			// Thyroid panel. It uses all five value lines, so the fifth line hidden by type 16 is
			// shown again.
			viewHolder.tv_noti5.setVisibility(View.VISIBLE);
			viewHolder.noti_title.setText(item.news.getTitle());
			viewHolder.tv_insert_time.setText(item.news.getInsertDt());
			viewHolder.noti_date.setText(item.news.getTime());
			viewHolder.tv_noti1.setText(Html.fromHtml(String.format(Util
					.getContextRes().getString(R.string.ask_noti_ft3),
					item.news.getFT3())));
			viewHolder.tv_noti2.setText(Html.fromHtml(String.format(Util
					.getContextRes().getString(R.string.ask_noti_ft4),
					item.news.getFT4())));
			viewHolder.tv_noti3.setText(Html.fromHtml(String.format(Util
					.getContextRes().getString(R.string.ask_noti_tsh),
					item.news.getTSH())));
			viewHolder.tv_noti4.setText(Html.fromHtml(String.format(Util
					.getContextRes().getString(R.string.ask_noti_tg_ab),
					item.news.getTG_Ab())));
			viewHolder.tv_noti5.setText(Html.fromHtml(String.format(Util
					.getContextRes().getString(R.string.ask_noti_tpoab),
					item.news.getTPOAb())));
			if (ownerType == 1 || ownerType == 3) {
				if (viewHolder.tv_name != null)
					viewHolder.tv_name.setText(item.news.getDoctorName());
			}
			break;
		case 30:
			viewHolder.noti_title.setText(item.news.getTitle());
			viewHolder.noti_content.setText(item.news.getContent());
			// Type 30 keeps only the title and content, hiding both extra lines on the shared
			// notice layout.
			viewHolder.noti_date.setVisibility(View.GONE);
			viewHolder.noti_time.setVisibility(View.GONE);
			viewHolder.tv_insert_time.setText(Util.getTimeFormatText(item.news
					.getInsertDt()));
			viewHolder.noti_state_icon.setVisibility(View.GONE);
			checkIsPatientOrOtherDoctor(ownerType, viewHolder, item);
			break;
		case 31:
			viewHolder.noti_title.setText(item.news.getTitle());
			// The first "mmol/L" is stripped from each stored glucose value before it is placed
			// after its label.
			viewHolder.noti_content.setText("非空腹血糖:"
					+ item.news.getFull().replaceFirst("mmol/L", ""));
			viewHolder.noti_date.setText("空腹血糖:"
					+ item.news.getEmpty().replaceFirst("mmol/L", ""));
			viewHolder.noti_time.setVisibility(View.GONE);
			viewHolder.noti_state_icon.setVisibility(View.GONE);
			viewHolder.tv_insert_time.setText(Util.getTimeFormatText(item.news
					.getInsertDt()));
			checkIsPatientOrOtherDoctor(ownerType, viewHolder, item);
			break;
		case 33:
			viewHolder.noti_title.setText(item.news.getTitle());
			viewHolder.noti_content.setText(item.news.getContent());
			viewHolder.ask_noti_seprator.setVisibility(View.GONE);
			viewHolder.noti_detail.setVisibility(View.GONE);
			viewHolder.tv_insert_time.setText(Util.getTimeFormatText(item.news
					.getInsertDt()));
			checkIsPatientOrOtherDoctor(ownerType, viewHolder, item);
			break;
		case 9:
		case 10:
			// Doctor content is preferred; msgContent is used when it is empty.
			String insertTimeAdd = item.news.getInsertDt();
			String formatTimeAdd = Util.getTimeFormatText(insertTimeAdd);
			sysNotiStr = item.news.getDoctorContent();
			if (TextUtils.isEmpty(sysNotiStr)) {
				sysNotiStr = item.news.getMsgContent();
			}
			viewHolder.tv_add_time.setText(formatTimeAdd);
			viewHolder.tv_add_content.setText(sysNotiStr);
			break;
		default:
			viewHolder.tv_add_time.setText(Util.getTimeFormatText(item.news
					.getInsertDt()));
			viewHolder.tv_add_content.setText(R.string.txt_unsupport_msg_type);
			break;
		}

	}

	/**
	 * Fills sender details on left-hand rows. tv_name is bound only in left layouts, so on
	 * right-hand rows the ownerType 1 and 3 branches do nothing. ownerType 2 refreshes only the
	 * doctor's own avatar, and only when one is configured and the layout has iv_doc_photo.
	 */
	private void checkIsPatientOrOtherDoctor(int ownerType,
			ViewHolder viewHolder, final ItemData items) {
		// Another doctor. The name and head image come from the message, falling back to a default
		// doctor icon.
		if (ownerType == 3) {
			if (viewHolder.tv_name != null) {
				viewHolder.tv_name.setText(items.news.getDoctorName());
				if (TextUtils.isEmpty(items.news.getDoctorHeadImageUrl())) {
					viewHolder.iv_pat_photo
							.setImageResource(R.drawable.icon_doctor_head);
				} else {
					ImageLoaderUtil.loadImage(context,viewHolder.iv_pat_photo,item.news.getDoctorHeadImageUrl(),-1);
				}
				// The doctor id is stored as text on the avatar so the listener can put it in the
				// bundle for AskDoctorInfoFragment, which opens in read-only mode (isCanEdit
				// false).
				viewHolder.iv_pat_photo.setTag(items.news.getDoctorId()+"");
				viewHolder.iv_pat_photo.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(final View v) {
								Bundle bundle=new Bundle();
								bundle.putString("doctorId",(String) v.getTag());
								bundle.putBoolean("isCanEdit",false);
								FragmentMrg.toFragment(ActivityMain.staticAcitivity,AskDoctorInfoFragment.class,bundle,true);
							}
						});
			}
		} else if (ownerType == 1) {
			// The patient. The name and avatar come from the constructor rather than from the
			// message, and the tap is handed to the ToPatientPersonal callback.
			if (viewHolder.tv_name != null) {
				viewHolder.tv_name.setText(patientName);
				if (TextUtils.isEmpty(memberAvatar)) {
					viewHolder.iv_pat_photo
							.setImageResource(R.drawable.icon_patients_head);
				} else {
					ImageLoaderUtil.loadImage(context, viewHolder.iv_pat_photo, memberAvatar, -1);
				}
				viewHolder.iv_pat_photo
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								toPatientPersonal.toPatientPersonal();
							}
						});
			}
		} else if (ownerType == 2) {
			if (viewHolder.iv_doc_photo != null) {
				if (!TextUtils.isEmpty(ConfigUserManager.getDocAvatar(context))) {
					ImageLoaderUtil.loadImage(context,viewHolder.iv_doc_photo,ConfigUserManager.getDocAvatar(context), -1);
				}
			}
		}
	}

	/**
	 * Resolves strings through the constructor's context, while several cases use
	 * Util.getContextRes instead.
	 */
	private String getResStr(int id) {
		return context.getResources().getString(id);
	}

	/**
	 * Inflates the layout for the row's view type and caches its child views in a ViewHolder set
	 * as the view's tag. bindView relies on that tag, and only the views bound here are filled;
	 * the rest stay null.
	 */
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		int viewTypeNum = getItemViewType(cursor.getPosition());
		View convertView = null;
		// Types 0 and -100 share the full notice card and differ only by side. The right side
		// binds the doctor avatar, and the left side binds the sender name and photo.
		if (viewTypeNum == 0 || viewTypeNum == -100) {
			ViewHolder viewHolder = new ViewHolder();
			if (viewTypeNum == 0) {
				convertView = inflater.inflate(
						R.layout.ask_consult_list_item_right, parent, false);
				viewHolder.iv_doc_photo = (ImageView) convertView
						.findViewById(R.id.iv_doc_photo);
			} else {
				convertView = inflater.inflate(
						R.layout.ask_consult_list_item_left, parent, false);
				viewHolder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				viewHolder.iv_pat_photo = (ImageView) convertView
						.findViewById(R.id.iv_pat_photo);
			}
			viewHolder.noti_title = (TextView) convertView
					.findViewById(R.id.ask_noti_title);
			viewHolder.noti_content = (TextView) convertView
					.findViewById(R.id.ask_noti_content);
			viewHolder.noti_date = (TextView) convertView
					.findViewById(R.id.ask_noti_date);
			viewHolder.noti_time = (TextView) convertView
					.findViewById(R.id.ask_noti_time);
			viewHolder.noti_state_icon = (ImageView) convertView
					.findViewById(R.id.deal_state);
			viewHolder.noti_detail = (TextView) convertView
					.findViewById(R.id.ask_detail);
			viewHolder.tv_insert_time = (TextView) convertView
					.findViewById(R.id.item_insert_time);
			convertView.setTag(viewHolder);
		} else if (viewTypeNum == 1 || viewTypeNum == -1) {
			ViewHolder viewHolder = new ViewHolder();
			if (viewTypeNum == 1) {
				convertView = inflater.inflate(
						R.layout.ask_consult_list_item_right, parent, false);
				viewHolder.iv_doc_photo = (ImageView) convertView
						.findViewById(R.id.iv_doc_photo);
			} else {
				convertView = inflater.inflate(
						R.layout.ask_consult_list_item_left, parent, false);
				viewHolder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				viewHolder.iv_pat_photo = (ImageView) convertView
						.findViewById(R.id.iv_pat_photo);
			}
			viewHolder.noti_title = (TextView) convertView
					.findViewById(R.id.ask_noti_title);
			viewHolder.noti_content = (TextView) convertView
					.findViewById(R.id.ask_noti_content);
			viewHolder.noti_state_icon = (ImageView) convertView
					.findViewById(R.id.deal_state);
			viewHolder.noti_detail = (TextView) convertView
					.findViewById(R.id.ask_detail);
			viewHolder.ask_noti_seprator = convertView
					.findViewById(R.id.ask_noti_seprator);
			convertView.findViewById(R.id.ask_noti_date).setVisibility(
					View.GONE);
			convertView.findViewById(R.id.ask_noti_time).setVisibility(
					View.GONE);
			viewHolder.tv_insert_time = (TextView) convertView
					.findViewById(R.id.item_insert_time);
			convertView.setTag(viewHolder);

		} else if (viewTypeNum == 3) {
			ViewHolder viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.ask_add_patient_noti, parent,
					false);
			viewHolder.tv_add_time = (TextView) convertView
					.findViewById(R.id.add_time);
			viewHolder.tv_add_content = (TextView) convertView
					.findViewById(R.id.add_success_content);
			convertView.setTag(viewHolder);

		} else if (viewTypeNum == 2) {
			ViewHolder viewHolder = new ViewHolder();

			convertView = inflater.inflate(
					R.layout.ask_content_left_item, parent, false);
			viewHolder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			viewHolder.iv_pat_photo = (ImageView) convertView
					.findViewById(R.id.iv_pat_photo);
			viewHolder.iv_content = (ImageView) convertView
					.findViewById(R.id.iv_content);
			viewHolder.iv_voice_play = (PlayImageView) convertView
					.findViewById(R.id.iv_voice_play);
			viewHolder.tv_insert_time = (TextView) convertView
					.findViewById(R.id.ask_insert_time);
			viewHolder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			viewHolder.tv_voicetime_left = (TextView) convertView
					.findViewById(R.id.tv_voicetime_left);
			viewHolder.rl_content_view = convertView
					.findViewById(R.id.rl_content_view);
			viewHolder.view_alpha = convertView.findViewById(R.id.alpha_view);
			viewHolder.left_parentView = convertView
					.findViewById(R.id.ask_content_parent_view_left);
			convertView.setTag(viewHolder);
		} else if (viewTypeNum == 4) {
			ViewHolder viewHolder = new ViewHolder();

			convertView = inflater.inflate(
					R.layout.ask_content_right_item, parent, false);
			viewHolder.iv_doc_photo = (ImageView) convertView
					.findViewById(R.id.iv_doc_photo);
			viewHolder.tv_content_right = (TextView) convertView
					.findViewById(R.id.tv_content_right);
			viewHolder.iv_voice_play_right = (PlayImageView) convertView
					.findViewById(R.id.iv_voice_play_right);
			viewHolder.tv_insert_time_right = (TextView) convertView
					.findViewById(R.id.ask_insert_time_right);
			viewHolder.tv_voicetime_right = (TextView) convertView
					.findViewById(R.id.tv_voicetime_right);
			viewHolder.view_alpha_right = convertView
					.findViewById(R.id.alpha_view_right);
			viewHolder.tv_send_status = (ProgressBar) convertView
					.findViewById(R.id.msg_progress);
			viewHolder.iv_send_failed = (ImageView) convertView
					.findViewById(R.id.send_failed);
			viewHolder.rl_content_view_right = convertView
					.findViewById(R.id.rl_content_view_right);
			viewHolder.iv_content_right = (ImageView) convertView
					.findViewById(R.id.iv_content_right);
			viewHolder.right_parentView = convertView
					.findViewById(R.id.ask_content_parent_view_right);
			convertView.setTag(viewHolder);
		} else if (viewTypeNum == 6 || viewTypeNum == -6) {
			ViewHolder viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.ask_thyroid_blood_item, null);
			viewHolder.tv_insert_time = (TextView) convertView
					.findViewById(R.id.item_insert_time);
			viewHolder.noti_title = (TextView) convertView
					.findViewById(R.id.ask_noti_title);
			viewHolder.noti_date = (TextView) convertView
					.findViewById(R.id.ask_noti_time);
			viewHolder.tv_noti1 = (TextView) convertView
					.findViewById(R.id.ask_noti_1);
			viewHolder.tv_noti2 = (TextView) convertView
					.findViewById(R.id.ask_noti_2);
			viewHolder.tv_noti3 = (TextView) convertView
					.findViewById(R.id.ask_noti_3);
			viewHolder.tv_noti4 = (TextView) convertView
					.findViewById(R.id.ask_noti_4);
			viewHolder.tv_noti5 = (TextView) convertView
					.findViewById(R.id.ask_noti_5);
			convertView.setTag(viewHolder);
		} else {
			ViewHolder viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.ask_add_patient_noti, parent,
					false);
			viewHolder.tv_add_time = (TextView) convertView
					.findViewById(R.id.add_time);
			viewHolder.tv_add_content = (TextView) convertView
					.findViewById(R.id.add_success_content);
			convertView.setTag(viewHolder);
		}

		return convertView;
	}

	/**
	 * Cache of one row's child views, shared by every layout. Each layout fills only the fields it
	 * contains.
	 */
	static class ViewHolder {
		private TextView tv_insert_time;
		private TextView tv_content;
		private TextView tv_content_right;
		private TextView tv_voicetime_left;
		private TextView tv_voicetime_right;
		private PlayImageView iv_voice_play;
		private PlayImageView iv_voice_play_right;
		private ImageView iv_send_failed;
		private ProgressBar tv_send_status;
		private View view_alpha;
		private View view_alpha_right;
		private View rl_content_view_right;
		private View rl_content_view;
		private ImageView iv_content;
		private ImageView iv_content_right;
		private ImageView iv_doc_photo;
		private ImageView iv_pat_photo;
		private TextView tv_add_time;
		private TextView tv_add_content;
		private TextView tv_name;
		private TextView tv_insert_time_right;
		private TextView tv_noti1;
		private TextView tv_noti2;
		private TextView tv_noti3;
		private TextView tv_noti4;
		private TextView tv_noti5;
		private View ask_noti_seprator;

		private TextView noti_title;
		private TextView noti_content;
		private TextView noti_detail;
		private TextView noti_date;
		private TextView noti_time;
		private ImageView noti_state_icon;

		private View right_parentView;
		private View left_parentView;
	}

	/**
	 * CursorAdapter.getItem moves the adapter's cursor to position and returns it, so calling this
	 * leaves the cursor away from the row being bound. Callers must finish reading their own row
	 * before calling it.
	 */
	public NewAskModel getItemByCursor(int position) {
		Cursor cur = (Cursor) getItem(position);
		cur.moveToPosition(position);
		return ContentDao.getInfoByCursor(cur);
	}

	/**
	 * Implemented by the screen hosting the list so that a tap on the patient's avatar can open
	 * the patient's profile.
	 */
	public interface ToPatientPersonal {
		void toPatientPersonal();
	}
}
