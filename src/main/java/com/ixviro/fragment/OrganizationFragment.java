/*
 * Fetches a page address from the backend and shows it in an embedded WebView with a back button.
 * onActivityCreated posts the stored user id and session key, and the reply handler either shows
 * the server's message or sets up the WebView and loads the returned page. It also installs a
 * client that keeps same-host links in the view and hides the back button on the business landing
 * page. onCreateView must run first, because it sets the WebView, preferences and button that the
 * later steps read.
 */
package com.ixviro.fragment;

import android.content.SharedPreferences;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.ixviro.R;

import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.ViewInject;

public class OrganizationFragment extends Fragment {

	/**
	 * Static, so it holds the WebView from the most recently created view and is shared by every
	 * instance of this fragment.
	 */
	public static WebView mWebView;
	private SharedPreferences share;
	/**
	 * Page address returned by the server; it stays empty until a successful reply and then serves
	 * as the reference host for link handling.
	 */
	private String H5Url="";
	private ImageView backImageView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.activity_main, container, false);
		mWebView = (WebView) v.findViewById(R.id.webview);
		// Private preferences file whose userId and sessionkey entries become the request
		// parameters.
		share = getActivity().getSharedPreferences("userInfo",getActivity().MODE_PRIVATE);
		backImageView = (ImageView) v.findViewById(R.id.index_back);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The request starts here rather than in onCreateView, so the WebView and preferences are
		// already assigned when the reply arrives.
		GetOrganizationData();
		backImageView.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View view) {
				// With no history the tap does nothing.
				if (mWebView.canGoBack()) {
					mWebView.goBack();
				}
			}
		});
	}
	
	/**
	 * 获取数据
	 */
	private void GetOrganizationData() {
		HttpConfig config = new HttpConfig();
		KJHttp kjh = new KJHttp(config);
		kjh.cleanCache();
		HttpParams params = new HttpParams();
		// Missing preference entries are sent as "0".
		params.put("userid",share.getString("userId", "0"));
		params.put("token",share.getString("sessionkey","0"));
		kjh.post("https://www.edu-portal.example/app/business/getBusinessUrl",params,new HttpCallBack() {
							public void onSuccess(String t) {
									super.onSuccess(t);
									try {
											JSONObject jsonObject = new JSONObject(t);
											// The success flag is read as text, so a JSON true and
											// the string "true" both pass. A missing key throws
											// and ends up in the catch below.
											if (jsonObject.getString("success").equals("true")) {
												// A non-string url value throws ClassCastException,
												// which the catch below only logs.
												H5Url = (String) jsonObject.get("url");
												mWebView.getSettings().setJavaScriptEnabled(true);
												
												mWebView.getSettings().setPluginState(  
									                    WebSettings.PluginState.ON);
												
												mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
												
										        mWebView.getSettings().setAllowFileAccess(false);

										        mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
										        
//										      WebSettings是mWebView的设置，setUseWideViewPort是可以让mWebView支持html里面的viewport，
//										      setLoadWithOverviewMode是让mWebView可以自适应屏幕

										        mWebView.getSettings().setLoadWithOverviewMode(true);  
										        mWebView.getSettings().setUseWideViewPort(true); 
										        
										        
										        String url = "https://www.edu-portal.example/app/user/applogin?userid=" + share.getString("userId", "") + "&url="
														+ "http://www.edu-portal.example/app/business/businessJsp";
										        
										        mWebView.loadUrl(H5Url);
										        
										        WebViewClient wvc = new WebViewClient(){
										        	@Override  
										        	public boolean shouldOverrideUrlLoading(WebView view, String url) {  
										        		// 只在本页的站点内打开，其他链接交给浏览器
										        		if (Uri.parse(H5Url).getHost().equals(Uri.parse(url).getHost())) {
										        			// Example: if the loaded page's host is h and a link
										        			// also points to h, it opens here. A link to another
										        			// host goes to an ACTION_VIEW intent instead.
										        			mWebView.loadUrl(url);
										        		} else {
										        			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
										        		}
										        	  
										        		// Returning true in both branches means the WebView
										        		// never follows a link by itself.
										        		return true;  
										        	}  
										        	
										        	@Override
										        	public void onPageFinished(WebView view, String url) {
										        		super.onPageFinished(view, url);
										        		// A substring test, so any address containing the
										        		// landing page path, query strings included, hides
										        		// the back button.
										        		if (url.contains(
														"http://www.edu-portal.example/app/business/businessJsp")) {
										        			backImageView.setVisibility(View.GONE);
														} else {
															backImageView.setVisibility(View.VISIBLE);
														}
										        	}

										        };
										        
										        mWebView.setWebViewClient(wvc);
											} else {
												// On a non-success reply the server's msg text is
												// shown and the WebView is left unconfigured.
												ViewInject.toast(jsonObject.get("msg").toString());
											}
									} catch (Exception ex) {
										// Parse errors are only logged, so the user sees an empty
										// WebView.
										ex.printStackTrace();
									}
							}
							// Network failures are passed to the base callback only, with no
							// message to the user.
							public void onFailure(int errorNo, String strMsg) {
								super.onFailure(errorNo, strMsg);
							}
						});
	}

}
