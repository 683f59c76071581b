/*
 * Builds a PrivanoAlertDialog in two steps. The Builder setters only record values. create() then
 * copies onto a new dialog only the parts that were set. When items or an adapter are present,
 * create() builds its own ListView. That list replaces any custom view, and its row layout and
 * choice mode follow whichever list setter ran last. Each item tap goes to the recorded listener,
 * with the dialog as the DialogInterface. Multi-choice taps also write the new state back into the
 * caller's checkedItems array.
 */
package com.comveealert;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 应用统一的提示框：标题、内容、最多三个按钮、单选/多选列表。按钮点击后对话框自动关闭。
 */
public class PrivanoAlertDialog extends AlertDialog {

	protected PrivanoAlertDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private final Context context;
		private CharSequence title;
		private CharSequence message;
		private CharSequence positiveText, negativeText, neutralText;
		private DialogInterface.OnClickListener positiveListener, negativeListener, neutralListener;
		private boolean cancelable = true;
		private CharSequence[] items;
		/**
		 * When not null, this adapter wins over items in create(), whichever of the two was set
		 * later.
		 */
		private ListAdapter adapter;
		/**
		 * -1 means no default selection. create() ignores any value outside 0..items.length-1.
		 */
		private int checkedItem = -1;
		private boolean[] checkedItems;
		private DialogInterface.OnClickListener itemListener;
		private DialogInterface.OnMultiChoiceClickListener multiListener;
		/**
		 * Set by the last list setter. It picks the built-in row layout and decides whether a tap
		 * dismisses the dialog.
		 */
		private int choiceMode = ListView.CHOICE_MODE_NONE;
		private View view;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(CharSequence title) {
			this.title = title;
			return this;
		}

		public Builder setTitle(int titleId) {
			// Resource ids are resolved to text at once through the Builder's context, not when
			// the dialog is created.
			return setTitle(context.getText(titleId));
		}

		public Builder setMessage(CharSequence message) {
			this.message = message;
			return this;
		}

		public Builder setMessage(int messageId) {
			return setMessage(context.getText(messageId));
		}

		public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
			positiveText = text;
			positiveListener = listener;
			return this;
		}

		public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
			return setPositiveButton(context.getText(textId), listener);
		}

		public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
			negativeText = text;
			negativeListener = listener;
			return this;
		}

		public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
			return setNegativeButton(context.getText(textId), listener);
		}

		public Builder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
			neutralText = text;
			neutralListener = listener;
			return this;
		}

		public Builder setNeutralButton(int textId, DialogInterface.OnClickListener listener) {
			return setNeutralButton(context.getText(textId), listener);
		}

		public Builder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		public Builder setView(View view) {
			this.view = view;
			return this;
		}

		/** 普通列表，点击一项后回调并关闭 */
		public Builder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
			this.items = items;
			// The adapter is cleared because create() would otherwise show a previously set
			// adapter instead of these items.
			this.adapter = null;
			this.itemListener = listener;
			this.choiceMode = ListView.CHOICE_MODE_NONE;
			return this;
		}

		/** 用 adapter 显示列表，点击一项后回调并关闭 */
		public Builder setAdapter(ListAdapter adapter, DialogInterface.OnClickListener listener) {
			this.adapter = adapter;
			this.itemListener = listener;
			// Items are not cleared here, and that does not matter: create() uses a non-null
			// adapter first.
			this.choiceMode = ListView.CHOICE_MODE_NONE;
			return this;
		}

		/** 单选列表，checkedItem 为默认选中项(-1 不选)，点击后回调(不自动关闭) */
		public Builder setSingleChoiceItems(CharSequence[] items, int checkedItem, DialogInterface.OnClickListener listener) {
			this.items = items;
			this.checkedItem = checkedItem;
			this.itemListener = listener;
			this.choiceMode = ListView.CHOICE_MODE_SINGLE;
			return this;
		}

		/** 多选列表，checkedItems 为各项初始勾选状态 */
		public Builder setMultiChoiceItems(CharSequence[] items, boolean[] checkedItems,
				DialogInterface.OnMultiChoiceClickListener listener) {
			this.items = items;
			// The caller's array is kept by reference, so the caller can read the final check
			// states from its own array after the dialog closes.
			this.checkedItems = checkedItems;
			this.multiListener = listener;
			this.choiceMode = ListView.CHOICE_MODE_MULTIPLE;
			return this;
		}

		public PrivanoAlertDialog create() {
			// Declared final so the item click listener below can pass this same dialog to the
			// callbacks.
			final PrivanoAlertDialog dialog = new PrivanoAlertDialog(context);
			if (title != null) dialog.setTitle(title);
			if (message != null) dialog.setMessage(message);
			// A button is added only when its text is not null, so a listener given with null text
			// is dropped.
			if (positiveText != null) dialog.setButton(BUTTON_POSITIVE, positiveText, positiveListener);
			if (negativeText != null) dialog.setButton(BUTTON_NEGATIVE, negativeText, negativeListener);
			if (neutralText != null) dialog.setButton(BUTTON_NEUTRAL, neutralText, neutralListener);
			dialog.setCancelable(cancelable);
			// A list takes precedence over the view. setView(view) is used only when neither items
			// nor adapter is set.
			if (items != null || adapter != null) {
				final ListView list = new ListView(context);
				// Example: setSingleChoiceItems gives simple_list_item_single_choice. The layout
				// is unused when a custom adapter supplies its own rows.
				int layout = choiceMode == ListView.CHOICE_MODE_SINGLE ? android.R.layout.simple_list_item_single_choice
						: choiceMode == ListView.CHOICE_MODE_MULTIPLE ? android.R.layout.simple_list_item_multiple_choice
								: android.R.layout.simple_list_item_1;
				list.setAdapter(adapter != null ? adapter : new ArrayAdapter<CharSequence>(context, layout, items));
				list.setChoiceMode(choiceMode);
				// Example: with 3 items, a checkedItem of 3 or -1 marks nothing. A checkedItem of
				// 1 checks row 1, and setSelection scrolls the list to it.
				if (choiceMode == ListView.CHOICE_MODE_SINGLE && items != null && checkedItem >= 0 && checkedItem < items.length) {
					list.setItemChecked(checkedItem, true);
					list.setSelection(checkedItem);
				} else if (choiceMode == ListView.CHOICE_MODE_MULTIPLE && checkedItems != null) {
					// The loop stops at the shorter of the two arrays. Example: 5 flags for 3
					// items sets rows 0 to 2. With only an adapter, items is null and nothing is
					// pre-checked.
					for (int i = 0; items != null && i < checkedItems.length && i < items.length; i++) {
						list.setItemChecked(i, checkedItems[i]);
					}
				}
				list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
						if (choiceMode == ListView.CHOICE_MODE_MULTIPLE) {
							// In multiple mode, ListView toggles the row's check state before
							// calling onItemClick, so this reads the state after the tap.
							boolean checked = list.isItemChecked(position);
							// A position past the end of the array is not stored, but the
							// multi-choice listener is still called with it.
							if (checkedItems != null && position < checkedItems.length) {
								checkedItems[position] = checked;
							}
							if (multiListener != null) multiListener.onClick(dialog, position, checked);
						} else {
							if (itemListener != null) itemListener.onClick(dialog, position);
							// Single-choice taps leave the dialog open. Only plain item or adapter
							// lists dismiss on a tap.
							if (choiceMode == ListView.CHOICE_MODE_NONE) dialog.dismiss();
						}
					}
				});
				dialog.setView(list);
			} else if (view != null) {
				dialog.setView(view);
			}
			return dialog;
		}

		public PrivanoAlertDialog show() {
			// The same as create() followed by show(). The shown dialog is returned so the caller
			// can dismiss it later.
			PrivanoAlertDialog dialog = create();
			dialog.show();
			return dialog;
		}
	}
}
