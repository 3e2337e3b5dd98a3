/*
 * Full-screen WebView that shows the shop page by posting this app's package name, the
 * Utils.CreatePMID value, a list of every installed package and the market type to the shop URL.
 * Layout and view ids are looked up by name at runtime, so the host app must ship resources with
 * those names. Links the page opens are handed to other apps through ACTION_VIEW instead of
 * loading inside the WebView, and the back button closes the screen.
 */
package com.belnenex.chargingstation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belnenex.Utils;

import java.net.URLEncoder;
import java.util.List;

public class MintShopActivity extends Activity {
	
	private static String BASE_URL = "https://shop.example/mintshop/index.mint";
	
	private WebView m_webView_mintshop;
	private View m_btn_back;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		String packageName = getPackageName();
		
		// getIdentifier returns 0 for a missing name, and the inflate or findViewById below then
		// fails, so the host app must define these three resources.
		final int mint_layout = getResources().getIdentifier("picto_mintshop_activity", "layout", packageName);
		final int mint_web_id = getResources().getIdentifier("picto_mintshop_web", "id", packageName);
		final int mint_back_btn = getResources().getIdentifier("picto_mintshop_back_btn", "id", packageName);
		
	    LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    View view = inflater.inflate(mint_layout, null);
	    addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 
	            ViewGroup.LayoutParams.FILL_PARENT));
	    
	    getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	    
	    m_btn_back = findViewById(mint_back_btn);
	    m_btn_back.setOnClickListener(new View.OnClickListener() {
	    	@Override
	    	public void onClick(View v) {
	    		// weviewGoBack always returns false, so this always finishes the activity.
	    		if(!weviewGoBack()){
	    			MintShopActivity.this.finish();
	    		}
	    	}
	    });
	       
	    m_webView_mintshop = (WebView) view.findViewById(mint_web_id);
	    
	    refreshChargingStationGameList();
	    	    
	    m_webView_mintshop.setWebViewClient(new WebViewClient(){
	    	@Override
	    	 public boolean shouldOverrideUrlLoading(WebView view, String url) {
	    		Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse(url)); 
				MintShopActivity.this.startActivity(i);
				return true;
	    	}
	    }
	    );

	    settingWebview(m_webView_mintshop);
	    
	    setContentView(view);
	    
	}
	
	private void refreshChargingStationGameList(){
		try{
		  	String already_installed_package = "";
		  	// GET_ACTIVITIES also fills each package's activity list, but only packageName is
		  	// read.
		  	List<PackageInfo> appinfo = getPackageManager().getInstalledPackages(PackageManager.GET_ACTIVITIES); 
		  	for(int i=0; i<appinfo.size(); i++)
		  	{
		  		// Comma-joins the names with no separator before the first, e.g. packages a, b, c
		  		// give "a,b,c".
		  		if(i > 0  ) already_installed_package += ",";
		  		
		  		PackageInfo pi = appinfo.get(i);
		  		already_installed_package += pi.packageName;
		  	}
		  	
		  	// Only the package list is URL-encoded, as EUC-KR; the other values are appended as
		  	// they are, and getBytes encodes the body with the platform default charset.
		  	String postData = "pname="+getPackageName()+"&pmid="+Utils.CreatePMID(this)+"&installed_pname="+URLEncoder.encode(already_installed_package, Const.ENCODING_TYPE)+ "&market_type="+ChargingStation.GetMarketType();
		  	m_webView_mintshop.postUrl(BASE_URL, postData.getBytes());
		}
		catch(Exception ex){
		  	ex.printStackTrace();
		}
	}
	
	private boolean weviewGoBack(){
		return false;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Because weviewGoBack returns false, the back key always falls through to the default
		// handling, which finishes the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && weviewGoBack()) {
			return true;
		}
	      return super.onKeyDown(keyCode, event); 
	}
	
	@Override
	public void onResume(){
		// onResume also runs right after onCreate, so the page is posted twice when the screen
		// first opens.
		refreshChargingStationGameList();
		super.onResume();
	}
	
	private void settingWebview(WebView webView) {
		WebSettings settings = webView.getSettings();
		// LOAD_DEFAULT uses a cached copy while it is valid and otherwise loads from the network.
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		settings.setBuiltInZoomControls(false);
		settings.setJavaScriptEnabled(true);
		settings.setSupportMultipleWindows(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		webView.setBackgroundColor(Color.WHITE);
	}

}
