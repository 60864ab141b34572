/*
 * Shows a URL in a WebView with JavaScript and DOM storage turned on. newInstance stores the url
 * and title in the arguments, and onCreateView reads them back to load the page and to pass the
 * title to UrlRouter2 with each link. A host can call goBack to step back through the page
 * history.
 */
package com.ixdelin.mobile.module.common.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.util.UrlRouter2;

/**
 * An H5 page: a custom module's tab, or the page of WebViewActivity. Links the app knows
 * open its own screens through the routers; the rest load here.
 */
public class WebViewFragment extends Fragment {

    private WebView webView;

    public static WebViewFragment newInstance(String url, String title) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString("content", url);
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mcommon_fragment_web_view, container, false);
        // Final so the link handler below can pass the same title with every URL it routes.
        final String title = getArguments().getString("title");
        webView = view.findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading url because the router has handled
                // it; false lets the page load here.
                return UrlRouter2.handleUrl(view.getContext(), url, title);
            }
        });
        webView.loadUrl(getArguments().getString("content"));
        return view;
    }

    /**
     * Returns false before the view exists or when no history is left, so the caller can run its
     * own back handling.
     */
    public boolean goBack() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }
}
