/*
 * Pairs each theme choice with an ARGB color int and the drawable resource of its circle icon, and
 * exposes both through getters.
 */
package com.teldenia.android.mycalendar.enums;

import com.teldenia.android.mycalendar.R;

public enum EnumThemeColor {
	/**
	 * Every color starts with the byte 0xFF, so every theme color is fully opaque.
	 */
	Blue(0xFF3F9FE0, R.drawable.ic_circle_blue_),
	Green(0xFF96AA39, R.drawable.ic_circle_green_),
	Yellow(0xFFFFCC00, R.drawable.ic_circle_yellow_),
	Orange(0xFFF4842D, R.drawable.ic_circle_orange_),
	Red(0xFFC74B46, R.drawable.ic_circle_red_),
	Grey(0xFF666666, R.drawable.ic_circle_grey_),
	White(0xFFFFFFFF, R.drawable.ic_circle_white_);
	
	int themeColor;
	int drawableRes;

	private EnumThemeColor(int color, int drawableRes) {
		this.themeColor = color;
		this.drawableRes = drawableRes;
	}
	
	public int getThemeColor() {
		return this.themeColor;
	}
	
	public int getDrawableRes() {
		return this.drawableRes;
	}
}
