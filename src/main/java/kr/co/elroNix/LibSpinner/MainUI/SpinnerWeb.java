/*
 * Hosts the app's web pages for MainActivity inside a WebView. It routes custom URL schemes to the
 * activity and reports page state back through a JavaScript bridge named "web". After each normal
 * page load, onPageFinished injects scripts that call the bridge. The bridge updates the public
 * flags and posts handler messages so the activity can refresh its title and buttons. getXMLData
 * switches the view into an XML-request mode through lastXmlReqId; the next finished load or error
 * hands a result string to mAct.onXmlResult and resets the id to -1. initialize must run before
 * any load, since it sets mAct, the clients and the bridge.
 */
package kr.co.elroNix.LibSpinner.MainUI;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.Format;

import kr.co.elroNix.LibSpinnerCom.com.Keys;
import kr.co.elroNix.LibSpinnerCom.com.SpinnerLog;

@SuppressLint("SetJavaScriptEnabled")
public class SpinnerWeb extends WebView implements Keys
{
	private MainActivity mAct;

	/**
	 * These ids must match the literal numbers 1 to 5 written into the scripts that onPageFinished
	 * builds.
	 */
	private final int CHECK_FBACK = 1;
	private final int CHECK_FLOGIN = 2;
	private final int CHECK_FLOGOUT = 3;
	private final int CHECK_ISROOT = 4;
	private final int CHECK_ISLOGINED = 5;

	public String title = "";
	public String displaybuttom = "M";

	public boolean isBackScript = false;
	public boolean isLoginScript = false;
	public boolean isLogoutScript = false;
	/**
	 * Starts as true, so the page counts as root until its injected check reports otherwise.
	 */
	public boolean isRoot = true;
	public boolean isLogined = false;
	public boolean isInitialized = false;

	/**
	 * This fallback is embedded inside a single-quoted JavaScript string in onPageFinished, so it
	 * must not contain a single quote.
	 */
	private final static String errorXMLResult = "<res><rcd>9990</rcd><rmsg>서버접속중 오류가 발생하였습니다. 잠시후 다시 시도해 주세요.</rmsg></res>";

	/**
	 * -1 means no XML request is pending. Only values above 0 put onPageFinished and
	 * onReceivedError into XML mode; a reqId of 0 is stored but handled as a normal page.
	 */
	private int lastXmlReqId = -1;

	public SpinnerWeb(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * Passed to the page's Android_viewport call, and stays "1.0" on screens at least 640 dp wide.
	 */
	String scale = "1.0";

	public void initialize(MainActivity act)
	{
		mAct = act;

		WebSettings ws = getSettings();
		ws.setJavaScriptEnabled(true);
		// 0 is WebSettings.LOAD_DEFAULT.
		ws.setCacheMode(0);
		ws.setDefaultTextEncodingName("euc-kr");
	    ws.setSaveFormData(false);
	    ws.setUseWideViewPort(true);

		Display display = act.getWindowManager().getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);

		// 화면 폭이 컨텐츠 폭보다 좁으면 축소 비율 계산
		Format df = new DecimalFormat("##.##");
		int contentWidth = 640;
		int dipWidth = (int) (metrics.widthPixels / metrics.density);
		if (contentWidth > dipWidth)
		{
			// For example, a 360 dp wide screen gives 360/640 = 0.5625, which "##.##" formats as
			// "0.56".
			scale = df.format((float)dipWidth / contentWidth);
		}

		setWebViewClient(new CustomWebViewClient());
		setWebChromeClient(new CustomWebChromeClient());
		// "web" is the name the injected scripts reach as window.web.
		addJavascriptInterface(new JavaScriptInterface(), "web");
	}

	public void execJavaScript(String script)
	{
		String javaScript;

		// The semicolon is always appended, so "foo()" becomes "javascript:foo();" and
		// "javascript:foo()" becomes "javascript:foo();".
		if (script.toLowerCase().startsWith("javascript:"))
			javaScript = script + ";";
		else
		javaScript = "javascript:"+script+";";

		loadUrl(javaScript);
	}

	/**
	 * The result arrives later through the client callbacks. A second call before then replaces
	 * the pending id, so the next result is reported under the newer id.
	 */
	public synchronized void getXMLData(int reqId, String xmlUrl)
	{
		this.lastXmlReqId = reqId;
		loadUrl(xmlUrl);
	}

	private final class CustomWebChromeClient extends WebChromeClient
	{
		@Override
		public boolean onJsAlert(WebView view, String url, String msg, final JsResult result)
		{
			// Returning true keeps the page's alert waiting until the JsResult is confirmed or
			// cancelled.
			mAct.showJsDialog(msg, result);
			return true;
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String msg, final JsResult result)
		{
			// OK makes the page's confirm() return true, and Cancel makes it return false.
			new AlertDialog.Builder(mAct)
				.setMessage(msg)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dlg, int i)
					{
						result.confirm();
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dlg, int i)
					{
						result.cancel();
					}
				})
				.create()
				.show();
			return true;
		}
	}

	private class CustomWebViewClient extends WebViewClient
	{
		@Override
		public void onFormResubmission (WebView view, Message dontResend, Message resend)
		{
			// Resends the form data without asking the user.
			resend.sendToTarget();
			super.onFormResubmission(view, dontResend, resend);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			boolean bRst = true;

			SpinnerLog.i("shouldOverrideUrlLoading:"+url);

			String[] urlScheme = url.split("://");

			// The activity gets the first chance to handle any URL. The downplay branch below uses
			// a case-sensitive prefix test, unlike the other schemes. The tel: and mailto:
			// branches do not stop loading, yet they still return true.
			if(mAct.customShouldOverrideUrlLoading(view, url))
			{ view.stopLoading(); }
			else if(urlScheme[0].equalsIgnoreCase("playercmd"))
			{ view.stopLoading(); mAct.startScheme(SCHEME_PLAYERCMD, urlScheme[1]); }
			else if(url.startsWith("downplay"))
			{ view.stopLoading(); mAct.startScheme(SCHEME_DOWNPLAY, urlScheme[1]); }
			else if(urlScheme[0].equalsIgnoreCase("splay"))
			{ view.stopLoading(); mAct.startScheme(SCHEME_STREAMPLAY, urlScheme[1]); }
			else if(urlScheme[0].equalsIgnoreCase("download"))
			{ view.stopLoading(); mAct.startScheme(SCHEME_DOWNLOAD, urlScheme[1]); }
			else if(urlScheme[0].equalsIgnoreCase("mp4"))
			{ view.stopLoading(); mAct.startScheme(SCHEME_STREAMPLAY, urlScheme[1]); }
			else if(urlScheme[0].equalsIgnoreCase("xinics"))
			{ view.stopLoading(); mAct.startScheme(SCHEME_STREAMPLAY, urlScheme[1]); }
			else if(urlScheme[0].equalsIgnoreCase("flash"))
			{ view.stopLoading(); mAct.startScheme(SCHEME_FLASH, "http://" + urlScheme[1]); }
			else if(urlScheme[0].equalsIgnoreCase("web"))
			{ view.stopLoading(); mAct.startScheme(SCHEME_WEB, urlScheme[1]); }
			else if(urlScheme[0].equalsIgnoreCase("app"))
			{ view.stopLoading(); mAct.startScheme(SCHEME_APP, urlScheme[1]); }
			else if(urlScheme[0].equalsIgnoreCase("downdel"))
			{ view.stopLoading(); mAct.startScheme(SCHEME_DOWNDEL, urlScheme[1]); }
			else if(url.startsWith("tel:"))
			{
				try
				{ 
					Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
					mAct.startActivity(i);
				}
				catch (Exception e)
				{
					e.printStackTrace();
					Toast.makeText(mAct, "전화를 걸수 없습니다.", Toast.LENGTH_SHORT).show();
				}
			}
			else if(urlScheme[0].equalsIgnoreCase("auth"))
			{ view.stopLoading(); mAct.startScheme(SCHEME_AUTH, urlScheme[1]); }
			else if(url.startsWith("mailto:"))
			{
				Intent i = new Intent(android.content.Intent.ACTION_SENDTO, Uri.parse(url)); 
				try { mAct.startActivity(i); } catch (Exception e) { e.printStackTrace(); }
			}
			else
			{
				// Any URL not matched above falls back to the default WebViewClient handling.
				bRst = super.shouldOverrideUrlLoading(view, url);
			}

			return bRst;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			mAct.setProgress(true);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url)
		{
			// In XML mode, the inner HTML of the loaded page's first ocu element is wrapped back
			// in ocu tags and passed to returnXml. If that element is missing, the error XML is
			// sent instead.
			if (lastXmlReqId > 0)
			{
				// XML 요청 결과: 페이지의 <ocu> 내용을 자바스크립트 인터페이스로 전달
				loadUrl("javascript:window.web.returnXml('<ocu>'+(function getOcu(){var rst='';try{rst=document.getElementsByTagName('ocu')[0].innerHTML;}catch(err){rst='"+errorXMLResult+"';}return rst;})()+'</ocu>');");
			}
			else
			{
				// These scripts rely on jQuery and its cookie plugin being present on the page.
				loadUrl("javascript:window.web.setTitle($('title').html());");
				
				// The configured function name is pasted in, so the page evaluates, for example,
				// typeof goBack == 'function'.
				if (mAct.getJavaScript(JS_BACK) != null)
					loadUrl("javascript:window.web.setFunctionAvailable(1, typeof "+mAct.getJavaScript(JS_BACK)+" == 'function');");
				if (mAct.getJavaScript(JS_LOGIN) != null)
					loadUrl("javascript:window.web.setFunctionAvailable(2, typeof "+mAct.getJavaScript(JS_LOGIN)+" == 'function');");
				if (mAct.getJavaScript(JS_LOGOUT) != null)
					loadUrl("javascript:window.web.setFunctionAvailable(3, typeof "+mAct.getJavaScript(JS_LOGOUT)+" == 'function');");
				// Root when the isroot element's content loosely equals 1.
				loadUrl("javascript:window.web.setFunctionAvailable(4, ($('isroot').html() == 1));");
				// The login cookie name is the siteid variable followed by the CK_LOGIN value. The
				// user counts as logged in when that cookie exists and is not blank.
				loadUrl("javascript:window.web.setFunctionAvailable(5, ($.cookie('"+mAct.getVariable("siteid")+mAct.getJavaScript(CK_LOGIN)+"',{path:'/'}) != null && $.cookie('"+mAct.getVariable("siteid")+mAct.getJavaScript(CK_LOGIN)+"',{path:'/'}).trim() != ''));");
				// If the cookie is missing, .trim() throws in the page, and setLoginID is not
				// called.
				loadUrl("javascript:window.web.setLoginID($.cookie('"+mAct.getVariable("siteid")+mAct.getJavaScript(CK_LOGIN)+"',{path:'/'}).trim());");

				if (mAct.getJavaScript(CK_PlAYER) != null)
					loadUrl("javascript:window.web.PlayerType($.cookie('"+mAct.getVariable("siteid")+mAct.getJavaScript(CK_PlAYER)+"',{path:'/'}));");

				execJavaScript("Android_viewport("+scale+");");
			}

			SpinnerLog.i("onPageFinished:"+url);

			// Progress is turned off in both the XML and the normal path.
			mAct.setProgress(false);
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
		{
			SpinnerLog.e("webview onReceivedError: url => "+failingUrl+"::"+description);

			// Resetting the id here means a later onPageFinished treats the load as a normal page.
			if (lastXmlReqId > 0)
			{
				mAct.onXmlResult(lastXmlReqId, errorXMLResult);
				lastXmlReqId = -1;
			}
			else
			{
				// Only the listed codes show the network error dialog; any other code is just
				// logged.
				switch (errorCode)
				{
					case ERROR_AUTHENTICATION:
					case ERROR_BAD_URL :
					case ERROR_CONNECT :
					case ERROR_FAILED_SSL_HANDSHAKE:
					case ERROR_FILE :
					case ERROR_FILE_NOT_FOUND :
					case ERROR_HOST_LOOKUP :
					case ERROR_IO :
					case ERROR_PROXY_AUTHENTICATION :
					case ERROR_REDIRECT_LOOP :
					case ERROR_TIMEOUT :
					case ERROR_TOO_MANY_REQUESTS :
					case ERROR_UNKNOWN :
					case ERROR_UNSUPPORTED_AUTH_SCHEME :
					case ERROR_UNSUPPORTED_SCHEME :
						mAct.showDialog(DIALOG_NETWORK_ERR);
						break;
					default:
						break;
				}
			}

			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

	class JavaScriptInterface
	{
		@JavascriptInterface
		public void setTitle(String strTitle)
		{
			// The title is read with .html(), which escapes ampersands. Bridge calls run off the
			// UI thread, so the screen is updated through the handler.
			mAct.setTitle(strTitle.replace("&amp;", "&"));
			mAct.mHandler.sendEmptyMessage(HANDLER_SET_TITLE);
		}

		@JavascriptInterface
		public void setFunctionAvailable(int functionId, boolean isAvailable)
		{
			SpinnerLog.d("setFunctionAvailable functionId:"+functionId+",isAvailable:"+isAvailable);

			switch (functionId)
			{
			case CHECK_FBACK		: isBackScript = isAvailable; break;
			case CHECK_FLOGIN		: isLoginScript = isAvailable; break;
			case CHECK_FLOGOUT		: isLogoutScript = isAvailable; break;
			// Only the root and login states post UI refresh messages; the other flags are just
			// stored for the activity to read.
			case CHECK_ISROOT		: isRoot = isAvailable; mAct.mHandler.sendEmptyMessage(HANDLER_SET_BACKBTN); break;
			case CHECK_ISLOGINED	: isLogined = isAvailable; mAct.mHandler.sendEmptyMessage(HANDLER_SET_LOGINBTN); break;
			}
		}

		@JavascriptInterface
		public void setLoginID(String loginid)
		{
			mAct.sApp.setUserId(loginid);
		}

		@JavascriptInterface
		public void returnXml(String xmlBody)
		{
			SpinnerLog.d("SpinnerWeb returnXml : "+xmlBody);
			mAct.onXmlResult(lastXmlReqId, xmlBody);
			lastXmlReqId = -1;
		}
		/***
		 * 플레이어 종류 변경
		 */
		@JavascriptInterface
		public void PlayerType(String playerType)
		{
			// Only the cookie value "1" selects the default player; null or any other value clears
			// it.
			if(playerType != null && playerType.equals("1"))
				mAct.sApp.setDef_Player(true);
			else
				mAct.sApp.setDef_Player(false);
		}
	}

	@Override
	public void destroy()
	{
		 super.destroy();
	}
}
