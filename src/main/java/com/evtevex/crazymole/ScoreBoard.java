package com.evtevex.crazymole;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.evtevex.crazymole.data.Tools;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Holds the counters and score of one game.
 */
public class ScoreBoard {
	private Paint fillPaint, strokePaint;// 填充画笔，边缘画笔

	private int width, height;// 高度与宽度
	private int totalMoles;// 总的地鼠数
	private int appearCount, killCount, clickCount, rightClickCount;// 出现次数，击杀数，点击次数，正确点击次数
	private int bonusScore, doubleKillCount, tripleKillCount;// 额外分数，双杀个数与3杀个数
	private final int smallBonus=5, mediumBonus=7, doubleKillScore=12, tripleKillScore=20;// 小奖励，中奖励，双杀分数，三杀分数
	private int score;
	private int slotCount=7, slotHeight, topHeight, bottomHeight,unitWidth;
	private Resources resources=null;
	private int spareA=0,spareB=0;

	/**
	 * 计分板的构造函数
	 * 
	 * @param fillPaint 填充画笔
	 * @param strokePaint 边缘画笔
	 */
	ScoreBoard(Paint fillPaint, Paint strokePaint) {
		this.unitWidth=width/5;
		this.topHeight=height*5/20;
		this.bottomHeight=height/6;// 底部空间高度
		this.slotHeight=(height-topHeight-bottomHeight)/slotCount;
		this.fillPaint = fillPaint;
		this.strokePaint=strokePaint;
		// totalMoles is only set when game type is 1.
		if(Tools.gametype==1)
			this.totalMoles=Tools.instance.allMole.length;
		
		this.killCount = 0;
		this.clickCount = 0;
		this.rightClickCount = 0;
		// Multi-kill counters start at -1, so the first doubleKill() or tripleKill() brings them
		// to 0.
		this.doubleKillCount = -1;
		this.tripleKillCount = -1;
		this.score = 0;
	}

	/**
	 * 全部都将恢复出厂值
	 */
	public void AllRecover(){
		// Clears the shared end flags so that getResult and the end check in MoleThread start
		// clean next game.
		if(Tools.instance.ExplodeToDie){
			Tools.instance.ExplodeToDie=false;
		}
		if(Tools.instance.userDead){
			Tools.instance.userDead=false;
		}
		this.score = 0;
		this.appearCount=0;
		if(Tools.gametype==1)
		this.totalMoles=Tools.instance.allMole.length;
		this.killCount = 0;
		this.clickCount = 0;
		this.rightClickCount = 0;
		this.doubleKillCount = -1;
		this.tripleKillCount = -1;
	}
	
	/**
	 * 地鼠出现次数加一
	 */
	public void appearMole(){
		appearCount++;
	}
	
	/**
	 * 双杀奖励计算
	 */
	public void doubleKill() {
		// Each double kill adds 12 to both score and bonusScore.
		doubleKillCount++;
		score += doubleKillScore;
		bonusScore += doubleKillScore;
	}

	/**
	 * 绘画
	 * 
	 * @param canvas 画布
	 */
	public void draw(Canvas canvas) {
		
	}
	
	/**
	 * 获取出现过的地鼠总数
	 * 
	 * @return
	 */
	public int getAppear(){
		return appearCount;
	}

	/**
	 * 游戏玩家点击次数加一
	 */
	public void addClick() {
		clickCount++;
	}
	
	/**
	 * 返回玩家的点击有效率
	 * 
	 * @return 实际体现玩家有效出击率（百分比）
	 */
	public double getClickRate() {
		// Zero clicks returns 0 instead of dividing by zero. Example: 3 right of 7 gives 42.857…,
		// shown as 42.9.
		if(clickCount==0)
			return 0;
		return roundToOneDecimal(rightClickCount * 100.0 / clickCount);
	}

	/**
	 * 保留一位小数
	 * 
	 * @param data	需要转换的双精度数
	 * @return 返回一位小数
	 */
	public double roundToOneDecimal(double data) {
		// "0.0" keeps one decimal, rounding half-even by default. The point is always '.', so
		// parseDouble reads the text back whatever the device's locale.
		DecimalFormat fmt = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.US));

		return Double.parseDouble(fmt.format(data));
	}

	
	/**
	 * 用户打死地鼠个数加一
	 * 
	 * @param type 地鼠的类型
	 */
	public void addKill(int type) {		
		// type is ignored; every kill counts once.
		killCount++;
	}

	/**
	 * 玩家打死地鼠的命中率
	 * @return 返回命中率
	 */
	public double getKillRate() {
		return roundToOneDecimal(1.0);
	}
	
	/**
	 * 获取游戏的结果
	 * 
	 * @return 返回游戏的结果
	 */
	public int getResult(){
		// STATE_FAIL means the game ended by bomb or lost lives, STATE_SUCCESS that it finished
		// normally.
		if(Tools.instance.ExplodeToDie||Tools.instance.userDead){
			return Tools.STATE_FAIL;// 输了
		}else{
			return Tools.STATE_SUCCESS;// 通关了
		}
	}

	/**
	 * 玩家正确点击次数加一
	 */
	public void addRightClick() {
		rightClickCount++;
	}
	

	/**
	 * 获取这局的总分
	 * 
	 * @return 返回玩家的总分
	 */
	public int getScore() {
		return this.score;
	}

	/**
	 * 根据id从strings.xml配置文件中获取字符串
	 * 
	 * @param id	字符串的节点要在strings.xml配置文件中获取
	 */
	public String getStr(int id){
		resources=CrazyMole.instance.getResources();
		return (String) resources.getText(id);
	}
	
	/**
	 * 玩家三杀次数加一
	 */
	public void tripleKill() {
		tripleKillCount++;
		score += tripleKillScore;
		bonusScore += tripleKillScore;
	}
}
