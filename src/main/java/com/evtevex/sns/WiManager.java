/*
 * Implements all nine SNSManager methods with empty bodies. Each returns at once and keeps no
 * state, so calls routed here through GameSNSManager have no visible effect.
 */
package com.evtevex.sns;

public class WiManager implements SNSManager {

	public void buyItem(String item, int price) {

	}

	public void editMyProfile() {

	}

	public void openDashBoard() {

	}

	public void openDiscussion() {

	}

	public void openLeaderBoard(String boardName) {

	}

	public void progressAchievement(String achievementId, float percent) {
		
	}

	public void setScore(String leaderBoardName, String identity, long score, String info) {
		
	}

	public void openGameBox() {
		
	}

	public void unlockAchievement(String achievementId) {
		
	}

}
