/*
 * Uses the generic picker unchanged, with no extra edits on choose.
 */
package com.peldario.slideshow;

/**
 * Picks the picture folder, stored as "path".
 */
public class SMPPictureActivity extends SMPActivity {

	public SMPPictureActivity() {
		super("path");
	}
}
