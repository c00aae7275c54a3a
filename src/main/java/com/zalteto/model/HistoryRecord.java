/*
 * Immutable snapshot of one row of the history table; getters return the values exactly as stored,
 * nulls included.
 */
package com.zalteto.model;

/**
 * 游戏历史记录：锁定状态及解锁时间、解锁方式。
 */
public class HistoryRecord {
    private final int lockState;
    private final String unlockTime;
    private final String unlockType;

    public HistoryRecord(int lockState, String unlockTime, String unlockType) {
        this.lockState = lockState;
        this.unlockTime = unlockTime;
        this.unlockType = unlockType;
    }

    public int getLockState() {
        return lockState;
    }

    public String getUnlockTime() {
        return unlockTime;
    }

    public String getUnlockType() {
        return unlockType;
    }
}
