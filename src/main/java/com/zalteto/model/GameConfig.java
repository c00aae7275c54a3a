package com.zalteto.model;

/**
 * 游戏中心配置，缓存于 CacheManager 的 "GAME_CENTER_CONFIG" 键下。
 */
public class GameConfig {
    // 解锁按钮的文字
    public String historyButtonText;
}
