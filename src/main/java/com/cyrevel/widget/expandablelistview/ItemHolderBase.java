/*
 * Holds the views of one list row, looked up once after inflation.
 */
package com.cyrevel.widget.expandablelistview;

import android.widget.ImageView;
import android.widget.TextView;

public class ItemHolderBase
{
	public TextView describe;
	public TextView name;
	public TextView remark;
	public ImageView patient_head;
}
