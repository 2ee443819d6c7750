/*
 * Game-side SNS facade that forwards each call unchanged to the SNSManager it creates, which is a
 * WiManager.
 */
package com.evtevex.sns;

import android.content.Context;

/**
 * 
 * 负责游戏相关SNS操作的管理类.
 *
 */
public class GameSNSManager {
	
	private Context context;
	
	private SNSManager snsManager;

	public GameSNSManager(Context context) {
		this.context = context;
		// Every call below goes through this one backend instance.
		snsManager = new WiManager();
	}

	public void modifyProfile() {
		snsManager.editMyProfile();
	}

	public void openDashboard() {
		snsManager.openDashBoard();
	}

	public void openLeaderBoard(String leaderBoardName) {
		snsManager.openLeaderBoard(leaderBoardName);
	}

	public void progressAchievement(String name, float progress) {
		snsManager.progressAchievement(name, progress);
	}

	/**
	 * simple is passed as the interface's identity argument and data as info.
	 */
	public void setScore(String leaderBoardName, String simple,
			long score, String data) {
		snsManager.setScore(leaderBoardName, simple, score, data);
	}

	public void unlockAchievement(String id) {
		snsManager.unlockAchievement(id);
	}

}
