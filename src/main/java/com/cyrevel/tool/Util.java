/*
 * Static helpers used across the app: resources and package metadata, dp conversion and list or
 * grid height measuring, the soft keyboard and full-window overlays, connectivity, bitmap loading
 * and rotation, text checks and highlighting, chat and glucose code mapping, and date strings. The
 * date helpers share one path: parseAny tries full timestamp, then minutes-only, then day-only
 * patterns, and most formatters hand back the input unchanged (or "" for null) when none fits. The
 * class keeps no state. The overlay helpers attach views to an activity's decor view, and the
 * welcome helper writes through the DAO and user config.
 */
package com.cyrevel.tool;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.cyrevel.R;
import com.cyrevel.activity.ActivityMain;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.db.LittleSugarDao;
import com.cyrevel.model.NewAskModel;
import com.cyrevel.ui.littlesugar.SugarInfoModel;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 应用通用工具：资源、尺寸、键盘、网络、日期格式、图片和文本处理
 */
public class Util {

	/**
	 * FULL is the first pattern parseAny tries and the format of "now" strings. DAY is its last
	 * fallback and the output of the day formatters.
	 */
	private static final String FULL = "yyyy-MM-dd HH:mm:ss";
	private static final String DAY = "yyyy-MM-dd";

	/* ---------------------------- 资源 ---------------------------- */

	public static Resources getContextRes() {
		// Goes through the application singleton, so no caller context is needed; these are
		// application-level resources.
		return DoctorApplication.getInstance().getResources();
	}

	public static Resources getRes(Context cxt) {
		return cxt.getResources();
	}

	public static Class getIdByName(Context context, String className) {
		try {
			// Builds a nested class name such as "<package>.R$drawable" from the runtime package
			// name. It returns null when no such class exists.
			return Class.forName(context.getPackageName() + ".R$" + className);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String getMetaData(Context cxt, String key, String def) {
		try {
			// Without GET_META_DATA, metaData would be null. Values of any type are turned into
			// text, so an integer entry 5 returns "5". A missing key or any failure returns def.
			ApplicationInfo info = cxt.getPackageManager().getApplicationInfo(cxt.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData != null && info.metaData.get(key) != null) {
				return String.valueOf(info.metaData.get(key));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return def;
	}

	public static String getAppVersionName(Context cxt, String pkgName) {
		try {
			// Any failure, such as an unknown package name, yields an empty string. The version
			// code below yields 0.
			return cxt.getPackageManager().getPackageInfo(pkgName, 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	public static int getAppVersionCode(Context cxt, String pkgName) {
		try {
			return cxt.getPackageManager().getPackageInfo(pkgName, 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	/* ---------------------------- 尺寸 ---------------------------- */

	public static int dip2Px(Context cxt, float dip) {
		// Adding 0.5 before truncation rounds to the nearest pixel. For example, 10dp at density
		// 1.5 is 15.5 → 15, and 3dp at 1.5 is 4.5 + 0.5 → 5.
		return (int) (dip * cxt.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * Alias of dip2Px, as is dipToPx; both round the same way.
	 */
	public static int Dip2Px(Context cxt, float dip) {
		return dip2Px(cxt, dip);
	}

	public static int dipToPx(Context cxt, float dip) {
		return dip2Px(cxt, dip);
	}

	public static float getScaleDensity() {
		return getContextRes().getDisplayMetrics().scaledDensity;
	}

	public static int getScreenWidth(Context cxt) {
		return cxt.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context cxt) {
		return cxt.getResources().getDisplayMetrics().heightPixels;
	}

	/** 是否平板(按屏幕尺寸类别) */
	public static boolean isPad(Context cxt) {
		// Masks out the size bits of screenLayout. The size constants are ordered, so LARGE and
		// XLARGE both count as a pad.
		return (cxt.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/** 是否平板(按屏幕对角线英寸 >= 7) */
	public static boolean isPadWithLength(Context cxt) {
		DisplayMetrics dm = cxt.getResources().getDisplayMetrics();
		// Pixels divided by dpi give physical inches per axis. For example, 1200x1920 px at 213
		// dpi gives about 5.63 and 9.01 inches and a diagonal near 10.6, so the result is true.
		double x = dm.widthPixels / (double) dm.xdpi;
		double y = dm.heightPixels / (double) dm.ydpi;
		return Math.sqrt(x * x + y * y) >= 7.0;
	}

	/** 扩大view的点击区域 */
	public static void toSetBigClickArea(final View view, final int width, final int height) {
		// A view with no parent gets no enlargement.
		final View parent = (View) view.getParent();
		if (parent == null) {
			return;
		}
		// Posting defers the work until after layout; before layout getHitRect would read empty
		// bounds.
		parent.post(new Runnable() {
			@Override
			public void run() {
				Rect rect = new Rect();
				view.getHitRect(rect);
				rect.left -= width;
				rect.right += width;
				rect.top -= height;
				rect.bottom += height;
				// A parent holds a single TouchDelegate, so enlarging a second child of the same
				// parent replaces the first.
				parent.setTouchDelegate(new TouchDelegate(rect, view));
			}
		});
	}

	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int total = 0;
		// Items are measured at most as wide as the list, or as the screen before the list has a
		// width, with unbounded height, so wrapped text adds height as it would on screen.
		int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth() > 0 ? listView.getWidth() : getScreenWidth(listView.getContext()), View.MeasureSpec.AT_MOST);
		for (int i = 0; i < adapter.getCount(); i++) {
			// A null convertView makes the adapter build a fresh view for each position.
			View item = adapter.getView(i, null, listView);
			item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			total += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers only sit between items. Three items of 50px with 2px dividers give 150 + 2*2 =
		// 154.
		params.height = total + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}

	/** 按列数把GridView的高度设为全部行的高度 */
	public static void calGridViewWidthAndHeigh(int numColumns, GridView gridView) {
		ListAdapter adapter = gridView.getAdapter();
		if (adapter == null) {
			return;
		}
		int total = 0;
		// Only the first item of each row is measured (i steps by numColumns), so each row takes
		// that item's height. For example, 7 items in 3 columns measure items 0, 3 and 6. No
		// vertical spacing is added.
		for (int i = 0; i < adapter.getCount(); i += numColumns) {
			View item = adapter.getView(i, null, gridView);
			// measure(0, 0) passes UNSPECIFIED with size 0 for both axes, so width is not limited
			// to the column width.
			item.measure(0, 0);
			total += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		params.height = total;
		gridView.setLayoutParams(params);
	}

	/* ---------------------------- 键盘/窗口 ---------------------------- */

	public static void closeInputKeyboard(Activity activity) {
		if (activity == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = activity.getCurrentFocus();
		if (imm != null && focus != null) {
			// Hiding needs the window token of the focused view; with no focused view nothing
			// happens.
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	public static void openInputKeyboard(View view) {
		// The view is made focusable and given focus first because the input method only opens for
		// a focused view. SHOW_IMPLICIT lets the system decline.
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	public static void setScreenAlpha(Activity activity, float alpha) {
		if (activity == null) {
			return;
		}
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		// alpha ranges from 0 to 1 and dims the whole window until a later call sets it back to
		// 1f.
		lp.alpha = alpha;
		activity.getWindow().setAttributes(lp);
	}

	/** 在界面上加一层第一次使用时的引导蒙层，点击后移除，之后不再显示 */
	public static void initMaskLayer(Context context, final View mask, int clickTimes) {
		// Only an Activity gives access to the decor view; any other context does nothing.
		if (!(context instanceof Activity)) {
			return;
		}
		final ViewGroup decor = (ViewGroup) ((Activity) context).getWindow().getDecorView();
		// A one-element array lets the anonymous listener count down. Values below 1 become 1. For
		// example, clickTimes 2 means the first tap leaves 1 and the second tap removes the mask.
		final int[] left = {Math.max(1, clickTimes)};
		mask.setClickable(true);
		mask.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 点击次数达到后移除蒙层；蒙层只在第一次使用时显示
				if (--left[0] <= 0) {
					decor.removeView(mask);
					// This method adds the mask unconditionally; it only records the flag once the
					// mask is dismissed.
					ConfigUserManager.setContentFirstInit(v.getContext(), false);
				}
			}
		});
		// Added last to the decor view, so it covers the whole window above the content.
		decor.addView(mask, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** 在主界面上显示一张全屏引导图，点击移除 */
	public static void showMask(int drawableId) {
		// Relies on a static reference to the main activity; when it is null, nothing is shown.
		// FIT_XY stretches the image to the window without keeping its aspect ratio.
		Activity act = ActivityMain.staticAcitivity;
		if (act == null) {
			return;
		}
		final ViewGroup decor = (ViewGroup) act.getWindow().getDecorView();
		final ImageView image = new ImageView(act);
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		image.setImageResource(drawableId);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				decor.removeView(image);
			}
		});
		decor.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
	}

	public static Animation animationIconRotate(Context cxt, int animId) {
		Animation animation = AnimationUtils.loadAnimation(cxt, animId);
		// setFillAfter keeps the last frame, such as the rotated icon, after the animation ends
		// instead of snapping back.
		animation.setFillAfter(true);
		return animation;
	}

	/** 搜索框的提示文字居中 */
	public static void toSetCenterHint(final EditText editText, Context cxt) {
		editText.setGravity(Gravity.CENTER);
		editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The hint stays centred only while the field is unfocused and empty; focus or any
				// text moves it to the left.
				editText.setGravity(hasFocus || editText.getText().length() > 0
						? Gravity.CENTER_VERTICAL | Gravity.LEFT : Gravity.CENTER);
			}
		});
	}

	/** 禁止输入表情符 */
	public static void editTextFilter(EditText editText) {
		InputFilter emojiFilter = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				// Returning "" drops the whole inserted chunk if any character in it is flagged,
				// so pasting plain text together with one emoji loses the plain text too.
				// Returning null accepts the input as is.
				return containsEmoji(source.subSequence(start, end).toString()) ? "" : null;
			}
		};
		// Appends instead of replacing, so existing filters such as a length limit remain and run
		// before this one.
		InputFilter[] old = editText.getFilters();
		InputFilter[] filters = new InputFilter[old.length + 1];
		System.arraycopy(old, 0, filters, 0, old.length);
		filters[old.length] = emojiFilter;
		editText.setFilters(filters);
	}

	public static Bitmap convertViewToBitmap(View view) {
		// A view that has not been laid out is measured unconstrained and laid out at its natural
		// size, so drawing has bounds.
		if (view.getWidth() <= 0 || view.getHeight() <= 0) {
			view.measure(0, 0);
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		}
		// Each side is at least 1 because createBitmap rejects zero sizes.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/* ---------------------------- 网络/系统 ---------------------------- */

	public static boolean isNetWorkStatus(Context cxt) {
		ConnectivityManager cm = (ConnectivityManager) cxt.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		// Looks only at the active network; a network that is present but not connected counts as
		// offline.
		return info != null && info.isConnected();
	}

	public static boolean isNetWorkAvalible(Context cxt) {
		return isNetWorkStatus(cxt);
	}

	public static boolean isUseMobileNetwork(Context cxt) {
		ConnectivityManager cm = (ConnectivityManager) cxt.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	public static void textCopy(Context cxt, String text) {
		ClipboardManager cm = (ClipboardManager) cxt.getSystemService(Context.CLIPBOARD_SERVICE);
		if (cm != null) {
			cm.setPrimaryClip(ClipData.newPlainText("text", text));
		}
	}

	public static void TextCopy(Context cxt, String text) {
		textCopy(cxt, text);
	}

	public static void sendShareSMS(Activity activity, String content) {
		// "smsto:" with no number lets the user pick the recipient; the "sms_body" extra fills in
		// the text.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
		intent.putExtra("sms_body", content);
		activity.startActivity(intent);
	}

	public static Intent getPdfFileIntent(String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/pdf");
		return intent;
	}

	/** 删除文件或目录(含其中的文件) */
	public static void deleteFile(String path) {
		deleteFile(new File(path));
	}

	private static void deleteFile(File file) {
		// listFiles returns null for a plain file, which ends the recursion. Children go first
		// because a directory can only be deleted once empty. Delete results are not checked.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		file.delete();
	}

	/** 小糖助手的欢迎语：每个账号第一次进入时写入一条助手消息 */
	public static void initSugarWelcomeWord() {
		SugarInfoModel model = new SugarInfoModel();
		// The millisecond suffix keeps the id unique for each call.
		model.setNewsId("welcome" + System.currentTimeMillis());
		model.setDoctorId(ConfigUserManager.getDoctorId(DoctorApplication.getInstance()));
		// dated at the account's registration, so that it sorts before the server's notices and the newest local
		// insertDt (the refreshDt of IndexSugarLittleAssiNew) does not hide them
		String registered = ConfigUserManager.getRegisterDt().trim();
		// 19 characters is the length of "yyyy-MM-dd HH:mm:ss"; any other registration value falls
		// back to now.
		model.setInsertDt(registered.length() == 19 ? registered : getStringDateByMillionsNow());
		model.setTimeStamp(String.valueOf(getDtLong(model.getInsertDt()))); // in ms, as the server's rows
		model.setMsgStyleType("1");
		model.setShowType("1");
		model.setMsgType("1");
		model.setOwnerType("1");
		String word = "您好，我是您的小糖助手，有任何问题都可以问我。";
		// The welcome text contains no quote or backslash, so plain concatenation gives valid
		// JSON; other text would need escaping.
		model.setMsgContent("{\"text\":\"" + word + "\"}");
		model.setShowContent(word);
		LittleSugarDao.getInstance().insert(model);
		// Set after the insert, so the message exists before it is recorded as done.
		ConfigUserManager.setInitSugarWelcomeStatus(DoctorApplication.getInstance(), true);
	}

	/* ---------------------------- 图片 ---------------------------- */

	/** 下载网络图片(在工作线程调用)，失败返回 null */
	public static Bitmap convertImageUrlToBitmap(String url) {
		java.net.HttpURLConnection conn = null;
		try {
			conn = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
			// 10 s to connect and 30 s to read. Only IOException is caught and turned into null.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			java.io.InputStream in = conn.getInputStream();
			try {
				// decodeStream returns null for data that is not an image. The inner finally
				// closes the stream before the outer finally disconnects.
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (java.io.IOException e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	public static String getAbsoluteImageFromUri(Activity activity, Uri uri) {
		if (uri == null) {
			return null;
		}
		// file URIs carry the filesystem path directly.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = null;
		try {
			// Other URIs are queried for the MediaStore DATA column.
			cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// When the query gives nothing or fails, falls back to the URI's own path component.
		return uri.getPath();
	}

	/** 读取图片的旋转角度 */
	public static int readPictureDegree(String path) {
		try {
			// A missing or unreadable EXIF block gives ORIENTATION_NORMAL, so 0. Flipped or
			// transposed orientations also map to 0.
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					return 90;
				case ExifInterface.ORIENTATION_ROTATE_180:
					return 180;
				case ExifInterface.ORIENTATION_ROTATE_270:
					return 270;
				default:
					return 0;
			}
		} catch (Exception e) {
			return 0;
		}
	}

	public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
		if (bitmap == null || degree == 0) {
			// No rotation or no bitmap returns the same instance, not a copy.
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		// createBitmap with a matrix sizes the output to the rotated bounds, so a 100x200 bitmap
		// at 90 degrees becomes 200x100. filter true smooths the result.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/** 按目标宽高采样读取图片 */
	public static Bitmap getScaleBitmap(String path, double width, double height) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// The first pass reads only the dimensions into outWidth/outHeight, without allocating
		// pixels.
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		if (opts.outWidth > 0 && opts.outHeight > 0) {
			// Takes the larger side ratio, rounded up. For example, 4000x3000 against 1080x1920
			// gives max(3.70, 1.56) → 4 and decodes 1000x750. The decoder rounds other values down
			// to a power of two, so 3 acts as 2.
			sample = (int) Math.max(1, Math.ceil(Math.max(opts.outWidth / width, opts.outHeight / height)));
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	/* ---------------------------- 文本 ---------------------------- */

	public static boolean checkEdit(EditText editText) {
		// Trims first, so whitespace-only input counts as empty.
		return editText != null && !TextUtils.isEmpty(editText.getText().toString().trim());
	}

	public static boolean checkEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isMobileNO(String mobiles) {
		// Exactly 11 digits, starting with 1 and then 3 to 9.
		return mobiles != null && Pattern.matches("^1[3-9]\\d{9}$", mobiles);
	}

	public static boolean isElevenNum(String str) {
		return str != null && Pattern.matches("^\\d{11}$", str);
	}

	public static boolean checkIsAllNum(String str) {
		return !TextUtils.isEmpty(str) && Pattern.matches("^\\d+$", str);
	}

	public static boolean containsEmoji(String source) {
		if (source == null) {
			return false;
		}
		for (int i = 0; i < source.length(); i++) {
			char c = source.charAt(i);
			// A char counts as normal if it is a valid XML character within the basic plane.
			// Surrogate halves (0xD800–0xDFFF), which encode characters beyond that plane such as
			// most emoji, fail this test. 0x2600–0x27BF (miscellaneous symbols and dingbats) is
			// also flagged.
			boolean normal = c == 0x0 || c == 0x9 || c == 0xA || c == 0xD || (c >= 0x20 && c <= 0xD7FF)
					|| (c >= 0xE000 && c <= 0xFFFD);
			if (!normal || (c >= 0x2600 && c <= 0x27BF)) {
				return true;
			}
		}
		return false;
	}

	/** sql LIKE 中使用的文本转义 */
	public static String sqlFormat(String str) {
		if (str == null) {
			return null;
		}
		// "/" is doubled first; otherwise the "/" escapes added later would be doubled too. For
		// example, "50%_a" becomes "50/%/_a". These escapes only work where the query declares "/"
		// as its LIKE escape character.
		return str.replace("/", "//").replace("'", "''").replace("[", "/[").replace("]", "/]")
				.replace("%", "/%").replace("&", "/&").replace("_", "/_").replace("(", "/(").replace(")", "/)");
	}

	/** 备注限长：按字节计(汉字2个)，超出40截断 */
	public static String getLimitSubstring(String str) {
		int limit = 40;
		int count = 0;
		for (int i = 0; i < str.length(); i++) {
			// Characters above 0x7F count 2. The string is cut before the character that passes
			// 40: for 39 ASCII characters followed by a Chinese one, the count reaches 41 at index
			// 39, giving the first 39 characters.
			count += str.charAt(i) > 0x7f ? 2 : 1;
			if (count > limit) {
				return str.substring(0, i);
			}
		}
		return str;
	}

	/** 半角转全角 */
	public static String toSBC(String input) {
		if (input == null) {
			return null;
		}
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			// A space becomes U+3000. Printable ASCII 33–126 is shifted by 65248 into
			// U+FF01–U+FF5E, so 'A' (65) becomes 65313 (U+FF21).
			if (c[i] == ' ') {
				c[i] = '\u3000';
			} else if (c[i] > 32 && c[i] < 127) {
				c[i] = (char) (c[i] + 65248);
			}
		}
		return new String(c);
	}

	public static String returnOmitPhoneNum(String phone) {
		if (phone == null || phone.length() < 11) {
			return phone;
		}
		// Keeps the first 3 and everything from index 7, so "13812345678" becomes "138****5678".
		// Longer strings keep their extra tail.
		return phone.substring(0, 3) + "****" + phone.substring(7);
	}

	public static String getSex(String sex) {
		return returnSexByType(sex);
	}

	/** 1男 2女 */
	public static String returnSexByType(String sex) {
		if ("1".equals(sex)) {
			return "男";
		} else if ("2".equals(sex)) {
			return "女";
		}
		return "";
	}

	/** 病种编码转名称 */
	public static String convertDiabetesCodeToStr(String code) {
		// The two arrays are paired by index, and the loop stops at the shorter one. Unknown codes
		// return "".
		String[] codes = getContextRes().getStringArray(R.array.disease_type_upload);
		String[] names = getContextRes().getStringArray(R.array.disease_type);
		for (int i = 0; i < codes.length && i < names.length; i++) {
			if (codes[i].equals(code)) {
				return names[i];
			}
		}
		return "";
	}

	/** 保留n位小数 */
	public static String remain(double value, int n) {
		// n = 2 builds "0.00", so 3.14159 gives "3.14". DecimalFormat rounds half-even by default,
		// so 2.125 gives "2.12". The decimal separator follows the default locale.
		StringBuilder pattern = new StringBuilder("0");
		if (n > 0) {
			pattern.append('.');
			for (int i = 0; i < n; i++) {
				pattern.append('0');
			}
		}
		return new DecimalFormat(pattern.toString()).format(value);
	}

	/** 文本中的关键字着色 */
	public static SpannableString matcherSearchTitle(int color, String text, String keyword) {
		SpannableString s = new SpannableString(text == null ? "" : text);
		if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(keyword)) {
			// Case-sensitive and non-overlapping: "aa" in "aaaa" colours 0–2 and 2–4.
			int index = text.indexOf(keyword);
			while (index >= 0) {
				s.setSpan(new ForegroundColorSpan(color), index, index + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				index = text.indexOf(keyword, index + keyword.length());
			}
		}
		return s;
	}

	/** 文本中的多个关键字着色 */
	public static SpannableString matcherSearchTitle(int color, String text, List<String> keywords) {
		SpannableString s = new SpannableString(text == null ? "" : text);
		for (int i = 0; keywords != null && i < keywords.size(); i++) {
			String keyword = keywords.get(i);
			// Each keyword is matched separately, so spans from different keywords may overlap.
			if (TextUtils.isEmpty(text) || TextUtils.isEmpty(keyword)) continue;
			for (int index = text.indexOf(keyword); index >= 0; index = text.indexOf(keyword, index + keyword.length())) {
				s.setSpan(new ForegroundColorSpan(color), index, index + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return s;
	}

	/** 文本中的关键字着色并加下划线 */
	public static SpannableString setKeyWordAndUnderLine(int color, String text, String keyword) {
		SpannableString s = matcherSearchTitle(color, text, keyword);
		// Only the first occurrence is underlined, while every occurrence is coloured.
		int index = text.indexOf(keyword);
		if (index >= 0) {
			s.setSpan(new UnderlineSpan(), index, index + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return s;
	}

	/* ---------------------------- 聊天/血糖 ---------------------------- */

	/** 消息显示类型：0卡片 1附件 2文本 3系统 */
	public static int getAskContentType(NewAskModel message) {
		// Any msgType not listed falls through to 2.
		switch (message.getMsgType()) {
			case 1: case 2: case 3: case 5: case 6: case 7: case 8: case 20: case 21: case 30: case 31:
			case 33: case 37: case 38: case 39: case 42: case 43: case 55:
				return 0;
			case 4:
				return 1;
			case 9: case 10: case 12:
				return 3;
			default:
				return 2;
		}
	}

	/** 按时段和血糖等级给出快捷回复类型：等级1-2偏低，4-5偏高，正常返回null */
	public static String getSugarTypes(int level, String paramCode) {
		boolean low = level == 1 || level == 2;
		boolean high = level == 4 || level == 5;
		// && binds before ||, so null is returned for a level outside 1–2 and 4–5, or for a null
		// code.
		if (!low && !high || paramCode == null) {
			return null;
		}
		// The cases are the CODES of TestResultDataUtil; the three after-meal slots share one
		// pair, as do the two before-meal ones.
		switch (paramCode) {
			case "beforedawn":
				return low ? "6" : "12";
			case "beforeBreakfast":
				return low ? "2" : "7";
			case "afterBreakfast":
			case "afterLunch":
			case "afterDinner":
				return low ? "4" : "9";
			case "beforeLunch":
			case "beforeDinner":
				return low ? "3" : "8";
			case "beforeSleep":
				return low ? "5" : "10";
			default:
				return null;
		}
	}

	/* ---------------------------- 日期 ---------------------------- */

	private static Date parse(String date, String format) {
		try {
			// A new SimpleDateFormat per call, because instances are not thread-safe.
			// parse(String) ignores trailing text after a match.
			return new SimpleDateFormat(format, Locale.getDefault()).parse(date);
		} catch (Exception e) {
			return null;
		}
	}

	/** 先按全格式再按日期解析 */
	private static Date parseAny(String date) {
		if (TextUtils.isEmpty(date)) {
			return null;
		}
		// Order matters: the day-only pattern would also accept a full timestamp and drop its
		// time, so the longer patterns go first.
		Date d = parse(date, FULL);
		if (d == null) {
			d = parse(date, "yyyy-MM-dd HH:mm");
		}
		if (d == null) {
			d = parse(date, DAY);
		}
		return d;
	}

	private static String format(Date date, String format) {
		return date == null ? "" : new SimpleDateFormat(format, Locale.getDefault()).format(date);
	}

	private static String reformat(String date, String format) {
		Date d = parseAny(date);
		// Unparseable input comes back unchanged, and null becomes "".
		return d == null ? (date == null ? "" : date) : format(d, format);
	}

	public static String getCurDateStr(String format) {
		return format(new Date(), format);
	}

	public static String getStringDateByMillions(long millis, String format) {
		return format(new Date(millis), format);
	}

	public static String getStringDateByMillionsNow() {
		return getStringDateByMillions(System.currentTimeMillis(), FULL);
	}

	public static String getStringDateFormat(String date, String fromFormat, String toFormat) {
		Date d = parse(date, fromFormat);
		return d == null ? (date == null ? "" : date) : format(d, toFormat);
	}

	public static long stringToLong(String date, String format) {
		Date d = parse(date, format);
		// 0 (the epoch) stands for a parse failure.
		return d == null ? 0 : d.getTime();
	}

	/**
	 * Unlike the other parsers, this one throws ParseException instead of returning a fallback.
	 */
	public static Calendar stringToCalendar(String date, String format) throws java.text.ParseException {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new SimpleDateFormat(format, Locale.getDefault()).parse(date));
		return calendar;
	}

	public static long getDtLong(String date) {
		Date d = parseAny(date);
		return d == null ? 0 : d.getTime();
	}

	public static String getDateString(String date) {
		return reformat(date, DAY);
	}

	public static String getStringDateByData(String date) {
		return reformat(date, "yyyy-MM-dd HH:mm");
	}

	public static String getCurrentDateAddDay(int day) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, day);
		return format(c.getTime(), DAY);
	}

	public static String getCurrentDateAddMonth(int month) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, month);
		return format(c.getTime(), DAY);
	}

	public static int getDaysOfMonth(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return c.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Local midnight of the given day, in milliseconds.
	 */
	private static long dayStart(Date d) {
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	/** 两个日期相差的天数 */
	public static int daysBetween(String start, String end) {
		Date s = parseAny(start);
		Date e = parseAny(end);
		if (s == null || e == null) {
			return 0;
		}
		// Rounds because a day with a daylight-saving shift lasts 23 or 25 hours; 23/24 = 0.958
		// rounds to 1.
		return (int) Math.round((dayStart(e) - dayStart(s)) / (24 * 3600 * 1000.0));
	}

	/** 距现在的秒数 */
	public static long secondBetween(String date) {
		Date d = parseAny(date);
		// Positive for past times. Whole seconds, truncated toward zero.
		return d == null ? 0 : (System.currentTimeMillis() - d.getTime()) / 1000;
	}

	/** 两个时间相差的秒数 */
	public static long secondBetween(String start, String end) {
		Date s = parseAny(start);
		Date e = parseAny(end);
		return s == null || e == null ? 0 : (e.getTime() - s.getTime()) / 1000;
	}

	public static boolean checkIsSmallThanToday(String date) {
		Date d = parseAny(date);
		// Compares calendar days only, so any time today gives false.
		return d != null && dayStart(d) < dayStart(new Date());
	}

	public static boolean isSameYear(String start, String end) {
		Date s = parseAny(start);
		Date e = parseAny(end);
		return s != null && e != null && format(s, "yyyy").equals(format(e, "yyyy"));
	}

	/** 刚刚/x分钟前/x小时前/昨天/日期 */
	public static String getTimeFormatText(String date) {
		Date d = parseAny(date);
		if (d == null) {
			return date == null ? "" : date;
		}
		long diff = System.currentTimeMillis() - d.getTime();
		long today = dayStart(new Date());
		// Checked in order: under a minute; under an hour in whole minutes (125 s gives "2分钟前");
		// earlier today in whole hours; the previous calendar day; this year; otherwise the full
		// date. A future time skips the first three branches.
		if (diff >= 0 && diff < 60 * 1000L) {
			return "刚刚";
		} else if (diff >= 0 && diff < 3600 * 1000L) {
			return diff / 60000 + "分钟前";
		} else if (d.getTime() >= today && diff >= 0) {
			return diff / 3600000 + "小时前";
		} else if (d.getTime() < today && d.getTime() >= today - 24 * 3600 * 1000L) {
			return "昨天 " + format(d, "HH:mm");
		} else if (format(d, "yyyy").equals(getCurDateStr("yyyy"))) {
			return format(d, "MM-dd HH:mm");
		}
		return format(d, "yyyy-MM-dd HH:mm");
	}

	/** 聊天时间：今天显示时分，昨天显示"昨天 时分"，今年显示月日，否则年月日 */
	public static String getFormatChatTime(String date) {
		Date d = parseAny(date);
		if (d == null) {
			return date == null ? "" : date;
		}
		long today = dayStart(new Date());
		if (d.getTime() >= today) {
			return format(d, "HH:mm");
		} else if (d.getTime() >= today - 24 * 3600 * 1000L) {
			return "昨天 " + format(d, "HH:mm");
		} else if (format(d, "yyyy").equals(getCurDateStr("yyyy"))) {
			return format(d, "MM-dd HH:mm");
		}
		return format(d, "yyyy-MM-dd HH:mm");
	}

	/** timeStamp为毫秒(字符串) */
	public static String getFormatChatTimes(String timeStamp) {
		if (TextUtils.isEmpty(timeStamp)) {
			return "";
		}
		// The millisecond string is formatted to FULL and parsed again. A non-numeric value throws
		// NumberFormatException.
		return getFormatChatTime(getStringDateByMillions(Long.parseLong(timeStamp), FULL));
	}

	/** 首页列表时间：今天显示时分，昨天显示"昨天"，否则月日 */
	public static String getFormatIndexTime(String date) {
		Date d = parseAny(date);
		if (d == null) {
			return date == null ? "" : date;
		}
		long today = dayStart(new Date());
		if (d.getTime() >= today) {
			return format(d, "HH:mm");
		} else if (d.getTime() >= today - 24 * 3600 * 1000L) {
			return "昨天";
		} else if (format(d, "yyyy").equals(getCurDateStr("yyyy"))) {
			return format(d, "MM-dd");
		}
		return format(d, DAY);
	}

	public static String getTimeString(String date) {
		return reformat(date, "yyyy年MM月dd日");
	}

	public static String getTimeString1(String date) {
		return reformat(date, "HH:mm");
	}

	public static String getTimeString2(String date) {
		return reformat(date, "HH:mm");
	}

	public static String getTimeString3(String date) {
		return reformat(date, "MM月dd日 HH:mm");
	}

	public static String getTimeString6(String date) {
		return reformat(date, "MM-dd");
	}

	public static String getTimeStringX(String date) {
		return reformat(date, DAY);
	}

	public static String getTimeStringY(String date) {
		return reformat(date, "MM-dd HH:mm");
	}

	/**
	 * 曲线X轴日期：7个"MM-dd"标签(下标0为最近一天)，其后依次为区间起点、终点("yyyy-MM-dd")
	 */
	public static ArrayList<String> generateData(String type) {
		int span = spanDays(type);
		Calendar c = Calendar.getInstance();
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < 7; i++) {
			Calendar day = (Calendar) c.clone();
			// Seven evenly spaced labels from today back to the range start: for "month" (30 days)
			// the offsets are 0, -5, …, -30; for the default 6 days they are one day each; for 90
			// days they are 15 days each.
			day.add(Calendar.DAY_OF_MONTH, -span * i / 6);
			list.add(format(day.getTime(), "MM-dd"));
		}
		// The last two elements are the range start and today, so the list always has 9 entries.
		ArrayList<String> range = getDateRange(type);
		list.add(range.get(0));
		list.add(range.get(1));
		return list;
	}

	/** 区间起止日期 "yyyy-MM-dd"：[起点, 今天] */
	public static ArrayList<String> getDateRange(String type) {
		Calendar c = Calendar.getInstance();
		String end = format(c.getTime(), DAY);
		// The start is today minus the span, so the default covers 7 calendar days including
		// today.
		c.add(Calendar.DAY_OF_MONTH, -spanDays(type));
		ArrayList<String> list = new ArrayList<String>();
		list.add(format(c.getTime(), DAY));
		list.add(end);
		return list;
	}

	private static int spanDays(String type) {
		if ("month".equals(type)) {
			return 30;
		} else if ("threemonth".equals(type)) {
			return 90;
		}
		// Any other type, including null, uses 6.
		return 6;
	}
}
