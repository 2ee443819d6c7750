package com.evtevex.crazymole;

import android.os.Message;

import com.evtevex.crazymole.data.Tools;

import java.util.ArrayList;

/**
 * Game-logic loop: while not paused it advances every mole and the hammer once per tick of about
 * `interval` ms, and it keeps going until `over` is set.
 */
public class MoleThread extends Thread{

	/**
	 * Starts paused, so no mole logic runs until setPause(false) is called.
	 */
	private volatile boolean paused=true;// 判断游戏是否处于暂停状态
	private volatile boolean over=false;// 游戏是否结束
	private GameView  view;// 游戏的主view
	private long currentTime;// 游戏当前时间
	private long lastTime;// 上次画布刷新时间
	private int interval=50;// 刷新屏幕的时间间隔
	private long elapsed=0;// 累计经过的时间
	
	/**
	 * 构造函数
	 * 
	 * @param view	当前游戏的主要画布
	 */
	public MoleThread(GameView view){
		this.view=view;
		this.lastTime=System.currentTimeMillis();// 初始化上次画布刷新的时间
	}
	
	/**
	 * 获取当前的游戏状态
	 * 
	 * @return	返回当前游戏是否暂停（true为暂停）
	 */
	public boolean isPause(){
		return this.paused;
	}
	
	/**
	 * 刷新所有地鼠的状态
	 */
	public void logicChange(){
		// The mole pass holds the lock on view.moles. The end-of-game check below runs after the
		// lock is released.
		synchronized(view.moles){
		// 全部击杀时，除炸弹外的地鼠全部设为死亡
		if (Tools.allkill) {
			for(Mole i:view.moles){
				if(i.getType()!=Mole.MOLE_MONEY){
					i.setStatus(Mole.KILLED);
				}
			}
			Tools.allkill=false;
		}
		
		// 根据地鼠的不同状态进行图片切换
		for(Mole m:view.moles){
			switch (m.getStatus()) {
				// The stun lasts until the hit time passes getNeedTime(Mole.timeNormal). Then the mole
				// is KILLED if its life is gone, or goes back to STANDARD. Show time keeps growing
				// meanwhile.
				case Mole.LoseALife:// 地鼠被击打后先眩晕
					if (m.getHitTime() > m.getNeedTime(Mole.timeNormal)) {
						if (m.getLife()<=0)
							m.setStatus(Mole.KILLED);// 被打死
						else
							m.setStatus(Mole.STANDARD);// 被打伤(生命值还大于0时)
						
						m.setHitTime(0);
					} else {
						m.setHitTime(m.getHitTime() + interval);
					}
					m.setShowTime(m.getShowTime() + interval);
					break;// 判断了地鼠是否已经被打了
				case Mole.HIDDEN:// 等待出现
					if (m.getShowTime() > m.getNeedTime(Mole.timeStart)) {
						m.setStatus(Mole.LittleHIDDEN);
						m.setShowTime(0);
					} else {	
						m.setShowTime(m.getShowTime() + interval);
					}
					break;// 体现地鼠等待出现的状态
				case Mole.LittleHIDDEN:// 全身出现(表现出全身)
					if (m.getShowTime() > m.getNeedTime(Mole.timeNormal)) {
						m.setStatus(Mole.HALFHIDDEN);
						m.setShowTime(0);
					} else {
						m.setShowTime(m.getShowTime() + interval);
					}
					break;// 体现地鼠全身出现的状态
				case Mole.HALFHIDDEN:// 警惕状态，另一种显示警惕状态暂时未考虑
					if(m.getShowTime()>m.getNeedTime(Mole.timeNormal)){
						m.setStatus(Mole.STANDARD);
						m.setShowTime(0);
					}else
						m.setShowTime(m.getShowTime()+interval);
					break;
				case Mole.STANDARD:// 冒出状态(体现出上半身)
					if(m.getShowTime()>m.getNeedTime(Mole.timeWait)){
						m.setStatus(Mole.HALFDISAPPEAR);
						m.setShowTime(0);
					}else{
						m.setShowTime(m.getShowTime()+interval);
					}
					break;// 体现地鼠冒出的状态
				case Mole.HALFDISAPPEAR:// 准备状态
					if(m.getShowTime()>m.getNeedTime(Mole.timeNormal)){
						m.setStatus(Mole.LittleDISAPPEAR);
						m.setShowTime(0);
					}else{
						m.setShowTime(m.getShowTime()+interval);
					}
					break;// 体现地鼠准备的状态
				case Mole.LittleDISAPPEAR:// 玩家未打，变回正常
					if(m.getShowTime()>m.getNeedTime(Mole.timeNormal)){
						m.setStatus(Mole.DISAPPEAR);
						m.setShowTime(0);
					}else{
						m.setShowTime(m.getShowTime()+interval);
					}
					break;// 玩家未打击，变为正常状态
				case Mole.DISAPPEAR:// 回到地洞
					if(m.getShowTime()>m.getNeedTime(Mole.timeNormal)){
						// After remove() this returns, so the for-each stops there. Moles later
						// in the list wait for the next tick.
						m.curHole.clearSonMole();// 直接调用当前的hole对象进行地鼠清楚
						view.moles.remove(m);// 从局中容器中移除
						
						// The money and bomb types cost no life when they escape.
						if(m.getType()!=Mole.MOLE_MONEY&&m.getType()!=Mole.MOLE_BOMB
								&&m.getType()!=Mole.MOLE_BABY_BOMB&&m.getType()!=Mole.MOLE_WOMAN_BOMB){
							view.life--;
						}
						if(view.life<=0)
							Tools.instance.userDead=true;
						return;
					}else{
						m.setShowTime(m.getShowTime()+interval);
					}
					break;
				case Mole.KILLED:// 等待爆炸效果显示
					// A killed mole stays on screen for over 100 ms after killtime before it is
					// scored and removed.
					if(System.currentTimeMillis()-m.killtime>100){
						view.sBoard.addKill(m.getType());
						m.curHole.clearSonMole();
						view.moles.remove(m);
						if(m.getType()==Mole.MOLE_MONEY)
							Constants.money+=Mole.MOLE_MONEY_AWARD;// 拍到了炸弹，获得10金币
						//分数获取
						if(m.getType()!=Mole.MOLE_BABY_BOMB&&m.getType()!=Mole.MOLE_BOMB){
							if(Tools.gametype==1){
								Constants.scores+=m.getScores();
							}else{
								Constants.scoresEndless+=m.getScores();
							}							
						}
						return;
					}
					break;
				case Mole.Explode:
					// Explosion frames change once showTime passes 100, which is three 50 ms
					// ticks. After 6 frames the bomb costs 5 lives.
					if(m.getShowTime()>100){// 每隔100毫秒场景会改变		
						if(m.getExplodeCount()==Mole.BombRateCountMax){// 爆炸如6个场景后爆炸结束
							m.curHole.clearSonMole();
							view.moles.remove(m);
							Tools.BOMB_EXPLODING=false;
							view.life-=5;
							if(view.life<=0)
								Tools.instance.userDead=true;
							return;
						}else{							
							m.setShowTime(0);
							m.explodeCountAdd();
						}
					}else{
						m.setShowTime(m.getShowTime()+interval);
					}
					break;
				default:
					break;
			}// 结束分情况讨论
		}// 结束循环
		}
	
		// ** 对停止出怪时，如果没有怪或者炸弹爆了结束进行状态保存
				if( (view.moles.size()==0&&Tools.getStopBorn())
						||Tools.instance.ExplodeToDie||Tools.instance.userDead){	// 炸弹爆炸直接结束
					// Money and scores are saved before the moles are cleared and before the
					// handler is told.
					view.activity.saveMoney();
					view.activity.saveScores();
					// 清除当前的moles
					if(view.moles.size()!=0){
						synchronized(view.moles){
							for(Mole v:view.moles){
								v.curHole.clearSonMole();
							}
							view.moles.clear();
						}
					}
					setMoleThreadOver();// 结束线程

					// MSG_FLAG_GAMEOVER is sent only after the thread is marked over.
					Message msg=new Message();  
			        msg.what=Constants.MSG_FLAG_GAMEOVER;  
			        view.handler.sendMessage(msg);  
				}	
	}
	
	/**
	 * 运行函数
	 */
	@Override
	public void run(){
		
		while(!over){// 线程结束时over为true
			
			// 如果游戏不处于暂停状态，会检查地鼠数，和锤子状态
			if(!paused){
				// This only resets elapsed, when the board has fewer than meantimeMoleCount moles,
				// more than 400 ms have passed and births are not stopped.
				if(view.moles.size()<Tools.meantimeMoleCount&&elapsed>400&&!Tools.getStopBorn()){
					elapsed=0;// 重置累计时间
				}
				
				logicChange();
				
				// Hammer states 0 and 1 each last until showTime passes 1, which is three ticks,
				// then move to the next state. Other states are left alone.
				if(view.hammer.getHammerState()==Hammer.HAMMER_STATE_NORMAL||view.hammer.getHammerState()==Hammer.HAMMER_STATE_FALL){
					if(view.hammer.getShowTime()>1){// 切换到锤子的下一个状态
						view.hammer.setHammerState(view.hammer.getHammerState()+1);
						view.hammer.setShowTime(0);
					}else{
						view.hammer.setShowTime(view.hammer.getShowTime()+1);
					}
				}
			}
			
			// 间隔指定时间(50毫秒）
			currentTime=System.currentTimeMillis();// 获取当前时间
			// A fast frame sleeps out the rest and adds exactly interval. A slow one adds its real
			// length. Example: 20 ms of work sleeps 30 and adds 50; 70 ms of work adds 70.
			long duration=currentTime-lastTime;
			if(duration<interval){// 小于指定时间间隔时，休眠对应时间差
				try{
					Thread.sleep(interval-duration);
				}catch(Exception e){
					
				}
				elapsed+=interval;// 总的时间差
				
			}else{// 大于指定的时间间隔时，重新获取当前时间
				elapsed+=duration;// 操作超过了指定的时间间隔
			}
			
			lastTime=System.currentTimeMillis();
		}// 循环结束时，线程也运行结束
	}
	
	/**
	 * 设置游戏的状态
	 * 
	 * @param paused	是否暂停
	 */
	public void setPause(boolean paused){
		this.paused=paused;
	}
	
	/**
	 * 结束游戏
	 */
	public void setMoleThreadOver(){
		over=true;
	}
}// MoleThread类结束
