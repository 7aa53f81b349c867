/*
 * Hosts a JavaScript-enabled WebView under a title bar with a back button. In initUI, the start
 * URL, an optional IWebView delegate and an optional title are read from dataIn when it is a
 * HashMap. Link clicks are first offered to the delegate. After each page load, the bar shows the
 * page's own title. Back presses walk the web history first; the on-screen back button pops this
 * fragment once no history remains.
 */
package com.alvoria.crazystar.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alvoria.crazystar.R;
import com.alvoria.sdk.base.KXFragment;
import com.alvoria.sdk.ui.SimpleButton;
import com.alvoria.sdk.utils.Utils;

import java.util.HashMap;

public class WebViewFragement extends KXFragment {

    private WebView webView;
    private TextView title;
    /**
     * Taken from the "delegate" entry of dataIn; while it is null, the WebView loads every link
     * itself.
     */
    private IWebView delegate;

    @Override
    protected int getLayoutId() {
        return R.layout.webview_fragment;
    }

    /**
     * Returns false when the press was used to go back in the page history, and true only when no
     * history remains.
     */
    @Override
    public boolean onBackPressed() {
        if(webView.canGoBack()){
            webView.goBack();
            return false;
        }
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        initUI((ViewGroup)v);
        return v;
    }
    
    @Override
    public void onDetach() {
        // Any page load still in progress is halted when the fragment detaches.
        webView.stopLoading();
        super.onDetach();
    }

    private void initUI(ViewGroup view) {
        SimpleButton goback = (SimpleButton)view.findViewById(R.id.btn_back);
        goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    // With no page history left, the back button removes this fragment from the
                    // host's stack.
                    getContext().popTopFragment();
                }
            }
        });

        SimpleButton myCoin = (SimpleButton)view.findViewById(R.id.btn_coin);
        // The coin button from the shared title bar layout is hidden on this screen.
        myCoin.setVisibility(View.INVISIBLE);

        title = (TextView)view.findViewById(R.id.center_text);
        title.setTextSize(14);

        webView = (WebView)view.findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.requestFocus(View.FOCUS_DOWN);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The delegate returns true to take over the URL; returning false lets the WebView
                // load it.
                if (delegate != null)
                    return delegate.shouldOverrideUrl(WebViewFragement.this, view, url);
                else
                    return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Overwrites any title passed in dataIn, so that title only shows until the first
                // page finishes loading.
                setTitle(webView.getTitle());
            }

        });

        // The delegate is read only when a "url" key is present, and a null or empty URL loads
        // nothing.
        if (dataIn != null) {
            if (dataIn instanceof HashMap<?, ?>) {
                HashMap<String, Object> dataMap = (HashMap<String, Object>)dataIn;
                if (dataMap != null) {
                    if (dataMap.containsKey("url")) {
                        String url = (String)dataMap.get("url");
                        delegate = (IWebView)dataMap.get("delegate");
                        if (url != null && url.length() > 0) {
                            webView.loadUrl(url);
                        }
                    }
                }
                if (dataMap.containsKey("title")) {
                    // String.valueOf turns a non-string title value into text before it is
                    // checked.
                    String s = String.valueOf(dataMap.get("title"));
                    if (!Utils.isNullOrEmpty(s)) {
                        setTitle(s);
                    }
                }
            }
        }

    }

    private void setTitle(String s) {
        title.setText(s);
    }

    /**
     * Lets the opener intercept navigation; returning true stops the WebView from loading the URL.
     */
    public interface IWebView {
        boolean shouldOverrideUrl(WebViewFragement fragement, WebView web, String url);
    } 
}
