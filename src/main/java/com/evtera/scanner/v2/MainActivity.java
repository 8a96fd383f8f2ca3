/*
 * Launcher screen with a row of equal-width text tabs, one per TITLE_LIST entry, built in code
 * into main_tabs. PlantBaiKeFragment goes into main_container on first creation only. A tap clears
 * the whole back stack, leaving that base fragment. For tab 1 the tap then pushes HistoryFragment
 * through startFragment.
 */
package com.evtera.scanner.v2;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.evtera.scanner.HistoryFragment;
import com.evtera.scanner.PlantBaiKeFragment;
import com.evtera.scanner.R;
import com.evtera.scanner.v2.base.BaseFragmentActivity;

import java.util.Arrays;
import java.util.List;

/**
 * The launcher: opens on the encyclopedia home; its tabs, one per TITLE_LIST entry, switch
 * between the home and the history categories, which go onto the back stack.
 */
public class MainActivity extends BaseFragmentActivity {

    /**
     * The order is fixed: index 0 is the home and index 1 the history, and showPage relies on
     * these indexes.
     */
    public static final List<String> TITLE_LIST = Arrays.asList("百科", "历史");

    @Override
    protected int getContextViewId() {
        return R.id.main_container;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_main);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(getContextViewId(), new PlantBaiKeFragment()).commit();
        }
        LinearLayout tabs = findViewById(R.id.main_tabs);
        for (int i = 0; i < TITLE_LIST.size(); i++) {
            TextView tab = new TextView(this);
            tab.setText(TITLE_LIST.get(i));
            tab.setGravity(Gravity.CENTER);
            // Width 0 with weight 1 splits main_tabs evenly, half each for the two titles.
            tab.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            // Copied to a final local so the lambda captures this tab's index.
            final int page = i;
            tab.setOnClickListener(v -> showPage(page));
            tabs.addView(tab);
        }
    }

    private void showPage(int page) {
        // A null name with INCLUSIVE pops every back stack entry. The first add was not put on the
        // back stack, so the home stays and tab 0 just returns to it.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        if (page == 1) {
            startFragment(new HistoryFragment());
        }
    }
}
