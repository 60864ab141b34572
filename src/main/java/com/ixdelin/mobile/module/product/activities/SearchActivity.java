/*
 * Runs product searches and pages the results into a list or grid. When opened with nothing to
 * search, it shows earlier keywords instead. Every search call resets the results and paging state
 * and increments searchId; loadMore then fetches pages with the keyword, categoryId and tags, and
 * drops replies whose search id is old. The filter dialog sets the category and tags and reruns
 * the current keyword. The layout choice is saved through SearchHistory and applied at start and
 * on each toggle. The search button, the keyboard search action and history taps all lead to
 * search.
 */
package com.ixdelin.mobile.module.product.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.common.models.Product;
import com.ixdelin.mobile.module.common.util.Logger;
import com.ixdelin.mobile.module.common.util.ProductFilterDialog;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.adapter2.CartReloader;
import com.ixdelin.mobile.module.product.adapter.ProductListAdapter;
import com.ixdelin.mobile.module.product.adapter2.SearchHistory;
import com.ixdelin.mobile.module.product.api.ProductApiClient;

import java.util.ArrayList;

/**
 * Product search: the keyword ("search", or typed), narrowed by the filter's category and tags
 * ("tag" from a link); earlier keywords are offered until a search runs. Results page on.
 */
public class SearchActivity extends BaseActivity {

    private static final int PAGE_SIZE = 15;

    private final ArrayList<Product> products = new ArrayList<>();
    /**
     * Sent with every search request; starts from the "tag" extra and is replaced by the filter's
     * selected tags.
     */
    private final ArrayList<String> tags = new ArrayList<>();
    private EditText input;
    private View historyLayout;
    private ListView historyList;
    private RecyclerView resultList;
    private ProductListAdapter adapter;
    /**
     * The keyword of the current search; it may be empty, which searches by category and tags
     * only.
     */
    private String keyword = "";
    /**
     * Stays 0 until the filter is applied.
     */
    private int categoryId;
    /**
     * -1 until the current search's first reply; reset by each search.
     */
    private int total = -1;
    private boolean loading;
    /** Counts the searches, so an earlier search's late answer is dropped. */
    private int searchId;
    private ProductFilterDialog filterDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mproduct_activity_search);
        input = findViewById(R.id.search_input);
        historyLayout = findViewById(R.id.history_layout);
        historyList = findViewById(R.id.history_list);
        resultList = findViewById(R.id.recycler_view);
        adapter = new ProductListAdapter(this, products, true);
        resultList.setAdapter(adapter);
        // Must follow setAdapter-side setup because applyLayout calls methods on adapter.
        applyLayout(SearchHistory.getLayout(this));
        resultList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                if (!view.canScrollVertically(1)) {
                    loadMore();
                }
            }
        });
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.search_go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search(input.getText().toString().trim());
            }
        });
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(input.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.layout_toggle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches between 0 (list) and 1 (grid) and saves the choice before applying it.
                int layout = SearchHistory.getLayout(SearchActivity.this) == 0 ? 1 : 0;
                SearchHistory.setLayout(SearchActivity.this, layout);
                applyLayout(layout);
            }
        });
        findViewById(R.id.filter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built on the first tap and reused on later taps.
                if (filterDialog == null) {
                    filterDialog = new ProductFilterDialog(SearchActivity.this, false, new ProductFilterDialog.OnFilterAppliedListener() {
                        @Override
                        public void onFilterApplied(int category, ArrayList<String> selectedTags, int categoryLevel) {
                            categoryId = category;
                            tags.clear();
                            tags.addAll(selectedTags);
                            // Reruns the last searched keyword, not the text currently in the
                            // input.
                            search(keyword);
                        }
                    });
                }
                filterDialog.show();
            }
        });
        findViewById(R.id.history_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchHistory.clearKeywords(SearchActivity.this);
                // Redraws the now-empty history; showHistory also hides the results.
                showHistory();
            }
        });
        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is the keyword string from the history adapter.
                String word = (String) parent.getItemAtPosition(position);
                input.setText(word);
                search(word);
            }
        });
        String tag = getIntent().getStringExtra("tag");
        if (!TextUtils.isEmpty(tag)) {
            tags.add(tag);
        }
        String word = getIntent().getStringExtra("search");
        // Results open if either a keyword or a tag was passed; e.g. a tag alone runs search("")
        // with that tag.
        if (!TextUtils.isEmpty(word) || !tags.isEmpty()) {
            input.setText(word);
            // A null keyword becomes an empty string because keyword is sent to searchProducts.
            search(word == null ? "" : word);
        } else {
            showHistory();
        }
    }

    private void showHistory() {
        historyLayout.setVisibility(View.VISIBLE);
        resultList.setVisibility(View.GONE);
        historyList.setAdapter(new ArrayAdapter<>(this, R.layout.mproduct_item_search_history, SearchHistory.getKeywords(this)));
    }

    private void applyLayout(int layout) {
        // Layout 0 is a single-column list; any other value is a two-column grid.
        adapter.setProductStyle(layout);
        adapter.setLayoutMode(layout == 0);
        resultList.setLayoutManager(layout == 0 ? new LinearLayoutManager(this) : new GridLayoutManager(this, 2));
        adapter.notifyDataSetChanged();
    }

    private void search(String word) {
        keyword = word;
        searchId++;
        // Empty keywords are searched but not saved in the history.
        if (!TextUtils.isEmpty(word)) {
            SearchHistory.addKeyword(this, word);
        }
        historyLayout.setVisibility(View.GONE);
        resultList.setVisibility(View.VISIBLE);
        // Results and paging state are cleared before loading, so the new search starts at skip 0.
        products.clear();
        // The header stays off while loading; a reply turns it on only when nothing was found.
        adapter.setHasHeader(false);
        total = -1;
        // Cleared so an older request still in flight does not block this search; that request's
        // reply is dropped by the searchId check.
        loading = false;
        adapter.notifyDataSetChanged();
        loadMore();
    }

    private void loadMore() {
        if (loading || (total >= 0 && products.size() >= total)) {
            return;
        }
        loading = true;
        // Captures the search this request belongs to.
        final int searched = searchId;
        ProductApiClient.getInstance().searchProducts(keyword, categoryId, tags, products.size(), PAGE_SIZE,
                new ProductApiClient.ResultCallback<MaxResponse<Product>>() {
                    @Override
                    public void onSuccess(MaxResponse<Product> result) {
                        // Example: the user searches "a", then "b"; the reply for "a" carries
                        // searched 1 while searchId is 2, so it is ignored and "b" keeps its own
                        // loading state.
                        if (searched != searchId) {
                            return;
                        }
                        loading = false;
                        // Every reply replaces the total, so later pages stop at the latest count.
                        total = result.getCount();
                        products.addAll(result.getResults());
                        // The header is shown only when the current search has no products after a
                        // reply.
                        adapter.setHasHeader(products.isEmpty());
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(Throwable e) {
                        // An old search's failure leaves the current loading state alone, but the
                        // error is still shown.
                        if (searched == searchId) {
                            loading = false;
                        }
                        Logger.showError(SearchActivity.this, e);
                    }
                });
    }

    /** A product was chosen in the results: its detail opens. */
    public void onProductSelected(Product product) {
        Intent intent = new Intent(this, ProductDetailActivity.class);
        // The "id" extra is what ProductDetailActivity reads to load the product.
        intent.putExtra("id", product.getId());
        startActivity(intent);
    }

    /** The cart changed: the cards show the counts in the cart again. */
    public void refreshCart() {
        CartReloader.reload(this, new Runnable() {
            @Override
            public void run() {
                // Runs after the cart reload so the result cards show the new counts.
                adapter.notifyDataSetChanged();
            }
        });
    }
}
