/*
 * Checks the game list adapter inside a Robolectric activity: the layout each row uses, how the
 * header and footer shift positions, which listener callback a click reaches, when the unlock
 * badge shows, how the footer follows paging, and when rows animate. Every test goes through show,
 * which installs a listener that appends one string per callback to calls and lays the list out
 * synchronously, so item can fetch every row's view holder.
 */
package com.zalteto.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalteto.R;
import com.zalteto.StartGame;
import com.zalteto.db.HistoryGameDao;
import com.zalteto.model.GameCard;
import com.zalteto.model.GameConfig;
import com.zalteto.model.HistoryRecord;
import com.zalteto.utils.CacheManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The h1200dp qualifier makes the screen tall enough for every row to be laid out; item would hit
 * a null holder for a position off screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class GameAdapterTest {
    private Activity activity;
    private RecyclerView list;
    /**
     * One entry per listener call, in call order, such as "click b 2_1"; tests compare the whole
     * list at the end.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        // CacheManager is a static singleton, so without this the config cached by the badge test
        // could reach adapters in later tests.
        CacheManager.getInstance(StartGame.getContext()).put("GAME_CENTER_CONFIG", null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
    }

    @Test
    public void gameListShowsEachRowInItsLayout() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof StartGame);
        // Three rows: a type "1" single card, a full type "2" pair, and a lone type "2" card.
        show(new GameAdapter(activity), row(card("a", "1")), row(card("b", "2"), card("c", "2")), row(card("d", "2")));

        View single = item(0);
        assertEquals("name a", text(single, R.id.tv_game_name));
        assertEquals("stars a", text(single, R.id.tv_xing_text));
        assertNotNull(((ImageView) single.findViewById(R.id.iv_game_image)).getDrawable());
        assertNotNull(((ImageView) single.findViewById(R.id.iv_game_icon)).getDrawable());
        View pair = item(1);
        assertEquals("name b", text(pair, R.id.tv_game_name_left));
        assertEquals("stars c", text(pair, R.id.tv_xing_text_right));
        assertNotNull(((TextView) pair.findViewById(R.id.tv_game_name_right)).getTypeface());
        assertNotNull(((ImageView) pair.findViewById(R.id.iv_game_image_left)).getDrawable());
        View half = item(2);
        assertEquals("name d", text(half, R.id.tv_game_name_left));
        // With one card in a pair-layout row, the right slot is GONE rather than just empty.
        assertEquals(View.GONE, half.findViewById(R.id.contain_right).getVisibility());
    }

    @Test
    public void headerShiftsRowsDown() {
        GameAdapter adapter = new GameAdapter(activity);
        TextView header = new TextView(activity);
        adapter.setHeaderView(header);
        show(adapter, row(card("a", "1")), row(card("b", "2")));

        assertTrue(adapter.hasHeader());
        // 4 = header + 2 card rows + footer.
        assertEquals(4, adapter.getItemCount());
        assertEquals(header, item(0));
        assertEquals("name a", text(item(1), R.id.tv_game_name));
        assertEquals("name b", text(item(2), R.id.tv_game_name_left));
    }

    @Test
    public void clicksReportCardAndRowAndAreRoutedByIdLists() {
        GameAdapter adapter = new GameAdapter(activity);
        // c is in both id lists and d only in the alternate list; a and b are in neither.
        adapter.setNoAnimIds(Arrays.asList("c"));
        adapter.setAlternateIds(Arrays.asList("c", "d"));
        show(adapter, row(card("a", "1")), row(card("b", "2"), card("c", "2")), row(card("d", "2")));

        // Positions are the 1-based row number, plus _1 or _2 for the left or right card of a pair
        // row: a gives "1", b "2_1", d "3_1".
        click(item(0).findViewById(R.id.rl_root));
        click(item(1).findViewById(R.id.rv_root_left));
        // Repeating at once, inside ClickUtils' 500 ms window, adds no second entry for b; b's
        // left container is still expected to be animating.
        item(1).findViewById(R.id.rv_root_left).performClick();
        assertNotNull(item(1).findViewById(R.id.contain_left).getAnimation());
        click(item(1).findViewById(R.id.rv_root_right));
        click(item(2).findViewById(R.id.rv_root_left));
        // c, in both lists, reaches onItemClickWithFlag with false; d, only alternate, reaches
        // onItemAltClick; a and b reach onItemClick.
        assertEquals(Arrays.asList("click a 1", "click b 2_1", "flag c 2_2 false", "alt d 3_1"), calls);
    }

    @Test
    public void unlockBadgeShowsForLockedCardsWithoutUnlockInfo() {
        // Each save opens and closes its own connection, so the rows are in the database file
        // before show runs.
        HistoryGameDao dao = new HistoryGameDao(activity);
        dao.save("a", new HistoryRecord(0, null, null));
        dao.save("b", new HistoryRecord(0, "2026-12-01", "ad"));
        dao.save("c", new HistoryRecord(1, null, null));
        GameAdapter adapter = new GameAdapter(activity);
        // A mutable ArrayList, since removeBadge later takes "a" out of this same list.
        adapter.setBadgeIds(new ArrayList<>(Arrays.asList("a", "b", "c", "d")));
        // Expected badges: a has state 0 and no unlock info, and d has no row so the DAO default
        // applies; b has unlock info, c has state 1.
        show(adapter, row(card("a", "2"), card("b", "2")), row(card("c", "2"), card("d", "2")));

        assertEquals(View.VISIBLE, item(0).findViewById(R.id.ll_game_lock_root_left).getVisibility());
        assertEquals(activity.getString(R.string.unlock), text(item(0), R.id.tv_unlock_text_left));
        assertEquals(View.GONE, item(0).findViewById(R.id.ll_game_lock_root_right).getVisibility());
        assertEquals(View.GONE, item(1).findViewById(R.id.ll_game_lock_root_left).getVisibility());
        assertEquals(View.VISIBLE, item(1).findViewById(R.id.ll_game_lock_root_right).getVisibility());
        item(0).findViewById(R.id.ll_game_lock_root_left).performClick();
        // A badge click reports through onItemClickWithFlag with true.
        assertEquals(Arrays.asList("flag a 1_1 true"), calls);

        adapter.removeBadge("a");
        // Idling lets the list rebind after removeBadge; only a's badge goes, while d's in the
        // next row stays.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, item(0).findViewById(R.id.ll_game_lock_root_left).getVisibility());
        assertEquals(View.VISIBLE, item(1).findViewById(R.id.ll_game_lock_root_right).getVisibility());

        GameConfig config = new GameConfig();
        config.historyButtonText = "Watch to unlock";
        CacheManager.getInstance(activity).put("GAME_CENTER_CONFIG", config);
        // Built after the config is cached, this adapter labels its badge with historyButtonText
        // instead of the default string.
        GameAdapter configured = new GameAdapter(activity);
        configured.setBadgeIds(new ArrayList<>(Arrays.asList("d")));
        show(configured, row(card("c", "2"), card("d", "2")));
        assertEquals("Watch to unlock", text(item(0), R.id.tv_unlock_text_right));
    }

    @Test
    public void removeBadgeWithoutRecordedPositionRefreshesAll() {
        GameAdapter adapter = new GameAdapter(activity);
        List<String> ids = new ArrayList<>(Arrays.asList("a"));
        adapter.setBadgeIds(ids);
        show(adapter, row(card("b", "2")));
        final int[] fullRefreshes = {0};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                fullRefreshes[0]++;
            }
        });

        adapter.removeBadge("a");
        assertEquals(1, fullRefreshes[0]);
        // The adapter removes the id from the very list passed to setBadgeIds.
        assertTrue(ids.isEmpty());
    }

    @Test
    public void historyRecordIsStoredByGameId() {
        new HistoryGameDao(activity).save("a", new HistoryRecord(2, "2026-12-01", "ad"));

        HistoryRecord stored = new HistoryGameDao(activity).queryById("a");
        assertEquals(2, stored.getLockState());
        assertEquals("2026-12-01", stored.getUnlockTime());
        assertEquals("ad", stored.getUnlockType());
        HistoryRecord unknown = new HistoryGameDao(activity).queryById("x");
        assertEquals(0, unknown.getLockState());
        assertNull(unknown.getUnlockTime());
        assertNull(unknown.getUnlockType());
    }

    @Test
    public void footerFollowsStateAndPaging() {
        GameAdapter adapter = new GameAdapter(activity);
        // Two rows and no header, so the footer sits at position 2.
        show(adapter, row(card("a", "1")), row(card("b", "2")));

        adapter.setFooterState(GameAdapter.FOOTER_STATE_LOADING);
        shadowOf(Looper.getMainLooper()).idle();
        assertFooter(2, R.id.ll_loading_page);
        assertNotNull(item(2).findViewById(R.id.iv_loading).getAnimation());
        adapter.setFooterState(GameAdapter.FOOTER_STATE_NO_MORE);
        shadowOf(Looper.getMainLooper()).idle();
        assertFooter(2, R.id.ll_end_page);
        assertEquals(GameAdapter.FOOTER_STATE_NO_MORE, adapter.getFooterState());

        // startLoadMore takes the footer out of the count, leaving 2 items for the two rows.
        adapter.startLoadMore();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, adapter.getItemCount());
        // The appended row lands at position 2, right after the existing rows.
        adapter.appendCards(Arrays.asList(row(card("c", "2"))));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("name c", text(item(2), R.id.tv_game_name_left));
        // About 500 ms after the append, the state reads MORE and the footer, back at 3, shows the
        // arrow.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(GameAdapter.FOOTER_STATE_MORE, adapter.getFooterState());
        assertFooter(3, R.id.ll_arrow_page);

        // Appending without startLoadMore inserts before the footer, which moves to 4.
        adapter.appendCards(Arrays.asList(row(card("d", "2"))));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("name d", text(item(3), R.id.tv_game_name_left));
        assertFooter(4, R.id.ll_arrow_page);

        // With a header but no rows the adapter reports no items, so appending one row inserts
        // header, row and footer together: 3 items from 0.
        GameAdapter empty = new GameAdapter(activity);
        empty.setHeaderView(new TextView(activity));
        show(empty);
        final List<String> inserted = new ArrayList<>();
        empty.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            public void onItemRangeInserted(int start, int count) {
                inserted.add(start + "+" + count);
            }
        });
        empty.appendCards(Arrays.asList(row(card("a", "2"))));
        assertEquals(Arrays.asList("0+3"), inserted);
    }

    @Test
    public void cardsAndHeaderAnimateWhenAttachedUnlessTurnedOff() {
        GameAdapter adapter = new GameAdapter(activity);
        TextView header = new TextView(activity);
        adapter.setHeaderView(header);
        show(adapter, row(card("a", "1")), row(card("b", "2")));
        assertNotNull(header.getAnimation());
        assertNotNull(item(1).findViewById(R.id.container).getAnimation());
        assertNotNull(item(2).findViewById(R.id.container).getAnimation());

        GameAdapter still = new GameAdapter(activity);
        still.setAnimateOnAttach(false);
        show(still, row(card("a", "1")), row(card("b", "2")));
        // No header here, so positions 0 and 1 are the two card rows.
        assertNull(item(0).findViewById(R.id.container).getAnimation());
        assertNull(item(1).findViewById(R.id.container).getAnimation());
    }

    @SafeVarargs
    private final void show(GameAdapter adapter, List<GameCard>... rows) {
        // Replaces any listener with one that logs "click", "flag" or "alt" with the card id, the
        // position and, for flag, the boolean.
        adapter.setClickListener(new GameAdapter.OnGameClickListener() {
            public void onItemClick(GameCard card, String position) {
                calls.add("click " + card.id + " " + position);
            }

            public void onItemClickWithFlag(GameCard card, String position, boolean isHistory) {
                calls.add("flag " + card.id + " " + position + " " + isHistory);
            }

            public void onItemAltClick(GameCard card, String position) {
                calls.add("alt " + card.id + " " + position);
            }
        });
        // Copied into an ArrayList because Arrays.asList is fixed-size; the outer list has one
        // entry per row.
        adapter.setCards(new ArrayList<>(Arrays.asList(rows)));
        list.setAdapter(adapter);
        // Laid out at once: Robolectric runs a view animation to its end when the looper idles.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 1200);
    }

    /** Waits out ClickUtils' interval since the last accepted click, then clicks. */
    private void click(View view) {
        // ClickUtils rejects only when now - last < 500, so after idling exactly 500 ms the next
        // click passes: last 1000 and now 1500 gives 500.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        view.performClick();
    }

    private View item(int position) {
        // Throws if the position has no laid-out holder; the layout done in show gives every row
        // one.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private void assertFooter(int position, int shownPart) {
        // Exactly one of the arrow, loading and end parts must be VISIBLE, and the other two GONE.
        for (int part : new int[]{R.id.ll_arrow_page, R.id.ll_loading_page, R.id.ll_end_page}) {
            assertEquals(part == shownPart ? View.VISIBLE : View.GONE, item(position).findViewById(part).getVisibility());
        }
    }

    private static List<GameCard> row(GameCard... cards) {
        return Arrays.asList(cards);
    }

    private static GameCard card(String id, String type) {
        GameCard card = new GameCard();
        card.id = id;
        card.type = type;
        // Name and stars are derived from the id, so assertions can expect "name a" or "stars c".
        card.name = "name " + id;
        card.starText = "stars " + id;
        return card;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
