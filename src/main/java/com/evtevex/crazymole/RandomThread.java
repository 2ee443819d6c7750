/*
 * Keeps a static pool of up to 200 random integers from 0 to 99, shared by every instance. run
 * fills the pool. getRandomHoleNum takes the head of the pool as a hole index from 0 to 8, and
 * getRandomTime scales the head into a range. check refills the pool once its size falls to 100.
 */
package com.evtevex.crazymole;

import java.util.ArrayList;
import java.util.Random;

public class RandomThread extends Thread{
	
	private static int poolSize=200;// 随机数池的容量大小
	private static int refillThreshold=100;// 补充随机数的阀值
	private static ArrayList<Integer> randomPool=new ArrayList<Integer>(poolSize);// 用于存放随机数的容器
	private int defaultCount=15;
	
	/**
	 * 从可以出现的地鼠序列中随机返回一个地鼠类型
	 * 
	 * @param type	传进来的地鼠类型序列
	 * @return		返回序列中的一种生成地鼠类型
	 */
	public static int getRandomType(Integer type[]){
		Random rand=new Random();
		int length=type.length;
		int i;
		// A one-element list always yields that element; for longer lists nextInt picks any index
		// from 0 to length-1.
		if(length-1==0)
			i=0;
		else
			i=rand.nextInt(length);
		return (type[i]);// 随机生成i，返回type[i]
	}
	
	/**
	 * 判断是否要补充随机池
	 */
	public void check(){
		
		// The check is for exactly 100. getRandomHoleNum removes one value per call, so the size
		// moves down from 200 through 100.
		if(randomPool.size()==refillThreshold){// 当剩下一半时，产生新的随机数序列
			makeRandom();
		}
	}
	
	/**
	 * 获取随机的地洞编号
	 * 
	 * @return	返回当前随机池中的随机数对9求余的值
	 */
	public int getRandomHoleNum(){
		
		if(randomPool.size()==0){
			System.out.println("Random Null");
		}
		
		int num=randomPool.get(0);
		randomPool.remove(0);
		check();
		
		return (num%9);
	}
	
	/**
	 * 获取特定范围内的时间
	 * 
	 * @param start	范围的最小值
	 * @param end	范围的最大值
	 * @return		返回指定范围内的时间
	 */
	public int getRandomTime(int start,int end){
		if(randomPool.size()==0){
			System.out.println("Random Null");
		}
		
		int result=randomPool.get(0);
		
		check();
		
		// The head (0..99) is read without being removed and is mapped linearly into the range.
		// For example, a head of 50 with start 1000 and end 3000 gives 50*2000/100+1000 = 2000.
		return (result*(end-start)/100+start);
	}
	
	/**
	 * 随机产生固定数量的随机数
	 */
	public void makeRandom(){
		Random rand=new Random();
		while(randomPool.size()<poolSize){
			int num=rand.nextInt(100);
			randomPool.add(num);
		}
	}
	
	/**
	 * 线程运行方法
	 */
	@Override
	public void run(){
		makeRandom();
	}
}
