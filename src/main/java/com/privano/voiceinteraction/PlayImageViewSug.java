/*
 * A PlayImageView that only overrides getWaveColor to draw its arcs in another colour;
 * setIsLeft(false) still switches them to white.
 */
package com.privano.voiceinteraction;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 健康记录里医生建议语音的声波图标(蓝色)
 */
public class PlayImageViewSug extends PlayImageView {

	public PlayImageViewSug(Context context) {
		super(context);
	}

	public PlayImageViewSug(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected int getWaveColor() {
		return 0xFF3D86FF;
	}
}
