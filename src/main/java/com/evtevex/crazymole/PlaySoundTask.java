package com.evtevex.crazymole;

import android.media.MediaPlayer;

final class PlaySoundTask implements Runnable {

		private CrazyMole mole;

		PlaySoundTask(CrazyMole mole) {
			this.mole = mole;
		}

		@Override
		public final void run() {
			// A new MediaPlayer is created on every run and replaces secondMusic. It plays once,
			// only while sound is on.
			if (Constants.sound) {
				mole.secondMusic = MediaPlayer.create(mole, R.raw.kookie);
				mole.secondMusic.setLooping(false);
				mole.secondMusic.start();
			}
		}
	}
