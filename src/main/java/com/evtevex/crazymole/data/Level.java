/*
 * Plain data holder for one level's state: four int fields with getters and setters, plus int
 * constants meant for those fields. Nothing validates the values, so callers must pass the
 * matching constants themselves.
 */
package com.evtevex.crazymole.data;

/**
 * 关卡数据类
 */
public class Level {
    public static final int STATE_LOCKED   = 0;//关卡有保护
    public static final int STATE_UNLOCKED = 1;//关卡无保护

    public static final int STATE_PASSED   = 1;//关卡已通过
    public static final int STATE_UNPASSED = 0;//关卡未通过

    public static final int LEVEL_VISBLE   = 1;//为可见状态
    public static final int LEVEL_INVISBLE = 0;//为不可见状态

    /**
     * Stays at its default of 0 unless setId is called, because neither constructor assigns it.
     */
    private int levelId;//索引号
    private int currentLevel;//当前关卡号
    /**
     * Takes any int as given; nothing checks it against STATE_LOCKED or STATE_UNLOCKED.
     */
    private int isLocked;//关卡是否被锁定
    /**
     * Takes any int as given; nothing checks it against STATE_PASSED or STATE_UNPASSED.
     */
    private int isPassed;//关卡是否通过

    /**
     * Leaves all four fields at 0, so isLocked equals STATE_LOCKED and isPassed equals
     * STATE_UNPASSED.
     */
    public Level() {

    }

    // levelId 不会被保存
    public Level(int currentLevel, int levelId, int isLocked, int isPassed) {
        this.setCurrentLevel(currentLevel);
        this.setIsLocked(isLocked);
        this.setIsPassed(isPassed);
    }

    public int getCurrentLevel() { //获取关卡等级
        return this.currentLevel;
    }

    public int getId() { //获取索引号
        return this.levelId;
    }

    public int getIsLocked() { //获取关卡是否锁定
        return this.isLocked;
    }

    public int getIsPassed() { //获取关卡是否通过
        return this.isPassed;
    }

    public void print() {

    }

    public void setCurrentLevel(int currentLevel) { //设置关卡等级
        this.currentLevel = currentLevel;
    }

    public void setId(int levelId) { //设置索引号
        this.levelId = levelId;
    }

    public void setIsLocked(int isLocked) { //设置关卡是否被锁定
        this.isLocked = isLocked;
    }

    public void setIsPassed(int isPassed) { //设置关卡是否通过
        this.isPassed = isPassed;
    }

}
