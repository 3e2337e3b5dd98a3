/*
 * Builds a slide-out banner panel over an Activity and fills its WebView with HTML fetched from a
 * banner server. Initialize must run first. It builds one request URL per orientation and inflates
 * the top or bottom layout. It also keeps the panel views and sets up the WebView callbacks.
 * LoadBannerImage then closes the panel and fetches JSON for the chosen orientation. It puts the
 * decoded HTML into the WebView and resizes the panel, and onPageFinished reopens it. Visibility
 * switches the panel between shown and GONE.
 */
package com.belnenex.banner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.belnenex.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class Banner {
	private static String TAG = "BANNER";
	
	private View m_bannerBorderImg;
	private View m_panelHandleBtn;
	private ImageButton m_pannelCloseButton;
	
	private WebView m_webView;
	private String m_bannerURL_PORTRAIT;
	private String m_bannerURL_LANDSCAPE;
	/**
	 * Used by the close button, the WebView callbacks and every public method, and each of them
	 * dereferences it, so none may be called before Initialize.
	 */
	private Panel m_panel;
	
	/**
	 * TOP selects the picto_banner_topdown layout; any other value selects picto_banner_downtop.
	 */
	public static enum BANNER_POSITION_TYPE {
		TOP,
		BOTTOM
	}
	
	/**
	 * The number is sent as the flag query parameter, so PORTRAIT sends 1 and LANDSCAPE sends 2.
	 */
	public static enum BANNER_ORIENTATION_TYPE {
        PORTRAIT(1),
        LANDSCAPE(2);

        private int m_value;

        private BANNER_ORIENTATION_TYPE(int value) {
            m_value = value;
        }

        public int get() {
            return m_value;
        }
    }
	
	/**
	 * Needs the host app to ship the named layouts and views, and must be called once before
	 * LoadBannerImage or Visibility.
	 */
	public void Initialize(final Activity parentActivity, BANNER_POSITION_TYPE banner_position_type, Utils.BANNER_MARKET_TYPE market_type, int cpcode, int gameid) {
		
		/// 기기 해상도를 가져온다.
		DisplayMetrics dm = new DisplayMetrics();
		// Both URLs get the same widthPixels and heightPixels measured here, so a 480x800 screen
		// sends dwidth=480&dheight=800 in the landscape URL too; only flag differs.
		parentActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		/// 단말언어 국가코드를 가져온다. 
		String strLanguage = parentActivity.getResources().getConfiguration().locale.getLanguage();
        
		/// PORTRAIT 모드의 배너 URL을 생성
		m_bannerURL_PORTRAIT = generateBannerURL(parentActivity, market_type, cpcode, gameid, dm.widthPixels, dm.heightPixels, strLanguage, BANNER_ORIENTATION_TYPE.PORTRAIT);
        
        /// LANDSCAPE 모드의 배너 URL을 생성
		m_bannerURL_LANDSCAPE = generateBannerURL(parentActivity, market_type, cpcode, gameid, dm.widthPixels, dm.heightPixels, strLanguage, BANNER_ORIENTATION_TYPE.LANDSCAPE);
        
        Log.d(TAG, "Portrait " + m_bannerURL_PORTRAIT);
        Log.d(TAG, "Landscape " + m_bannerURL_LANDSCAPE);
        
        /// 팝업이 보여지는 방향에 따른 설정이 다름...
        String layoutname = banner_position_type == BANNER_POSITION_TYPE.TOP ?  "picto_banner_topdown" : "picto_banner_downtop";	        
        
		/// 리소스에 접근할 수 있는 ID들을 생성
		int topPanelresId      = parentActivity.getResources().getIdentifier("picto_banner_topPanel", "id", parentActivity.getPackageName());	
		// Ids are looked up by name at run time, and getIdentifier returns 0 for a missing name,
		// after which the inflate or findViewById steps below get nothing usable.
		int borderImgresId     = parentActivity.getResources().getIdentifier("picto_banner_borderImg", "id", parentActivity.getPackageName());
		int panelHandleresId   = parentActivity.getResources().getIdentifier("picto_banner_panelHandle", "id", parentActivity.getPackageName());
		int pannelcloseresId   = parentActivity.getResources().getIdentifier("picto_banner_pannelClose", "id", parentActivity.getPackageName());
		int webviewresId	   = parentActivity.getResources().getIdentifier("picto_banner_webview", "id", parentActivity.getPackageName());
        int layoutId 	       = parentActivity.getResources().getIdentifier(layoutname, "layout", parentActivity.getPackageName());
        
        /// 배너용 레이아웃을 생성
        View bannerView = ((LayoutInflater) parentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(layoutId, null);
        // FILL_PARENT params make the banner layer cover the whole content area on top of the
        // activity's own views.
        parentActivity.addContentView(bannerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        
        /// 패널 초기화
        m_panel = (Panel) bannerView.findViewById(topPanelresId);        
		m_bannerBorderImg = bannerView.findViewById(borderImgresId);
        m_panelHandleBtn = bannerView.findViewById(panelHandleresId);
        m_pannelCloseButton = (ImageButton)bannerView.findViewById(pannelcloseresId);
        
        m_pannelCloseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing only collapses the panel; the WebView keeps its page until the next
				// load.
				m_panel.setOpen(false, false);
			}
		});
        
        /// 웹뷰 초기화
        m_webView = (WebView) bannerView.findViewById(webviewresId);        
        m_webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);	// 캐시를 사용한다
		m_webView.getSettings().setJavaScriptEnabled(true);                             // Enable Javascript
		m_webView.getSettings().setBuiltInZoomControls(false);
		m_webView.getSettings().setSupportZoom(false);
		m_webView.setInitialScale(100);
		m_webView.setFocusable(true);
		m_webView.setFocusableInTouchMode(false);

		/// WebViewClient 초기화
		m_webView.setWebViewClient(new WebViewClient() {
			
			/// 웹페이지 로드하다가 에러가 발생했을 때 호출된다.
			public void onReceivedError(android.webkit.WebView view, int errorCode, String description, String failingUrl) {	
				
				/// 디폴트 메시지를 보여준다.
				m_webView.loadUrl("file:///android_res/raw/picto_banner_default.html");
            	
            	/// TODO : 에러메시지 사이즈 조절
            	resizeBannerImage(470, 90);
            	
            	// Before logging, the bundled default page has been loaded and the panel set to a
            	// fixed 470 by 90.
            	Log.d(TAG, description);
            }

			/// 웹페이지에서 Redirect가 발생했을 때 호출된다.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every navigation the page starts is handed to the system as ACTION_VIEW, so
				// links open outside the app.
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				parentActivity.startActivity(i);
				// Returning true keeps the WebView itself from following the link, so the banner
				// content stays in place.
				return true;
			}

			/// 웹페이지 로딩이 끝났을 때 호출된다.
			public void onPageFinished(WebView view, String url) {				
				/// 임베드된 웹뷰가 리플레쉬 되었을 때 Panel Open을 해주어야 한다.
				m_panel.setOpen(true, false);
			}
		
		});	
	}

	/**
	 * Query values are joined as plain strings. lang is the locale language code, for example
	 * "ko", and uid comes from Utils.CreatePMID for this activity.
	 */
	private String generateBannerURL(	Activity parentActivity,
									 	Utils.BANNER_MARKET_TYPE market_type, 
									 	int cpcode, 
									 	int gameid,								 
									 	int dwidth, int dheight,
									 	String strLanguage,
									 	BANNER_ORIENTATION_TYPE banner_orentation_type) {
		return "http://ads.example/cross/banner.php?"
        		+ "svrch="  + Integer.toString(market_type.get())    /// 마켓 정보
        		+ "&cpcode=" + Integer.toString(cpcode)  			 /// CP코드 
        		+ "&lang="   + strLanguage							 /// 언어 코드
        		+ "&gameid=" + Integer.toString(gameid)  			 /// 게임아이디 
        		+ "&uid="    + Utils.CreatePMID(parentActivity)         /// 광고아이디
        		+ "&flag=" + Integer.toString(banner_orentation_type.get())			 /// Oientation 종류
        		+ "&dwidth=" + Integer.toString(dwidth) 			 /// Width
        		+ "&dheight=" + Integer.toString(dheight); 			 /// Height
	}
	
	/**
	 * Only the border image gets the height. The panel, border and handle all get the same width,
	 * so the three stay aligned.
	 */
	private void resizeBannerImage(int width, int height) {
		Log.d(TAG, "banner width " + Integer.toString(width) + " height " + Integer.toString(height));
		m_panel.getLayoutParams().width = width;
		m_bannerBorderImg.getLayoutParams().width = width;
		m_bannerBorderImg.getLayoutParams().height = height;
		m_panelHandleBtn.getLayoutParams().width = width;
	}

	/**
	 * Closes the panel before changing the content. On success the panel reopens when
	 * onPageFinished fires for the newly loaded HTML.
	 */
	public void LoadBannerImage(BANNER_ORIENTATION_TYPE banner_orientation_type) {
		
		/// 컨텐츠가 변경될 때에는 패널을 닫아주어야 한다.
		m_panel.setOpen(false, false);
        
        boolean isConnectedBannerURL = false;
        HttpURLConnection conn = null;
        try {
			// Chooses between the two URLs built in Initialize, so it relies on that call having
			// run.
			URL url = new URL( banner_orientation_type == BANNER_ORIENTATION_TYPE.PORTRAIT ?  m_bannerURL_PORTRAIT : m_bannerURL_LANDSCAPE);			
			conn = (HttpURLConnection) url.openConnection();
			if (conn != null) {
				conn.setConnectTimeout(10000);
				conn.setUseCaches(true);
				// Any status other than 200 skips the body and leaves isConnectedBannerURL false.
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					StringBuilder jsonHtml = new StringBuilder();				        
					BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
					// readLine drops line breaks, so lines are joined with no separator; JSON
					// stays valid because newlines there only separate tokens.
					for (;;) {
						String line = br.readLine(); 
						if (line == null)
							break;
						jsonHtml.append(line);
					}				        
					br.close();
					
					// The body must be an object with a Base64 string src and integers dwidth and
					// dheight; a missing key throws JSONException, which is caught below.
					JSONObject json  = new JSONObject(jsonHtml.toString());
					String decoded = new String(Base64.decode(json.getString("src"), Base64.DEFAULT));
					Log.d(TAG, "decoded html " + decoded);
	            	// With a null base URL the HTML is shown as local data. Its links still go
	            	// through shouldOverrideUrlLoading.
	            	m_webView.loadDataWithBaseURL(null, decoded, "text/html", "UTF-8", null);
					
	            	/// 팝업 이미지 리사이징
					resizeBannerImage(json.getInt("dwidth"), json.getInt("dheight"));
					// Set only after the load and the resize, so an exception at any earlier step
					// leaves it false.
					isConnectedBannerURL = true;
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			// Runs on every path, including after caught exceptions, so the connection is always
			// released.
			if (conn != null) {
				conn.disconnect();
			}
		}
        
        if (isConnectedBannerURL == false)
        	m_webView.loadUrl("picto://error");
	}

	public void Visibility(boolean visibility) {
		// GONE takes the panel out of the layout as well as hiding it.
		m_panel.setVisibility(visibility == true ? View.VISIBLE : View.GONE);
	}

}
