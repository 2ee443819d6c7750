package com.evtevex.crazymole;

import android.os.Handler;
import android.os.Message;

final class GameOverHandler extends Handler {

	private GameView gameView;

	GameOverHandler(GameView gameView) {
		this.gameView = gameView;
	}

	@Override
	public final void handleMessage(Message msg) {
		// Only message 0 is handled; it shows the game over screen. Other codes are ignored.
		switch (msg.what) {
		case 0:
			gameView.showGameOver();
			break;
		}
	}
}
