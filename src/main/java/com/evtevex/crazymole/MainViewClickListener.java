/*
 * Click handler with the same effect as HomeClickListener: press sound, vibratorIt(50), then the
 * activity's main view.
 */
package com.evtevex.crazymole;

import android.view.View;

final class MainViewClickListener implements android.view.View.OnClickListener {

		private CrazyMole mole;

		MainViewClickListener(CrazyMole mole) {

			this.mole = mole;
		}

		@Override
		public final void onClick(View v) {
			mole.playSound(Constants.SOUND_PRESS, 0);
			mole.vibratorIt(50);
			mole.toMainView();	
		}
	}
