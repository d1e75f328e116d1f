/*
 * Shows a water-level web page in a WebView, loading it once when the view is created and again
 * each time the fragment becomes visible, and shows a no-network panel instead when offline.
 * initView and setUserVisibleHint repeat the same steps. Each checks connectivity, builds the URL
 * with the user id appended when logged in, shows a progress dialog and loads the page through a
 * WebViewClient that closes the dialog when loading finishes. The onKeyDown methods let a host
 * walk back through the page history.
 */
package com.zenrorio.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.zenrorio.MyApplication;
import com.zenrorio.R;
import com.zenrorio.base.SuperFragment;

public class WatrerLevelFragment extends SuperFragment {
    private WebView detailWv;
    private LinearLayout noNetLl;

    @SuppressLint("JavascriptInterface")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View convertView = inflater.inflate(R.layout.water_level_fragment, container, false);
        initView(convertView);
        return convertView;
    }

    private void initView(View view) {
        detailWv = (WebView) view.findViewById(R.id.detail_wv);
        detailWv.getSettings().setJavaScriptEnabled(true);
        // LOAD_NO_CACHE means every load fetches fresh data rather than a cached copy.
        detailWv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        noNetLl = (LinearLayout) view.findViewById(R.id.no_net);

        // Connectivity is checked once here; a later switch back to this page checks it again in
        // setUserVisibleHint.
        if (isNetworkConnected(getActivity())) {
            detailWv.setVisibility(View.VISIBLE);
            noNetLl.setVisibility(View.GONE);
            String url = "https://www.shipservice.example/ship_wap/ship_water_level.html?appKey=YOUR_APP_KEY&deviceSystem=android&userId=";
            // Without a login the URL keeps an empty userId value.
            if (isLoginNoTip()) {
                url += MyApplication.getIns().getUserDbUtil().queryUserInfo().userId;
            }
            Log.d("AOAO", "url--->" + url);
            showProgressDialog(R.string.loading);
            detailWv.loadUrl(url);
            detailWv.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    dismisProgressDialog();
                }
            });
        } else {
            noNetLl.setVisibility(View.VISIBLE);
            detailWv.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true only for Back with history available, telling the caller that the key was
     * consumed.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isKeyDown = false;
        if ((keyCode == KeyEvent.KEYCODE_BACK) && detailWv.canGoBack()) {
            detailWv.goBack();
            isKeyDown = true;
        }
        return isKeyDown;
    }

    /**
     * When there is no history, the host activity is finished and false is returned.
     */
    public boolean onKeyDown() {
        boolean isKeyDown = false;
        if (detailWv.canGoBack()) {
            detailWv.goBack();
            isKeyDown = true;
        } else {
            getActivity().finish();
            isKeyDown = false;
        }
        return isKeyDown;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // The visibility hint can arrive before onCreateView has set up the views, so the
            // reload waits until detailWv exists.
            if (detailWv != null) {
                if (isNetworkConnected(getActivity())) {
                    detailWv.setVisibility(View.VISIBLE);
                    noNetLl.setVisibility(View.GONE);
                    String url = "https://www.shipservice.example/ship_wap/ship_water_level.html?appKey=YOUR_APP_KEY&deviceSystem=android&userId=";
                    if (isLoginNoTip()) {
                        url += MyApplication.getIns().getUserDbUtil().queryUserInfo().userId;
                    }
                    Log.d("AOAO", "url--->" + url);
                    showProgressDialog(R.string.loading);
                    detailWv.loadUrl(url);
                    detailWv.setWebViewClient(new WebViewClient() {
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            view.loadUrl(url);
                            return true;
                        }

                        @Override
                        public void onPageFinished(WebView view, String url) {
                            super.onPageFinished(view, url);
                            dismisProgressDialog();
                        }
                    });
                } else {
                    noNetLl.setVisibility(View.VISIBLE);
                    detailWv.setVisibility(View.GONE);
                }
            }
        }
    }

}
