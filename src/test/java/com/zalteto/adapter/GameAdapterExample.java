/*
 * Builds a real RecyclerView with a header, a type "1" single-card row, a two-card row and a lone
 * card row, then prints how each child view is laid out and clicks one card. It runs under
 * Robolectric with a 1200 dp tall screen, so every row and the footer are laid out as children at
 * once.
 */
package com.zalteto.adapter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalteto.R;
import com.zalteto.model.GameCard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Example of a caller: a screen with a header and three rows of cards. It prints what each row
 * shows, clicks one card and prints the callback. Run it with: mvn test -Dtest=GameAdapterExample
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class GameAdapterExample {

    @Test
    public void showGameCentre() {
        // Robolectric drives the activity through create, start and resume so it can host the
        // list.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);

        GameAdapter adapter = new GameAdapter(activity);
        TextView header = new TextView(activity);
        header.setText("Game centre");
        adapter.setHeaderView(header);
        // Every callback just prints, so the output shows which of the three the adapter chose.
        adapter.setClickListener(new GameAdapter.OnGameClickListener() {
            public void onItemClick(GameCard card, String position) {
                System.out.println("onItemClick: " + card.name + " at " + position);
            }

            public void onItemClickWithFlag(GameCard card, String position, boolean isHistory) {
                System.out.println("onItemClickWithFlag: " + card.name + " at " + position + ", " + isHistory);
            }

            public void onItemAltClick(GameCard card, String position) {
                System.out.println("onItemAltClick: " + card.name + " at " + position);
            }
        });
        // One inner list per row: Star Racer alone in the type "1" layout, two type "2" cards side
        // by side, and Sky Castle alone, whose right slot stays hidden.
        adapter.setCards(new ArrayList<>(Arrays.asList(
                Arrays.asList(card("1", "1", "Star Racer", "4.8")),
                Arrays.asList(card("2", "2", "Puzzle Town", "4.5"), card("3", "2", "Ocean Quest", "4.2")),
                Arrays.asList(card("4", "2", "Sky Castle", "3.9")))));
        list.setAdapter(adapter);
        // Idling the main looper lets the adapter bind and lay out the rows before they are read.
        shadowOf(Looper.getMainLooper()).idle();

        // Children come in adapter order here: the header, the three card rows, then the footer.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row == header) {
                System.out.println("row " + i + ": header \"" + header.getText() + "\"");
            } else if (row.findViewById(R.id.tv_game_name) != null) {
                System.out.println("row " + i + ": horizontal card " + text(row, R.id.tv_game_name) + " ("
                        + text(row, R.id.tv_xing_text) + "), cover " + shown(row, R.id.iv_game_image)
                        + ", icon " + shown(row, R.id.iv_game_icon));
            } else if (row.findViewById(R.id.contain_left) != null) {
                System.out.println("row " + i + ": left card " + text(row, R.id.tv_game_name_left) + " ("
                        + text(row, R.id.tv_xing_text_left) + "), cover " + shown(row, R.id.iv_game_image_left)
                        + "; right card " + (row.findViewById(R.id.contain_right).getVisibility() == View.VISIBLE
                        ? text(row, R.id.tv_game_name_right) + " (" + text(row, R.id.tv_xing_text_right) + "), cover "
                        + shown(row, R.id.iv_game_image_right) : "hidden"));
            } else {
                System.out.println("row " + i + ": footer, \"more\" "
                        + (row.findViewById(R.id.ll_arrow_page).getVisibility() == View.VISIBLE ? "shown" : "hidden"));
            }
        }
        // Child 2 is the two-card row, since the header and Star Racer take children 0 and 1; this
        // clicks Ocean Quest on its right.
        list.getChildAt(2).findViewById(R.id.rv_root_right).performClick();
    }

    private static GameCard card(String id, String type, String name, String starText) {
        GameCard card = new GameCard();
        card.id = id;
        card.type = type;
        card.name = name;
        card.starText = starText;
        return card;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String shown(View row, int id) {
        // The cards carry no image URLs, so this only reports whether the view holds any drawable
        // at all.
        return ((ImageView) row.findViewById(id)).getDrawable() != null ? "placeholder loaded" : "empty";
    }
}
