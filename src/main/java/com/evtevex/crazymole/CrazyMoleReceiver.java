/*
 * Broadcast receiver that forwards every intent it receives, whatever its action or extras, to the
 * activity's handleBroadcast method.
 */
package com.evtevex.crazymole;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class CrazyMoleReceiver extends BroadcastReceiver {

		private CrazyMole mole;

		CrazyMoleReceiver(CrazyMole mole) {

			this.mole = mole;
		}

		@Override
		public final void onReceive(Context context, Intent intent) {
			mole.handleBroadcast();
		}
	}
