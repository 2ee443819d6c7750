/*
 * Interface for social features a game can call: profile editing, item purchase, leaderboards and
 * scores, achievements, discussion, dashboard and a game box. GameSNSManager forwards to it.
 */
package com.evtevex.sns;

/**
 * SNS管理类接口。
 */
public interface SNSManager {
	
	/**
	 * 编辑我的信息
	 */
	public void editMyProfile();
	
	/**
	 * 购买物品
	 */
	public void buyItem(String item, int price);
	
	/**
	 * 进入排行榜
	 */
	public void openLeaderBoard(String leaderBoardName);
	
	/**
	 * 提交分数
	 */
	public void setScore(String leaderboard, String identity, long score, String info);
	
	public void openGameBox();
	
	/**
	 * 解锁成就
	 */
	public void unlockAchievement(String achievementId);
	
	/**
	 * 更新成就进度
	 */
	public void progressAchievement(String achievementId, float percent);
	
	/**
	 * 打开讨论区
	 */
	public void openDiscussion();
	
	/**
	 * 打开面板
	 */
	public void openDashBoard();
	
}
