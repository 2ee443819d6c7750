package com.evtevex.crazymole;

import android.media.MediaPlayer;

final class PlaySoundTask implements Runnable {

		private CrazyMole mole;

		PlaySoundTask(CrazyMole mole) {
			this.mole = mole;
		}

		@Override
		public final void run() {
			// A new MediaPlayer is created on every run and replaces secondMusic, which is
			// released first. It plays once, only while sound is on.
			if (Constants.sound) {
				if (mole.secondMusic != null) {
					mole.secondMusic.release();
				}
				mole.secondMusic = MediaPlayer.create(mole, R.raw.kookie);
				mole.secondMusic.setLooping(false);
				mole.secondMusic.start();
			}
		}
	}
