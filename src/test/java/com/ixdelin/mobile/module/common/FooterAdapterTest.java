/*
 * Checks that FooterViews wraps a paged list's adapter in a HeaderFooterAdapter. The wrapper adds
 * one footer row after the inner rows and passes the inner adapter's changes on to its own
 * observers.
 */
package com.ixdelin.mobile.module.common;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.common.adapter.HeaderFooterAdapter;
import com.ixdelin.mobile.module.common.util.FooterViews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The "loading more" footer that paged lists wrap their adapter in. */
@RunWith(RobolectricTestRunner.class)
public class FooterAdapterTest {

    /**
     * A minimal inner adapter whose row count the test sets directly; its rows are empty views.
     */
    private static class Rows extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        int count = 3;

        @Override
        public int getItemCount() {
            return count;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(new View(parent.getContext())) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }
    }

    @Test
    public void footerIsTheLastRowAndFollowsTheInnerList() {
        Rows rows = new Rows();
        HeaderFooterAdapter adapter = FooterViews.createFooterAdapter(RuntimeEnvironment.getApplication(), rows);
        // A one-element array, so the anonymous observer can record the call.
        final boolean[] changed = {false};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changed[0] = true;
            }
        });

        // Three inner rows plus the footer.
        assertEquals(4, adapter.getItemCount());
        // The footer at the last position has view type -2, and the inner rows keep type 0.
        assertEquals(-2, adapter.getItemViewType(3));
        assertEquals(0, adapter.getItemViewType(2));

        rows.count = 5;
        // An insert in the inner list reaches the wrapper's observers as onChanged, and the footer
        // moves to position 5.
        rows.notifyItemRangeInserted(3, 2);
        assertTrue(changed[0]);
        assertEquals(-2, adapter.getItemViewType(5));
    }
}
