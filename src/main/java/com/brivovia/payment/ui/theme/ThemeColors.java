/*
 * Shared ARGB colours, all fully opaque. The fields are mutable statics, so assigning one at
 * startup changes every view built afterwards.
 */
package com.brivovia.payment.ui.theme;

/**
 * Colours of the payment pages and dialogs.
 */
public class ThemeColors {
	/** Main text on white or light panels. */
	public static int textColor = 0xFF333333;
	/**
	 * Lighter grey for text of lesser weight.
	 */
	public static int secondaryTextColor = 0xFF888888;
	/** Orange of buttons, prices and the title bar; its pressed partner is 0xFFEB9307. */
	public static int accentColor = 0xFFFFA412;
	/** Dialog text, separators and amount buttons: dark, readable on cream 0xFFFFF9EB and on the accent. */
	public static int primaryColor = 0xFF5A4632;
	public static int sectionColor = 0xFFF2F2F2;
	public static int titleTextColor = 0xFF333333;
}
