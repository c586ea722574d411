/*
 * Shows a web page chosen by the type extra and hands it the session token. Types 0 and 1 load
 * fixed pages and, once each page finishes, call the page's ondata function with the token, plus
 * the room id for type 1. Type 2 treats the token extra itself as the url, and any other type,
 * including the -1 default, loads nothing. The button closes the activity with RESULT_OK and, for
 * type 1, sends the token and room to native code on the GL thread.
 */
package org.cocos2dx.cpp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.ys.rmmushi.mz.R;

import org.cocos2dx.lib.Cocos2dxHelper;

public class NoticeWebActivity extends Activity{
	
	private WebView webView = null;
	private String token;
	private int type = -1;
	private String room = "";
	@Override
	@SuppressLint("JavascriptInterface")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setFormat(PixelFormat.RGBA_8888);
		setContentView(R.layout.notice_web_layout);
		this.token = getIntent().getStringExtra("token");
		this.type = getIntent().getIntExtra("type", -1);
		this.room = getIntent().getStringExtra("room");
		this.webView = (WebView)findViewById(R.id.webView);
		
		//设置和js交互
		WebSettings   webSettings   =  this.webView.getSettings(); 
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(false);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		if(type==0){
			this.webView.loadUrl("http://m.portal.example");
		}
		else if(type==1){
			this.webView.loadUrl("http://m.portal.example/mobile/room/joinRoom");
		}
		else if(type==2){
			this.webView.loadUrl(token);
		}
		
		this.webView.setWebViewClient(new WebViewClient(){
			//重写shouldOverrideUrlLoading方法，使点击链接后不使用其他的浏览器打开。
			@Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false keeps link navigation inside this WebView instead of handing it
                // to another browser.
                return false;
            }

            @Override
            public void onPageFinished(WebView view,String url){
                super.onPageFinished(view,url);
                if(type==0){
                    // Token and room are placed between double quotes as they are, so the values
                    // must not contain quotes or backslashes for the script to stay valid.
                    String script = "javascript:ondata({";
                    script+="\"token\"";
                    script+=":";
                    script+="\"";
                    script+=token;
                    script+="\"";
                    script+="})";
                	webView.loadUrl(script);
                }
                else if(type==1){
                    String script = "javascript:ondata({";
                    script+="\"token\"";
                    script+=":";
                    script+="\"";
                    script+=token;
                    script+="\"";
                    script+=",";
                    script+="\"room_id\"";
                    script+=":";
                    script+="\"";
                    script+=room;
                    script+="\"";
                    script+="})";
                	webView.loadUrl(script);
                }
            }
		});
		
		Button btn = (Button)findViewById(R.id.button);
		btn.setOnClickListener(new View.OnClickListener () {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				// The result intent carries no extras, so callers only see RESULT_OK.
				NoticeWebActivity.this.setResult(RESULT_OK,intent);
				NoticeWebActivity.this.finish();
				if(type==1){
					Cocos2dxHelper.runOnGLThread(new Runnable () {
						@Override
						public void run () {
							// The two values are joined with a comma: token "abc" and room "12"
							// give "abc,12", and a missing room extra becomes the text "null".
							String signUpTokenAndRoomId = token + "," + room;
							AppActivity.respondAction(ActionType.CloseWab, signUpTokenAndRoomId);
							
						}
					});
				}
			}
			
		});
	}

}
