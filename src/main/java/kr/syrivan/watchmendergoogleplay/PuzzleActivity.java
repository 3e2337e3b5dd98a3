/*
 * Bridges a Unity game running in this activity to Android services, analytics and two offer-wall
 * point systems, through static methods the game can call from any thread. onCreate must run
 * first: it stores the activity in mCurrentActivity and builds mHandler on the UI thread, and
 * nearly every static method dereferences one of the two. UI work either goes through mHandler's
 * numbered message codes or through runOnUiThread. Results flow back to the game through
 * UnityPlayer.UnitySendMessage, using an object and method name the caller supplies. Tapjoy point
 * totals arrive asynchronously through the notifier callbacks and are cached in mTapjoyGold for
 * showTapjoy.
 */
package kr.syrivan.watchmendergoogleplay;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.util.Log;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.bririvik.webtest.AgreementDialog;
import com.bririvik.webtest.NoticeDialog;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyEarnedPointsNotifier;
import com.tapjoy.TapjoyNotifier;
import com.tapjoy.TapjoySpendPointsNotifier;
import com.tnkfactory.ad.ServiceCallback;
import com.tnkfactory.ad.TnkSession;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.security.DigestException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * The Tapjoy interfaces let the activity itself receive point-total, spend and earned callbacks,
 * which all update or read the shared static mTapjoyGold.
 */
public class PuzzleActivity extends UnityPlayerActivity implements TapjoyNotifier, TapjoySpendPointsNotifier,TapjoyEarnedPointsNotifier{
	
	/**
	 * Holds the line number normalised in onCreate, never null after it; phoneNumber() returns it.
	 */
	private static String mPhoneNumber = "";
	/**
	 * Target of handler message 2, written by setUrl or by message 3 before the notice dialog is
	 * rebuilt.
	 */
	public static String mUrl = "";
	public static String mAgreementUrl = "";
	/**
	 * Set in onCreate; the static methods below read it without a null check, so calling them
	 * earlier throws NullPointerException.
	 */
	static PuzzleActivity mCurrentActivity = null;
	/**
	 * Created in onCreate on the UI thread, so messages sent from any thread run their handling
	 * there.
	 */
	public static Handler mHandler = null; // UI Thread 핸들러
	/**
	 * Cached Tapjoy point total; -1 means the last query failed or none has completed yet, and
	 * showTapjoy treats any negative value as failure.
	 */
	public static int mTapjoyGold = -1;
	
    // Custom Dialog routines
    public static final int NOTICE_DIALOG = 1;
    public static final int AGREEMENT_DIALOG = 2;
    
	/**
	 * Holds the most recent progress dialog so hideProgressDialog can dismiss it; a second show
	 * replaces the reference without dismissing the first.
	 */
	static ProgressDialog mProgressDialog = null;
	/**
	 * Unity object and method that getSpendPointsResponse reports to; both are set only by
	 * showTapjoy, and the report is skipped while either is empty.
	 */
	public static String mTapjoyReturnClass = "";
	public static String mTapjoyReturnMethod = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		mCurrentActivity = this;
		// Message codes: 0 and 1 show msg.obj as a short or long toast, 2 and 5 open mUrl or
		// mAgreementUrl in a viewer, 3 and 6 store msg.obj as the URL then rebuild the notice or
		// agreement dialog, 4 sends the task back and kills the process. Other codes are ignored.
		mHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case 0:
                	Toast.makeText(mCurrentActivity, (String)msg.obj, Toast.LENGTH_SHORT).show();
                	break;
                case 1:
                	Toast.makeText(mCurrentActivity, (String)msg.obj, Toast.LENGTH_LONG).show();
                	break;
                case 2:
                	startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl)));
                	break;
                case 3:
                    setUrl((String)msg.obj);
                    // Managed dialogs are cached after first creation, so removing before showing
                    // forces onCreateDialog to run again with the newly set URL.
                    removeDialog(NOTICE_DIALOG);
                    showDialog(NOTICE_DIALOG);
                    break;
                case 4:
                	mCurrentActivity.moveTaskToBack(true);
                	Process.killProcess(Process.myPid());
                	break;
                case 5:
                	startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mAgreementUrl)));
                	break;
                case 6:
                    setAgreementUrl((String)msg.obj);
                    removeDialog(AGREEMENT_DIALOG);
                    showDialog(AGREEMENT_DIALOG);
                    break;
                default:
                	break;
                }
            }
		};
		// 사용자의 폰번호 얻어오기
		TelephonyManager telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
	    // getLine1Number may return null, for example when no number is stored on the SIM, so it
	    // is replaced below with an empty string before string calls.
	    mPhoneNumber = telManager.getLine1Number();
	    if (mPhoneNumber == null) {
	    	mPhoneNumber = "";
	    }
	 
	    // 국가번호를 0으로 정규화
	    mPhoneNumber = mPhoneNumber.replaceFirst("\\+82","0");
	  
		Log.i( "Unity", "PHONE NUMBER = "+mPhoneNumber );
		
		// Tapjoy 연결 및 포인트 조회
		TapjoyConnect.requestTapjoyConnect(getApplicationContext(), "", "");
		TapjoyConnect.getTapjoyConnectInstance().setEarnedPointsNotifier(this);
		// Starts the first asynchronous point query; its result lands in getUpdatePoints or
		// getUpdatePointsFailed, which set mTapjoyGold.
		TapjoyConnect.getTapjoyConnectInstance().getTapPoints(this);
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		// getVersion reads mCurrentActivity, which onCreate has already set by the time onStart
		// runs.
		FlurryAgent.setVersionName(getVersion());
		FlurryAgent.setReportLocation(true);
		FlurryAgent.setLogEvents(true);
		FlurryAgent.onStartSession(this, "");
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
		// Ends the analytics session opened in onStart, keeping start and end paired per visible
		// period.
		FlurryAgent.onEndSession(this);
	}
	
	public static void logEvent(String eventName)
	{
		FlurryAgent.logEvent(eventName);
	}
	
	/**
	 * Logs one event with a single parameter built from the key and value pair.
	 */
	public static void logEvent(String e, String k, String v)
	{
		Map<String, String> map = new HashMap<String,String>();
		map.put(k, v);
		FlurryAgent.logEvent(e, map);
	}
	
	public static String getClipboardText()
	{
		String retValue = "";
		// Below API 11 the legacy text clipboard is read; on newer levels the method returns its
		// initial empty result without touching the clipboard.
		if (Build.VERSION.SDK_INT < 11) {
			android.text.ClipboardManager clipboard = (ClipboardManager) mCurrentActivity.getSystemService(CLIPBOARD_SERVICE);
			if(clipboard.hasText())
			{
				retValue = clipboard.getText().toString();
			}
		}
		else {
			// API 11 이상에서는 빈 문자열을 반환
		}
		return retValue;
	}
	
	@Override
    public Dialog onCreateDialog(int id)
	{
        Dialog dialog = null;
        
        if (NOTICE_DIALOG == id) {
            NoticeDialog.Builder builder = new NoticeDialog.Builder(this);
            builder.setMessage("Custom body")
                   .setTitle("")
                   .setPositiveButton("", new DialogInterface.OnClickListener() {
                       public void onClick(DialogInterface dialog, int id) {
                    	   dismissDialog(NOTICE_DIALOG);
                    	   dialog.cancel();
                       }
            });
            dialog = builder.create();
        } else if (AGREEMENT_DIALOG == id) {
            AgreementDialog.Builder builder = new AgreementDialog.Builder(this);
            builder.setMessage("Custom body")
                   .setTitle("")
                   .setPositiveButton("", new DialogInterface.OnClickListener() {
                       public void onClick(DialogInterface dialog, int id) {
                    	   dismissDialog(AGREEMENT_DIALOG);
                    	   dialog.cancel();
                    	   // Besides closing the dialog, accepting reports "Yes" to the fixed
                    	   // Unity object "Main Camera" through its "Agreement" method.
                    	   UnityPlayer.UnitySendMessage("Main Camera", "Agreement", "Yes");
                       }
            });
            dialog = builder.create();
        }
        return dialog;
    }
    
    public static void setUrl(String url)
    {
    	mUrl = url;
    }
    
    public static String getUrl()
    {
    	return mUrl;
    }
    
    public static void setAgreementUrl(String url)
    {
    	mAgreementUrl = url;
    }
    
    public static String getAgreementUrl()
    {
    	return mAgreementUrl;
    }
	
	public static void showAgreement(String url)
	{
        // Posting message 6 keeps the URL update and dialog rebuild on the UI thread even when the
        // game calls from its own thread.
        Message m = mHandler.obtainMessage(6, url);
        mHandler.sendMessage(m);
	}
    
	public static void showNotice(String url)
	{
        Message m = mHandler.obtainMessage(3, url);
        mHandler.sendMessage(m);
	}
	
	public static String phoneNumber()
	{
		return mPhoneNumber;
	}
	
	public static String getVersion()
	{
		String version = "UNKNOWN";
		try
		{
			PackageInfo i = mCurrentActivity.getPackageManager().getPackageInfo(mCurrentActivity.getPackageName(), 0);
			// Falls back to "UNKNOWN" only when the package lookup throws NameNotFoundException.
			version = i.versionName;
		}
		catch(PackageManager.NameNotFoundException e)
		{
			
		}
		
		return version;
	}
	
	public static boolean isConnectedNetwork()
	{
		ConnectivityManager cManager = (ConnectivityManager) mCurrentActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobile = cManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifi = cManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// getNetworkInfo can return null on devices without that network type, so each is
		// null-checked; either mobile or Wi-Fi being connected is enough.
		return (mobile != null && mobile.isConnected()) || (wifi != null && wifi.isConnected());
	}

	private static String encodeString(String plain)
	{
		String retvalue;
		Log.d("Unity", "plain-text => "+plain);
		// The string is parsed as base 16, so anything that is not hex digits throws
		// NumberFormatException, which this method does not catch.
		long value = Long.parseLong(plain, 16);
		// For a 48-bit value this is a left rotation by two bits: 0xC00000000001 shifts to
		// 0x000000000004 after masking, the top two bits give 3 from the right shift, and the sum
		// is 7.
		retvalue = String.format("", ((value << 2) & 0xffffffffffffL) + (value >> 46));
		Log.d("Unity", "encoded-text => "+retvalue);
		
		return retvalue;
	}
	
	/**
	 * Builds an identifier from the Wi-Fi MAC address, or from the telephony device id when no MAC
	 * appears in time; runs on the caller's thread and can block for about ten seconds while
	 * polling.
	 */
	public static String createPMID()
	{
		String result = "";
		
		boolean biswifi = false;
		WifiManager wifi = null;
		
		try
		{
			try
			{
				wifi = (WifiManager)mCurrentActivity.getSystemService(Context.WIFI_SERVICE);
				
				if (wifi.isWifiEnabled() == false)
				{
					wifi.setWifiEnabled(true); // WIFI가 비활성화 되어있는 단말기의 경우 WIFI 활성화
					// Records that this method turned Wi-Fi on, so the finally block switches it
					// back off and leaves the user's setting as it was.
					biswifi = true;
				}
				// 맥주소를 얻을 때까지 100ms 간격으로 최대 100번 재시도
				int max_loop_count = 100;
				int loop_count = 0;
				String wifimac = null;
				String sTmpMac1 = "";
				
	            while(wifimac == null)
	            {
	            	wifimac = wifi.getConnectionInfo().getMacAddress();
	            	if (wifimac == null)
	            	{
	            		// After 100 failed reads of 100 ms each, about ten seconds,
	            		// InterruptedException is thrown on purpose so the catch below switches to
	            		// the device id path; an interrupted sleep reaches the same path.
	            		if (max_loop_count <= loop_count)
	            		{
	            			throw(new InterruptedException());
	            		}
	            		
	            		Thread.sleep(100);
	            		loop_count++;
	            	}
	            }
	            
	            StringTokenizer st = new StringTokenizer(wifimac, ":");
	            while(st.hasMoreTokens())
	            {
	            	// Removes the colons, so "00:1a:2b:3c:4d:5e" becomes "001a2b3c4d5e", twelve
	            	// hex digits that encodeString can parse.
	            	sTmpMac1 += st.nextToken();
	            }
				
		        Log.d("Unity", "mac addr");
		        result = encodeString(sTmpMac1);
			}
			catch(InterruptedException e)
			{
				TelephonyManager phonyManager = (TelephonyManager)mCurrentActivity.getSystemService(Context.TELEPHONY_SERVICE);
		        Log.d("Unity", "imei");
		        result = encodeString(phonyManager.getDeviceId());
			}
		}
		finally
		{
			if (biswifi == true) wifi.setWifiEnabled(false); // 만일 WIFI가 비활성화 되어있었지만 WIFI를 켜서 처리하였기 때문에 다시 WIFI 비활성화
		}

		return result;
	}
	
	public static void showProgressDialog(final String title, final String msg)
	{
		mCurrentActivity.runOnUiThread(new Runnable() {
			public void run() {
				// The indeterminate flag is true, so the dialog shows a spinner rather than a
				// progress bar.
				mProgressDialog = ProgressDialog.show(mCurrentActivity, title, msg, true);
			}
		});
	}
	
	public static void hideProgressDialog()
	{
		mCurrentActivity.runOnUiThread(new Runnable() {
			public void run() {
				// The reference is never cleared after dismissal, so hiding twice dismisses the
				// same dialog again.
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
			}
		});
	}
	
	public static void showDialogWithOneButton(final String title, final String msg, final String yes, final String returnClass, final String returnMethod)
	{
		mCurrentActivity.runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog.Builder dlg = new AlertDialog.Builder(mCurrentActivity);
				dlg.setTitle(title);
				dlg.setMessage(msg);
				dlg.setPositiveButton(yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						// The Unity side gets "Yes" on the button and "Cancel" on back press, so
						// it can tell the two outcomes apart.
						UnityPlayer.UnitySendMessage(returnClass, returnMethod, "Yes");
					}
				});
				dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
						UnityPlayer.UnitySendMessage(returnClass, returnMethod, "Cancel");
					}
				});
				dlg.show();		
			}
		});
	}
	
	public static void showDialog(final String title, final String msg, final String yes, final String no, final String returnClass, final String returnMethod)
	{
		mCurrentActivity.runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog.Builder dlg = new AlertDialog.Builder(mCurrentActivity);
				dlg.setTitle(title);
				dlg.setMessage(msg);
				dlg.setPositiveButton(yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						UnityPlayer.UnitySendMessage(returnClass, returnMethod, "Yes");
					}
				});
				dlg.setNegativeButton(no, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						// The negative button reports a third value distinct from "Yes" and
						// "Cancel", letting the game separate an explicit refusal from a
						// back-press dismissal.
						UnityPlayer.UnitySendMessage(returnClass, returnMethod, "");
					}
				});
				dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
						UnityPlayer.UnitySendMessage(returnClass, returnMethod, "Cancel");
					}
				});
				dlg.show();		
			}
		});	
	}
	
	public static void showExitDialog(final String title, final String msg, final String yes, final String no)
	{
		mCurrentActivity.runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog.Builder dlg = new AlertDialog.Builder(mCurrentActivity);
				dlg.setTitle(title);
				dlg.setMessage(msg);
				dlg.setPositiveButton(yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// 종료 확인 실행
						dialog.dismiss();
						// Moves the task to the background before killing its own process, so the
						// user does not see a broken activity as it ends.
						mCurrentActivity.moveTaskToBack(true);
						Process.killProcess(Process.myPid());
					}
				});
				dlg.setNegativeButton(no, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// 종료 취소 실행
						dialog.dismiss();
					}
				});
				dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
					}
				});
				dlg.show();		
			}
		});
	}
	
	public static void terminatePuzzle()
	{
        // Routed through handler code 4 so the process teardown runs on the UI thread rather than
        // the caller's thread.
        Message m = mHandler.obtainMessage(4);
        mHandler.sendMessage(m);
        
        return;
	}
	
	public static void showWebBrowser(String url)
	{
		mCurrentActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
	
	public static void sendKakaoLink(String url)
	{
		// Starting the intent only when an activity resolves it avoids ActivityNotFoundException;
		// when none exists the call does nothing.
		if (canOpenKakaoLink()) {
			Intent intent = new Intent(Intent.ACTION_SEND, Uri.parse(url));
			mCurrentActivity.startActivity(intent);
		}
	}
	
	/**
	 * 카카오링크 스키마로 Intent를 날려 카카오톡 존재 유무를 반환한다.<br>
	 * 
	 * - 카카오톡 설치 되어 있는 경우 : true, 설치되어 있지 않은 경우 : false<br>
	 * <br>
	 * 
	 * @return 카카오톡 설치 유무<br>
	 */
	public static boolean canOpenKakaoLink() {
		Uri kakaoLinkTestUri = Uri.parse("kakaolink://sendurl");

		Intent kakaolinkIntent = new Intent(Intent.ACTION_SEND, kakaoLinkTestUri);

		List<ResolveInfo> activities = mCurrentActivity.getPackageManager()
				.queryIntentActivities(kakaolinkIntent,
						PackageManager.MATCH_DEFAULT_ONLY);

		// True when at least one activity can take an ACTION_SEND intent with the kakaolink scheme
		// as default; queryIntentActivities is null-checked as well as size-checked.
		if (activities != null && activities.size() > 0) {
			return true;
		}
		return false;
	}	
	
	public static void showTnkAd(final String returnClass, final String returnMethod)
	{
		 // The point query runs on a new thread, and both dialogs are posted back with
		 // runOnUiThread because views may only be built on the UI thread.
		 Thread thread = new Thread( ) {
             public void run() {
            	 Log.i( "Unity", "" );
	             final int credit = TnkSession.queryPoint(mCurrentActivity);
	             Log.i( "Unity", "" );
	             
	             final String msg;
	             // With no credit only a charge button is offered; with credit the dialog adds a
	             // take button that withdraws the points.
	             if(credit == 0)
	             {
	            	 msg = "충전된 골드가 없습니다.";
	             }else{
	            	 msg = "" + Integer.toString(credit) + " 골드가 충전되어 있습니다.";
	             }
	             
	             if(credit == 0)
	             {
	            	 mCurrentActivity.runOnUiThread(new Runnable() {
            			public void run() {
            				Dialog dialog = new AlertDialog.Builder(mCurrentActivity)
            				.setTitle("")
            				.setMessage(msg + "\n\n" + "골드를 충전 하시려면 [충전]을 선택하십시오.")
            				.setPositiveButton("", new DialogInterface.OnClickListener() {
            					public void onClick(DialogInterface dialog, int which) {
            						TnkSession.showAdList(mCurrentActivity, "");
            					}
            				}).create();
            				
            				dialog.show();
            			}
	            	 });
	             }else{
	            	 mCurrentActivity.runOnUiThread(new Runnable() {
            			public void run() {
            				Dialog dialog = new AlertDialog.Builder(mCurrentActivity)
            				.setTitle("")
            				.setMessage(msg + "\n\n" + "골드를 충전 하시려면 [충전]을 선택하시고,\n충전한 골드를 받으시려면 [받기]를 선택하십시오.")
            				.setPositiveButton("", new DialogInterface.OnClickListener() {
            					public void onClick(DialogInterface dialog, int which) {
            						TnkSession.showAdList(mCurrentActivity, "");
            					}
            				})
                			.setNegativeButton("", new DialogInterface.OnClickListener() {
                					public void onClick(DialogInterface dialog, int which) {
                						if(credit > 0)
                						{
		            						// The withdrawal result arrives in the callback as an
		            						// Integer and is forwarded as text to the caller's
		            						// Unity object and method.
		            						TnkSession.withdrawPoints(mCurrentActivity, "골드를 가져옴", false, new ServiceCallback() {
		            							public void onReturn(Context context, Object data) {
		            								Integer point = (Integer)data;
		            								UnityPlayer.UnitySendMessage(returnClass, returnMethod, point.toString());
		            							}
		            						});
                						}
                					}
                			})
	            				.create();
            				
            				dialog.show();
            			}
	            	 });
	             }
	             
             }
		 };
		 thread.start();		
	}
	
	// 탭조이 골드 정보를 서버에서 가져오는 함수
	public static void updateTapjoy()
	{
		// Refreshes mTapjoyGold asynchronously; the new value is not available when this method
		// returns, only after getUpdatePoints fires.
		TapjoyConnect.getTapjoyConnectInstance().getTapPoints(mCurrentActivity);		
	}
	
	public static void showTapjoy(final String returnClass, final String returnMethod)
	{
		// Stored before the dialog opens, because the spend result reaches getSpendPointsResponse
		// later and needs these to know where to report.
		mTapjoyReturnClass = returnClass;
		mTapjoyReturnMethod = returnMethod;
		
		mCurrentActivity.runOnUiThread(new Runnable() {
			public void run() {
				if(mTapjoyGold < 0)
				{
					// 실패
					Toast.makeText(mCurrentActivity, "Failed to retrieve points from server", Toast.LENGTH_SHORT).show();
				}else{
					String msg;
					if(mTapjoyGold == 0)
		            {
		           	 msg = "No charged golds.";
		            }else{
		           	 msg = "";
		           	 msg += Integer.toString(mTapjoyGold);
		           	 msg += " golds charged.";
		            }
					
					if(mTapjoyGold == 0)
					{
						Dialog dialog = new AlertDialog.Builder(mCurrentActivity)
						.setTitle("Free Golds.")
						.setMessage(msg + "\n\n" + "If you want to charge golds. Please tap to charge button.")
						.setPositiveButton("Charge", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								TapjoyConnect.getTapjoyConnectInstance().showOffers();
							}
						}).create();
	       				
	       				dialog.show();
					}else{
						Dialog dialog = new AlertDialog.Builder(mCurrentActivity)
						.setTitle("Free Golds.")
						.setMessage(msg + "\n\n" + "If you want to charge golds, Tap to charge button for charging golds.\nor tap to take button for get golds.")
						.setPositiveButton("Charge", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									TapjoyConnect.getTapjoyConnectInstance().showOffers();
								}
						})
						.setNegativeButton("Take", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									if(mTapjoyGold > 0)
									{
										// Spends the whole cached total at once; for example 50
										// cached points are spent as 50, and
										// getSpendPointsResponse later reports them.
										TapjoyConnect.getTapjoyConnectInstance().spendTapPoints(mTapjoyGold, mCurrentActivity);
									}
								}
						})
						.create();
	       				dialog.show();
					}
				}
			}
		});
	}
	
	@Override
	public void getUpdatePoints(String currencyName, int pointTotal) {
		Log.i( "Unity", "currencyName: "+currencyName );
		Log.i( "Unity", "pointTotal: "+pointTotal );
		// Overwrites the cache with the server total; every successful query, including those
		// triggered by earnedTapPoints and updateTapjoy, lands here.
		mTapjoyGold = pointTotal;
	}

	@Override
	public void getUpdatePointsFailed(String error) {
		Log.d("Unity", "Can't get gold point from Tapjoy. "+error);
		mTapjoyGold = -1;
	}

	@Override
	public void getSpendPointsResponse(String currencyName, int pointTotal) {
		Log.d("Unity", "Remain Gold : " + pointTotal);
		
		if(!mTapjoyReturnClass.isEmpty() && !mTapjoyReturnMethod.isEmpty())
		{
			if(mTapjoyGold > 0)
			{
				// The amount just spent is sent before mTapjoyGold is overwritten with the
				// remaining total: with 50 cached and 0 left, Unity receives "50" and the cache
				// becomes 0. Reversing these two lines would report the remainder instead.
				UnityPlayer.UnitySendMessage(mTapjoyReturnClass, mTapjoyReturnMethod, Integer.toString(mTapjoyGold));
				mTapjoyGold = pointTotal;
			}
		}
	}

	@Override
	public void getSpendPointsResponseFailed(String error) {
		// 서버에서 Gold 차감처리가 실패한 경우 별도 처리 없음
	}
	
	@Override
	public void earnedTapPoints(int amount) {
		// 탭조이 광고 시청 등으로 골드를 획득한 경우 해당 API 호출 
		TapjoyConnect.getTapjoyConnectInstance().getTapPoints(this);
	}	
	
	/**
	 * Produces two lowercase hex digits per input character, so the output is twice as long as
	 * text; the chain state starts as the digest of key.
	 */
	public static String encrypt_md5(String text, String key)
	{
		byte[] keyData = key.getBytes();
		StringBuilder hex = new StringBuilder(text.length() * 2);
		
		MessageDigest md;
		try {
			md = MessageDigest.getInstance("");

			byte[] vector = new byte[16]; 
			byte[] buff = new byte[16];

			md5(md, vector, keyData);
			
			final int text_len = text.length();
			for (int i = 0; i < text_len; i += 16)
			{		
				// Each character's low byte is XORed with the matching byte of the current 16-byte
				// state; for 'A' (0x41) and a state byte 0x0F this appends "4e".
				for (int j = 0; j < 16 && (i + j) < text_len; j++)
				{
					byte c = (byte)text.charAt(i + j);
					c ^= vector[j];
					hex.append(Character.forDigit((c & 0xF0) >> 4, 16));
					hex.append(Character.forDigit( c & 0x0F, 16));
					// buff keeps the unencrypted bytes of the block, which feed the next state; on
					// a short final block its tail still holds bytes from the previous block.
					buff[j] = (byte)text.charAt(i + j);
				}
				// The next state is the digest of key, previous state and the block's plain bytes,
				// so every block depends on all text before it.
				md5(md, vector, keyData, vector, buff);
			}	
		} catch (NoSuchAlgorithmException e) {
			// On either exception the method still returns whatever hex has been built so far,
			// which is nothing if the digest could not be created.
			e.printStackTrace();
		} catch (DigestException e) {
			e.printStackTrace();
		}
		return hex.toString();	
	}
	
	
	/**
	 * Resets the digest before use so state left by an earlier call cannot leak in, then writes
	 * the hash of p1 into out.
	 */
	private static void md5(MessageDigest md, byte[] out, byte[] p1) throws DigestException
	{		
		md.reset();
		md.update(p1);
		md.digest(out, 0, out.length);
	}
	
	/**
	 * Hashes the three arrays in sequence; out may be the same array as p2, since p2 is fully
	 * consumed by update before digest writes into out.
	 */
	private static void md5(MessageDigest md, byte[] out, byte[] p1, byte[] p2, byte[] p3) throws DigestException
	{
		md.reset();
		md.update(p1);
		md.update(p2);
		md.update(p3);
		md.digest(out, 0, out.length);
	}

}
