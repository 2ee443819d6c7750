/*
 * Thread base whose stop, pause and spawn hooks are empty no-ops.
 */
package com.evtevex.crazymole;

public abstract class BornThread extends Thread{
	public void setThreadOver(){}
	public void setPause(boolean pause){}
	
	public void bornMole(){}
}
