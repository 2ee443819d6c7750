/*
 * Hands a click on its view to the list layout's handlePause, which does the closing.
 */
package com.drararo.advideo;

import android.view.View;

/**
 * Closes the open video item of the list page.
 */
final class CloseClickListener implements View.OnClickListener {
	private final AdsListLayout loader;

	CloseClickListener(AdsListLayout loader) {
		this.loader = loader;
	}

	@Override
	public void onClick(View v) {
		loader.handlePause();
	}
}
