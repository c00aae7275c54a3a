/*
 * Feeds a RecyclerView from a list of rows of GameCard: an optional header view at adapter
 * position 0, one item per row, then a footer showing load-more state. Each row uses a wide
 * single-card layout or a two-slot layout, chosen by row size and the first card's type.
 * getDataPosition maps adapter positions back to row indices for both view-type lookup and
 * binding. Clicks go to OnGameClickListener according to id lists set from outside, and binding
 * records rows showing an unlock button so removeBadge and refreshBadges can rebind just those.
 * While loadingMore is set the footer leaves the count, and startLoadMore restores it after a
 * delay.
 */
package com.zalteto.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.zalteto.R;
import com.zalteto.StartGame;
import com.zalteto.model.GameCard;
import com.zalteto.model.GameConfig;
import com.zalteto.model.HistoryRecord;
import com.zalteto.db.HistoryGameDao;
import com.zalteto.utils.CacheManager;
import com.zalteto.utils.ClickUtils;
import com.zalteto.utils.LogUtils;
import com.zalteto.view.widget.CardView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 游戏适配器，用于展示游戏中心列表，支持两种卡片类型：
 * 单卡（横向大图）、双卡（左右布局，一行两个）。
 * 同时支持头部视图（Header）、底部加载更多指示器（Footer）、动画、解锁徽章等功能。
 */
public class GameAdapter extends RecyclerView.Adapter {

    // ---------- 常量定义 ----------
    private static final int TYPE_HEADER = 1001;
    /**
     * The four view-type codes are distinct and none is 0, so the 0 that getItemViewType returns
     * for a malformed row or an exception matches no case in onBindViewHolder.
     */
    private static final int TYPE_SINGLE_CARD = 1002;
    private static final int TYPE_DOUBLE_CARD = 1003;
    private static final int TYPE_FOOTER = 1004;

    /**
     * Set in the constructor and used for Glide, animation loading and the history DAO;
     * onCreateViewHolder falls back to the parent's context only while this is null.
     */
    private Context context;
    /**
     * Created lazily from context on the first onCreateViewHolder call.
     */
    private LayoutInflater inflater;
    // 数据源：二维列表，外层是行，内层是每行的卡片（单卡为1个，双卡为2个）
    private List<List<GameCard>> cards;
    // 头部视图，若存在则占据第一行（position=0）
    private View headerView;
    // 需要解锁的游戏ID列表（带锁定徽章的卡片）
    private List<String> badgeIds;
    // 记录带徽章卡片在数据位置中的映射，用于快速刷新
    private Map<String, Integer> badgePositions;
    // 点击时以 false 标志回调 onItemClickWithFlag 的卡片ID列表
    private List<String> noAnimIds;
    // 是否在item绑定到窗口时播放动画
    private boolean animateOnAttach = true;
    /**
     * Loaded once from assets in the constructor and applied only to the two-slot card names; it
     * stays null if loading threw.
     */
    private Typeface typeface;
    // 解锁按钮的自定义文字
    private String historyButtonText;

    // 尾部加载更多指示器状态
    public static final int FOOTER_STATE_MORE = 0;
    /**
     * MORE, the default, shows the arrow layout, LOADING shows the spinning icon, and NO_MORE
     * shows the end layout.
     */
    public static final int FOOTER_STATE_LOADING = 1;
    public static final int FOOTER_STATE_NO_MORE = 2;
    /**
     * Read only when the footer binds; setFooterState rebinds the last item, and startLoadMore's
     * delayed task resets it to MORE.
     */
    private int footerState = FOOTER_STATE_MORE;
    /**
     * While true the footer is left out of getItemCount, getItemViewType never returns
     * TYPE_FOOTER, and appendCards computes its insert range without the footer slot.
     */
    private boolean loadingMore = false;

    // 点击事件监听器
    public OnGameClickListener clickListener;
    // 交替点击ID列表（这些ID会触发 onItemAltClick）
    private List<String> alternateIds;

    /**
     * 游戏点击回调接口
     */
    public interface OnGameClickListener {
        /**
         * position is the 1-based row number as text, with _1 or _2 appended for the left or right
         * card of a two-slot row, e.g. "3_2" for the right card of row index 2.
         */
        void onItemClick(GameCard card, String position);
        /**
         * Called with false when a card whose id is in noAnimIds is tapped, and with true when the
         * unlock button of a badged card is tapped.
         */
        void onItemClickWithFlag(GameCard card, String position, boolean isHistory);
        /**
         * Reached only from two-slot rows, for ids in alternateIds that are not also in noAnimIds.
         */
        void onItemAltClick(GameCard card, String position);
    }

    /**
     * 设置交替点击ID列表
     */
    public void setAlternateIds(List<String> ids) {
        // The list is kept by reference and checked on each click, so later changes to it take
        // effect at the next tap.
        this.alternateIds = ids;
        notifyDataSetChanged();
    }

    /**
     * 构造函数，初始化字体和自定义文字
     */
    public GameAdapter(Context context) {
        this.context = context;
        try {
            // On any exception typeface stays null and the constructor carries on.
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/WenYue-XinQingNianTi-NC-W8_2.ttf");
        } catch (Exception e) {
            // 字体加载失败，使用默认字体
        }
        // 从缓存获取游戏配置中的解锁按钮文字
        GameConfig config = (GameConfig) CacheManager.getInstance(StartGame.getContext()).get("GAME_CENTER_CONFIG");
        // The config is read once here, so a later change in the cache does not reach an existing
        // adapter; without non-empty button text the unlock label keeps the layout's own text.
        if (config != null && !TextUtils.isEmpty(config.historyButtonText)) {
            historyButtonText = config.historyButtonText;
        }
    }

    /**
     * 设置带锁定徽章的游戏ID列表
     */
    public void setBadgeIds(List<String> ids) {
        // The position map is replaced with an empty one because it held rows for the old id list;
        // it refills as rows bind in onBindViewHolder.
        badgeIds = ids;
        badgePositions = new HashMap<>();
        notifyDataSetChanged();
    }

    /**
     * 列表总项数，若有数据则计算：有头部时 +1，有底部加载指示器且未加载更多时 +1
     */
    @Override
    public int getItemCount() {
        // A null or empty list yields 0 items, so neither header nor footer shows until rows
        // exist. Example: 4 rows, a header and not loading more gives 4 + 1 + 1 = 6.
        if (cards != null && cards.size() > 0) {
            int totalCount = cards.size();
            if (headerView != null) totalCount++;
            if (!loadingMore) totalCount++;
            return totalCount;
        } else {
            return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        try {
            // The header check comes first, so with a header, position 0 is never looked up as a
            // row.
            if (headerView != null && position == 0) {
                return TYPE_HEADER;
            } else {
                // The footer slot sits right after the last row: index cards.size() + 1 with a
                // header, cards.size() without. Example: 4 rows with a header puts the footer at
                // position 5.
                if (!loadingMore) {
                    if (headerView != null) {
                        if (position == cards.size() + 1) return TYPE_FOOTER;
                    } else if (position == cards.size()) {
                        return TYPE_FOOTER;
                    }
                }
                // A one-card row uses the wide layout only when its type is "1"; any other
                // one-card row uses the two-slot layout with its right half hidden.
                if (cards.get(getDataPosition(position)) != null && cards.get(getDataPosition(position)).size() == 1) {
                    if ("1".equals(cards.get(getDataPosition(position)).get(0).type)) {
                        return TYPE_SINGLE_CARD;
                    }
                    return TYPE_DOUBLE_CARD;
                } else {
                    // A two-card row always uses the two-slot layout; a null row or a row of any
                    // other size gives 0.
                    if (cards.get(getDataPosition(position)) != null && cards.get(getDataPosition(position)).size() == 2) {
                        return TYPE_DOUBLE_CARD;
                    }
                    return 0;
                }
            }
        } catch (Exception e) {
            // Exceptions such as an out-of-range row index also give 0.
            return 0;
        }
    }

    /**
     * Each branch sets both the shown and hidden state of optional views, because holders are
     * reused across rows and would otherwise keep an earlier row's state.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // 绑定数据到ViewHolder
        try {
            // The type is recomputed from position rather than read from the holder, so it
            // reflects the current header, loadingMore flag and row contents.
            int viewType = getItemViewType(position);
            // Unused by the header and footer branches.
            final int dataPosition = getDataPosition(position);
            switch (viewType) {
                case TYPE_SINGLE_CARD: {
                    final SingleCardViewHolder vh = (SingleCardViewHolder) holder;
                    final GameCard card = cards.get(dataPosition).get(0);
                    // Cover and icon are disk-cached in all forms, with placeholders shown until
                    // they load; the hot badge below is loaded without these options.
                    Glide.with(context).load(card.imageUrl)
                            .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL)
                                    .placeholder(R.mipmap.image_cover_horizontal))
                            .into(vh.image);
                    Glide.with(context).load(card.iconUrl)
                            .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL)
                                    .placeholder(R.mipmap.image_game_icon))
                            .into(vh.icon);
                    if (!TextUtils.isEmpty(card.hotUrl)) {
                        Glide.with(context).load(card.hotUrl).into(vh.hotBadge);
                        vh.hotBadge.setVisibility(View.VISIBLE);
                    } else {
                        vh.hotBadge.setVisibility(View.GONE);
                    }
                    vh.name.setText(card.name);
                    vh.starText.setText(card.starText);
                    vh.root.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 防误触检查
                            if (!ClickUtils.isValidClick(v)) return;
                            if (clickListener != null) {
                                // Row index 0 is reported as "1"; single-card rows have no _1 or
                                // _2 suffix and always go to onItemClick.
                                clickListener.onItemClick(card, dataPosition + 1 + "");
                                // 点击动画
                                Animation anim = AnimationUtils.loadAnimation(context, R.anim.item_click_animation);
                                // The click animation sits inside the listener check, so it plays
                                // only when a listener is set.
                                vh.container.clearAnimation();
                                vh.container.startAnimation(anim);
                            }
                        }
                    });
                    break;
                }
                case TYPE_DOUBLE_CARD: {
                    final DoubleCardViewHolder vhd = (DoubleCardViewHolder) holder;
                    // Index 0 is read without a size check; getItemViewType sends only one- or
                    // two-card rows here.
                    final GameCard leftCard = cards.get(dataPosition).get(0);
                    // 左侧卡片
                    Glide.with(context).load(leftCard.imageUrl)
                            .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL)
                                    .placeholder(R.mipmap.image_cover))
                            .into(vhd.leftImage);
                    if (!TextUtils.isEmpty(leftCard.hotUrl)) {
                        Glide.with(context).load(leftCard.hotUrl).into(vhd.leftHotBadge);
                        vhd.leftHotBadge.setVisibility(View.VISIBLE);
                    } else {
                        vhd.leftHotBadge.setVisibility(View.GONE);
                    }
                    vhd.leftName.setText(leftCard.name);
                    // Guarded on its own so a failure here cannot abort the rest of this row's
                    // binding.
                    try {
                        vhd.leftName.setTypeface(typeface);
                    } catch (Exception e) {}
                    vhd.leftStarText.setText(leftCard.starText);
                    // 左侧卡片的热门图标，加载失败时隐藏
                    if (!TextUtils.isEmpty(leftCard.hotIconUrl)) {
                        // The hot icon's visibility follows the load result: the listener hides it
                        // on failure and shows it once the image is ready; returning false leaves
                        // Glide to update the target itself.
                        Glide.with(context).load(leftCard.hotIconUrl)
                                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                                .listener(new RequestListener<Drawable>() {
                                    @Override
                                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                        vhd.leftHotIcon.setVisibility(View.GONE);
                                        return false;
                                    }
                                    @Override
                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                        vhd.leftHotIcon.setVisibility(View.VISIBLE);
                                        return false;
                                    }
                                }).into(vhd.leftHotIcon);
                    } else {
                        vhd.leftHotIcon.setVisibility(View.GONE);
                    }
                    vhd.leftRoot.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!ClickUtils.isValidClick(v)) return;
                            if (clickListener != null) {
                                // The checks run in order, so an id in both noAnimIds and
                                // alternateIds goes to onItemClickWithFlag with false. Example:
                                // the left card of row index 0 reports "1_1".
                                if (noAnimIds != null && noAnimIds.contains(leftCard.id)) {
                                    clickListener.onItemClickWithFlag(leftCard, dataPosition + 1 + "_1", false);
                                } else if (alternateIds != null && alternateIds.contains(leftCard.id)) {
                                    clickListener.onItemAltClick(leftCard, dataPosition + 1 + "_1");
                                } else {
                                    clickListener.onItemClick(leftCard, dataPosition + 1 + "_1");
                                }
                                // The animation plays after the callback, on the left card view
                                // only.
                                vhd.leftCard.clearAnimation();
                                Animation anim = AnimationUtils.loadAnimation(context, R.anim.item_click_animation);
                                vhd.leftCard.startAnimation(anim);
                            }
                        }
                    });
                    // 处理左侧卡片的解锁徽章（显示“解锁”按钮）
                    if (badgeIds != null && badgeIds.size() > 0 && badgeIds.contains(leftCard.id)) {
                        // The history record is queried each time a badged card binds; the button
                        // shows only for lock state 0 with neither an unlock time nor an unlock
                        // type.
                        HistoryRecord record = new HistoryGameDao(context).queryById(leftCard.id);
                        // 锁定状态为0且无解锁信息时显示解锁按钮
                        if (record.getLockState() == 0 && TextUtils.isEmpty(record.getUnlockTime()) && TextUtils.isEmpty(record.getUnlockType())) {
                            vhd.leftUnlockRoot.setVisibility(View.VISIBLE);
                            if (!TextUtils.isEmpty(historyButtonText)) {
                                vhd.leftUnlockText.setText(historyButtonText);
                            }
                            vhd.leftUnlockRoot.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (clickListener != null) {
                                        // Passes true to mark the unlock path, with the same
                                        // position string as the card click.
                                        clickListener.onItemClickWithFlag(leftCard, dataPosition + 1 + "_1", true);
                                    }
                                }
                            });
                            // Recording the row lets removeBadge and refreshBadges rebind it
                            // alone. Only rows that showed the button are recorded, and entries
                            // stay until setBadgeIds replaces the map.
                            badgePositions.put(leftCard.id, dataPosition);
                        } else {
                            // Hidden in both negative branches so a recycled holder does not keep
                            // another row's button.
                            vhd.leftUnlockRoot.setVisibility(View.GONE);
                        }
                    } else {
                        vhd.leftUnlockRoot.setVisibility(View.GONE);
                    }
                    // 右侧卡片（若存在第二个卡片）
                    if (cards.get(dataPosition).size() < 2) {
                        // A one-card row hides the whole right card; its inner views keep what a
                        // recycled holder last showed but stay out of sight.
                        vhd.rightCard.setVisibility(View.GONE);
                    } else {
                        // Shown again in case this holder last displayed a one-card row.
                        vhd.rightCard.setVisibility(View.VISIBLE);
                        final GameCard rightCard = cards.get(dataPosition).get(1);
                        Glide.with(context).load(rightCard.imageUrl)
                                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL)
                                        .placeholder(R.mipmap.image_cover))
                                .into(vhd.rightImage);
                        if (!TextUtils.isEmpty(rightCard.hotUrl)) {
                            Glide.with(context).load(rightCard.hotUrl).into(vhd.rightHotBadge);
                            vhd.rightHotBadge.setVisibility(View.VISIBLE);
                        } else {
                            vhd.rightHotBadge.setVisibility(View.GONE);
                        }
                        vhd.rightName.setText(rightCard.name);
                        try {
                            vhd.rightName.setTypeface(typeface);
                        } catch (Exception e) {}
                        vhd.rightStarText.setText(rightCard.starText);
                        if (!TextUtils.isEmpty(rightCard.hotIconUrl)) {
                            Glide.with(context).load(rightCard.hotIconUrl)
                                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                                    .listener(new RequestListener<Drawable>() {
                                        @Override
                                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                            vhd.rightHotIcon.setVisibility(View.GONE);
                                            return false;
                                        }
                                        @Override
                                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                            vhd.rightHotIcon.setVisibility(View.VISIBLE);
                                            return false;
                                        }
                                    }).into(vhd.rightHotIcon);
                        } else {
                            vhd.rightHotIcon.setVisibility(View.GONE);
                        }
                        vhd.rightRoot.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!ClickUtils.isValidClick(v)) return;
                                if (clickListener != null) {
                                    // Same dispatch order as the left card, with suffix _2, e.g.
                                    // "3_2" for row index 2.
                                    if (noAnimIds != null && noAnimIds.contains(rightCard.id)) {
                                        clickListener.onItemClickWithFlag(rightCard, dataPosition + 1 + "_2", false);
                                    } else if (alternateIds != null && alternateIds.contains(rightCard.id)) {
                                        clickListener.onItemAltClick(rightCard, dataPosition + 1 + "_2");
                                    } else {
                                        clickListener.onItemClick(rightCard, dataPosition + 1 + "_2");
                                    }
                                    vhd.rightCard.clearAnimation();
                                    Animation anim = AnimationUtils.loadAnimation(context, R.anim.item_click_animation);
                                    vhd.rightCard.startAnimation(anim);
                                }
                            }
                        });
                        // 处理右侧卡片的解锁徽章
                        if (badgeIds != null && badgeIds.size() > 0 && badgeIds.contains(rightCard.id)) {
                            // Same unlock rule as the left card; a row with two badged cards is
                            // recorded twice, once under each card's id.
                            HistoryRecord record = new HistoryGameDao(context).queryById(rightCard.id);
                            if (record.getLockState() == 0 && TextUtils.isEmpty(record.getUnlockTime()) && TextUtils.isEmpty(record.getUnlockType())) {
                                vhd.rightUnlockRoot.setVisibility(View.VISIBLE);
                                if (!TextUtils.isEmpty(historyButtonText)) {
                                    vhd.rightUnlockText.setText(historyButtonText);
                                }
                                vhd.rightUnlockRoot.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (clickListener != null) {
                                            clickListener.onItemClickWithFlag(rightCard, dataPosition + 1 + "_2", true);
                                        }
                                    }
                                });
                                badgePositions.put(rightCard.id, dataPosition);
                            } else {
                                vhd.rightUnlockRoot.setVisibility(View.GONE);
                            }
                        } else {
                            vhd.rightUnlockRoot.setVisibility(View.GONE);
                        }
                    }
                    break;
                }
                case TYPE_FOOTER: {
                    FootViewHolder fvh = (FootViewHolder) holder;
                    // Cleared first so a spinner started by an earlier LOADING bind stops once the
                    // state has changed.
                    fvh.loadingIcon.clearAnimation();
                    switch (footerState) {
                        case FOOTER_STATE_MORE:
                            fvh.arrowPageLayout.setVisibility(View.VISIBLE);
                            fvh.endPageLayout.setVisibility(View.GONE);
                            fvh.loadingPageLayout.setVisibility(View.GONE);
                            break;
                        case FOOTER_STATE_LOADING:
                            fvh.arrowPageLayout.setVisibility(View.GONE);
                            fvh.endPageLayout.setVisibility(View.GONE);
                            fvh.loadingPageLayout.setVisibility(View.VISIBLE);
                            // The icon spins around its own centre. -360 turns it
                            // counter-clockwise, one turn per 1000 ms, indefinitely.
                            RotateAnimation ra = new RotateAnimation(0.0F, -360.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
                            ra.setDuration(1000L);
                            ra.setInterpolator(new LinearInterpolator());
                            ra.setRepeatCount(Animation.INFINITE);
                            fvh.loadingIcon.startAnimation(ra);
                            break;
                        case FOOTER_STATE_NO_MORE:
                            fvh.arrowPageLayout.setVisibility(View.GONE);
                            fvh.endPageLayout.setVisibility(View.VISIBLE);
                            fvh.loadingPageLayout.setVisibility(View.GONE);
                    }
                }
                default:
                // 头部不需要内容
            }
        } catch (Exception e) {
            // Any exception while binding is logged, and the holder keeps whatever it showed
            // before.
            LogUtils.error(e.getMessage());
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // context from the constructor is normally set; the parent's context is only a fallback.
        if (context == null) context = parent.getContext();
        if (inflater == null) inflater = LayoutInflater.from(context);
        switch (viewType) {
            case TYPE_HEADER:
                // The header holder wraps the same headerView instance, so nothing is inflated for
                // it.
                return new HeaderViewHolder(headerView);
            case TYPE_SINGLE_CARD:
                return new SingleCardViewHolder(inflater.inflate(R.layout.item_card_horizontal, parent, false));
            case TYPE_DOUBLE_CARD:
                return new DoubleCardViewHolder(inflater.inflate(R.layout.item_card_quadrate, parent, false));
            case TYPE_FOOTER:
                return new FootViewHolder(inflater.inflate(R.layout.item_foot_loading, parent, false));
        }
        return null;
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Runs on every attach, including when a row scrolls back into view, so rows re-animate
        // unless setAnimateOnAttach(false) was called; the footer is never animated.
        if (animateOnAttach) {
            if (holder instanceof DoubleCardViewHolder) {
                DoubleCardViewHolder vhd = (DoubleCardViewHolder) holder;
                vhd.container.clearAnimation();
                Animation anim = AnimationUtils.loadAnimation(context, R.anim.item_animation);
                vhd.container.startAnimation(anim);
            } else if (holder instanceof SingleCardViewHolder) {
                SingleCardViewHolder vhs = (SingleCardViewHolder) holder;
                vhs.container.clearAnimation();
                Animation anim = AnimationUtils.loadAnimation(context, R.anim.item_animation);
                vhs.container.startAnimation(anim);
            } else if (holder instanceof HeaderViewHolder) {
                // Uses the adapter's headerView field directly, which is this holder's item view.
                headerView.clearAnimation();
                Animation anim = AnimationUtils.loadAnimation(context, R.anim.item_header_animation);
                headerView.startAnimation(anim);
            }
        }
    }

    public void setNoAnimIds(List<String> ids) {
        noAnimIds = ids;
        notifyDataSetChanged();
    }

    /**
     * The list is held by reference and appendCards adds into it, so the caller's list grows too;
     * header and footer appear only once it is non-empty.
     */
    public void setCards(List<List<GameCard>> cardList) {
        cards = cardList;
        notifyDataSetChanged();
    }

    /**
     * 根据当前position计算实际数据索引，考虑头部和底部占位
     */
    private int getDataPosition(int realPosition) {
        // With a header every item shifts by one, and the footer maps to cards.size(), one past
        // the last row.
        if (headerView != null) return realPosition - 1;
        // Without a header only the footer slot is shifted: with 5 rows the count is 6, so
        // position 5 maps to 4 while positions 0 to 4 map to themselves.
        return (!loadingMore && realPosition == getItemCount() - 1) ? realPosition - 1 : realPosition;
    }

    public void removeBadge(String gameId) {
        try {
            if (badgeIds == null || badgePositions == null) return;
            // The id leaves badgeIds, so the rebind below hides the button, but it stays in
            // badgePositions.
            badgeIds.remove(gameId);
            // Unboxing throws if the id was never recorded, and the catch falls back to a full
            // refresh. Example: row index 2 with a header is adapter position 3.
            int pos = badgePositions.get(gameId);
            if (headerView != null) pos += 1;
            notifyItemChanged(pos);
        } catch (Exception e) {
            LogUtils.error(e.getMessage());
            notifyDataSetChanged();
        }
    }

    /**
     * Rebinding each recorded row re-reads its history record, so a game unlocked since the last
     * bind loses its button.
     */
    public void refreshBadges() {
        try {
            if (badgePositions == null || badgePositions.size() <= 0) return;
            Iterator<String> iterator = badgePositions.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                int pos = badgePositions.get(key);
                // Converts the stored row index to an adapter position by adding one when a header
                // is shown.
                if (headerView != null) pos += 1;
                notifyItemChanged(pos);
            }
        } catch (Exception e) {
            LogUtils.error(e.getMessage());
        }
    }

    public void startLoadMore() {
        try {
            // Setting the flag first makes getItemCount equal the old footer's index. Example: 5
            // rows and no header, the count drops from 6 to 5, and position 5, the footer, is
            // reported removed.
            loadingMore = true;
            notifyItemRemoved(getItemCount());
            // Handler() binds to the calling thread's looper, so this must run on a thread that
            // has one, normally the main thread.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    // After 500 ms the footer returns at the last position in the arrow state,
                    // overriding any state set in between.
                    footerState = FOOTER_STATE_MORE;
                    loadingMore = false;
                    notifyItemInserted(getItemCount() - 1);
                }
            }, 500L);
        } catch (Exception e) {
            // 忽略
        }
    }

    public int getFooterState() {
        return footerState;
    }

    // ---------- ViewHolder定义 ----------

    private class DoubleCardViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout container;
        private CardView leftCard;
        private RelativeLayout leftRoot;
        private ImageView leftImage;
        private ImageView leftHotBadge;
        private TextView leftName;
        private ImageView leftHotIcon;
        private TextView leftStarText;
        private LinearLayout leftUnlockRoot;
        private TextView leftUnlockText;
        private CardView rightCard;
        private RelativeLayout rightRoot;
        private ImageView rightImage;
        private ImageView rightHotBadge;
        private TextView rightName;
        private ImageView rightHotIcon;
        private TextView rightStarText;
        private LinearLayout rightUnlockRoot;
        private TextView rightUnlockText;

        /**
         * Each view is looked up once per inflated holder so binding only sets content; the left
         * and right halves use parallel ids.
         */
        public DoubleCardViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container);
            leftCard = itemView.findViewById(R.id.contain_left);
            leftRoot = itemView.findViewById(R.id.rv_root_left);
            leftImage = itemView.findViewById(R.id.iv_game_image_left);
            leftHotBadge = itemView.findViewById(R.id.iv_game_hot_left);
            leftName = itemView.findViewById(R.id.tv_game_name_left);
            leftHotIcon = itemView.findViewById(R.id.iv_left_hot);
            leftStarText = itemView.findViewById(R.id.tv_xing_text_left);
            leftUnlockRoot = itemView.findViewById(R.id.ll_game_lock_root_left);
            leftUnlockText = itemView.findViewById(R.id.tv_unlock_text_left);
            rightCard = itemView.findViewById(R.id.contain_right);
            rightRoot = itemView.findViewById(R.id.rv_root_right);
            rightImage = itemView.findViewById(R.id.iv_game_image_right);
            rightHotBadge = itemView.findViewById(R.id.iv_game_hot_right);
            rightName = itemView.findViewById(R.id.tv_game_name_right);
            rightHotIcon = itemView.findViewById(R.id.iv_right_hot);
            rightStarText = itemView.findViewById(R.id.tv_xing_text_right);
            rightUnlockRoot = itemView.findViewById(R.id.ll_game_lock_root_right);
            rightUnlockText = itemView.findViewById(R.id.tv_unlock_text_right);
        }
    }

    /**
     * Holds three mutually exclusive footer layouts plus the spinner icon; onBindViewHolder shows
     * exactly one layout per footer state.
     */
    public static class FootViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout endPageLayout;
        private LinearLayout loadingPageLayout;
        private LinearLayout arrowPageLayout;
        private ImageView loadingIcon;

        public FootViewHolder(View itemView) {
            super(itemView);
            endPageLayout = itemView.findViewById(R.id.ll_end_page);
            loadingPageLayout = itemView.findViewById(R.id.ll_loading_page);
            arrowPageLayout = itemView.findViewById(R.id.ll_arrow_page);
            loadingIcon = itemView.findViewById(R.id.iv_loading);
        }
    }

    /**
     * Wraps the externally supplied header view; it has no fields and nothing is bound to it.
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public boolean hasHeader() {
        return headerView != null;
    }

    public void appendCards(List<List<GameCard>> newCards) {
        try {
            // Appending to a null list is ignored, so setCards must supply the list first.
            if (cards == null || newCards == null) return;
            // Read before addAll, because afterwards the list is never empty.
            boolean wasEmpty = cards.isEmpty();
            cards.addAll(newCards);
            // New rows are inserted just before the footer. For example, with 5 rows, no header
            // and 3 appended rows, the count becomes 9 and the range starts at 9 - 3 - 1 = 5. The
            // -1 is dropped while loading more, when the footer is not counted. An empty list
            // showed no header or footer either, so then every item counted now is new.
            if (wasEmpty) notifyItemRangeInserted(0, getItemCount());
            else notifyItemRangeInserted(getItemCount() - newCards.size() - (loadingMore ? 0 : 1), newCards.size());
        } catch (Exception e) {
            // 忽略
        }
    }

    public void setFooterState(int state) {
        try {
            footerState = state;
            // The footer is the last item only while loadingMore is false; while it is true this
            // rebinds the last row, and the new state shows at the next footer bind.
            notifyItemChanged(getItemCount() - 1);
        } catch (Exception e) {
            // 忽略
        }
    }

    private class SingleCardViewHolder extends RecyclerView.ViewHolder {
        /**
         * container receives the click and attach animations, while root carries the click
         * listener.
         */
        private CardView container;
        private RelativeLayout root;
        private ImageView image;
        private ImageView hotBadge;
        private ImageView icon;
        private TextView name;
        private TextView starText;

        public SingleCardViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container);
            root = itemView.findViewById(R.id.rl_root);
            image = itemView.findViewById(R.id.iv_game_image);
            hotBadge = itemView.findViewById(R.id.iv_game_hot);
            icon = itemView.findViewById(R.id.iv_game_icon);
            name = itemView.findViewById(R.id.tv_game_name);
            starText = itemView.findViewById(R.id.tv_xing_text);
        }
    }

    public void setClickListener(OnGameClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Affects only the attach animation; click animations still play.
     */
    public void setAnimateOnAttach(boolean animate) {
        animateOnAttach = animate;
    }

    public void setHeaderView(View header) {
        headerView = header;
        // Setting a header turns attach animation back on, overriding an earlier
        // setAnimateOnAttach(false).
        animateOnAttach = true;
        // Only position 0 is announced as inserted; every other item shifts down one, which
        // getDataPosition accounts for.
        notifyItemInserted(0);
    }
}
