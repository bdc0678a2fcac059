package com.welrivan.mall.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.welrivan.mall.R;

/**
 * 网页: shows the page of the "url" argument under the "title" argument (the agreement, help,
 * about-us and feedback pages). The back area finishes the host activity.
 */
public class WebFragment extends BaseFragment implements View.OnClickListener {
	private Activity activity;
	private TextView headerTitle;
	private WebView webView;
	private String url;

	@Override
	protected View onCreateView(Bundle savedInstanceState) {
		View view = View.inflate(getActivity(), R.layout.fragment_web, null);
		activity = getActivity();
		Bundle bundle = getArguments();
		// Arguments must be set, with "url" and "title". The page is loaded later, in initData.
		url = bundle.getString("url");
		headerTitle = (TextView) view.findViewById(R.id.title_middle);
		headerTitle.setText(bundle.getString("title"));
		view.findViewById(R.id.title_left_area).setOnClickListener(this);
		webView = (WebView) view.findViewById(R.id.web);
		return view;
	}

	@Override
	protected void initData() {
		// The same WebView setup as HostingFragment's agreement page.
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		// The shown pages may run scripts and open windows without a user gesture.
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		// The page is zoomed out until its content fits the width of the screen.
		settings.setLoadWithOverviewMode(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links open inside this WebView rather than in a browser.
				view.loadUrl(url);
				// Returning true tells the WebView that the load has been handled here.
				return true;
			}
		});
		webView.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_left_area:
				activity.finish();
				break;
			default:
				break;
		}
	}
}
