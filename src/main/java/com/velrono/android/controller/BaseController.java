/*
 * Adds nothing to AbstractController; the other controllers extend it.
 */
package com.velrono.android.controller;

import android.content.Context;

public class BaseController extends AbstractController {

	public BaseController(Context context) {
		super(context);
	}
}
