/*
 * Plain mutable holder for one game card's data, filled in field by field by callers.
 */
package com.zalteto.model;

/**
 * 游戏卡片数据，type 为 "1" 的单卡使用横向大图布局。
 */
public class GameCard {
    public String id;
    public String type;
    public String name;
    public String imageUrl;
    public String iconUrl;
    public String hotUrl;
    public String hotIconUrl;
    public String starText;
}
