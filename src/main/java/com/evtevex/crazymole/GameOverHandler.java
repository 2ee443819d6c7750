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
		// Only MSG_FLAG_GAMEOVER is handled; it shows the game over screen. Other codes are ignored.
		switch (msg.what) {
		case Constants.MSG_FLAG_GAMEOVER:
			gameView.showGameOver();
			break;
		}
	}
}
