/*
 * Collects a 사업자번호 and a 단말기번호 on first entry and verifies them with the FDK VAN before the app
 * can be used. Pressing Done on the 단말기번호 field checks both fields and starts process() on a
 * worker thread behind a loading dialog. process() calls reqAuthentication. On success it saves
 * the merchant details from the response and the two inputs to the AppPayUserPrefs preferences,
 * then opens PWSet and finishes; on failure it shows a dialog posted through the inherited
 * handler. The back key is intercepted so that leaving asks for confirmation first.
 */
package com.seldelia.swipe.fdk;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import kr.co.gallevel.apppay.common.AppPayActivity;
import kr.co.gallevel.common.van.CommonVanResult;
import kr.co.gallevel.common.van.fdk.FdkVan;

/* 최초진입시 인증받는 단계 */
public class Auth extends AppPayActivity {
	/**
	 * Dialog id handled by onCreateDialog; any other id yields no dialog.
	 */
	static final private int DIALOG_WRONG_ID = 0;
	private String FranchiseID;
	private String Representative;
	private String FranchiseTel;
	private String FranchiseAddress;
	/**
	 * message1 carries the VAN failure message to the Runnable that displays it; strResult is the
	 * text shown by the DIALOG_WRONG_ID dialog.
	 */
	private String message1, strResult;
	/**
	 * Name of the preferences file holding the authenticated merchant data; process() writes its
	 * keys.
	 */
	public static final String USER_PREFERENCES = "AppPayUserPrefs";
	private SharedPreferences mUserSettings;
	/**
	 * Filled from the two input fields when Done is pressed and read later by process() on the
	 * worker thread.
	 */
	private String 사업자번호, 단말기번호;
	private EditText compNO, deviceID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.authid);

		/* 입력창 지정 */
		compNO = (EditText) findViewById(R.id.사업자번호);
		deviceID = (EditText) findViewById(R.id.단말기번호);

		deviceID.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// Only the Done action is handled; other editor actions return false so their
				// default handling still runs.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					// 입력된 단말기번호와 사업자번호를 읽는다
					단말기번호 = deviceID.getText().toString().trim();
					사업자번호 = compNO.getText().toString().trim();

					Log.d("DEBUG", "deviceid: " + 단말기번호 + "compno: " + 사업자번호);
					// Both trimmed values must be non-empty, so blank or whitespace-only input
					// gets the alert below and no request is sent.
					if (!단말기번호.equals("") && !사업자번호.equals("")) {
						startLoadingDialog("처리중...");
						// The authentication request runs off the UI thread, and handled becomes
						// true only when a request was started.
						new Thread() {
							public void run() {
								process();
							}
						}.start();
						handled = true;
					} else {
						AlertDialog.Builder ab = new AlertDialog.Builder(Auth.this);
						ab.setTitle("인증");
						ab.setMessage("입력정보를 정확하게 작성해 주십시오.");
						ab.setPositiveButton("확인", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
							}
						});
						ab.show();
					}
				}
				return handled;
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void printable() {
	}

	private void process() {
		CommonVanResult authResult = FdkVan.getInstance(this).reqAuthentication(단말기번호, 사업자번호);
		// The loading dialog is stopped before branching so that it is cleared on success and on
		// failure.
		stopLoadingDialog();

		if (authResult.isResultOk()) {
			FranchiseID = authResult.get("가맹점명");
			Representative = authResult.get("대표자명");
			FranchiseTel = authResult.get("가맹점전화번호");
			FranchiseAddress = authResult.get("가맹점주소");

			// Stored keys are FranchiseID (from the 가맹점명 field), FranchiseNum, Representative,
			// FranchiseTel, FranchiseAddress and Dpt_Id.
			mUserSettings = getSharedPreferences(USER_PREFERENCES, Context.MODE_PRIVATE);
			// SharedPreferences. Editor 객체를 생성해야한다.
			SharedPreferences.Editor editor = mUserSettings.edit();
			editor.putString("FranchiseID", FranchiseID);
			editor.putString("FranchiseNum", 사업자번호);
			editor.putString("Representative", Representative);
			editor.putString("FranchiseTel", FranchiseTel);
			editor.putString("FranchiseAddress", FranchiseAddress);
			editor.putString("Dpt_Id", 단말기번호);
			// commit() writes synchronously, so the values are saved before PWSet starts.
			editor.commit();
			Intent intent1 = new Intent(Auth.this, PWSet.class);
			startActivity(intent1);
			// finish() removes this screen, so going back from PWSet does not return to
			// authentication.
			finish();
		} else {
			// 인증실패
			message1 = authResult.getMessage();
			handler.post(new Runnable() {
				@Override
				public void run() {
					AlertDialog.Builder ab = new AlertDialog.Builder(Auth.this);
					ab.setTitle("인증실패!");
					ab.setMessage(message1);
					ab.setPositiveButton("확인", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					ab.show();
				}
			});
		}
		/*
		 * 전문처리 끝
		 */
	}

	/* 뒤로버튼 누를시에 종료이벤트가 나오게 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key returns true, so the back key never reaches the default close; goOut() asks
		// for confirmation instead.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goOut();
		}
		return true;
	}

	/* 뒤로가기버튼에 대한 기능설정 */
	public void goOut() {
		AlertDialog.Builder ab = new AlertDialog.Builder(this);
		ab.setTitle("종료");
		ab.setMessage("설정이 끝나지 않았습니다.\n종료하시겠습니까?\n");
		ab.setNegativeButton("아니오", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		// Only this positive button closes the screen; the negative button just dismisses the
		// dialog.
		ab.setPositiveButton("종료", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		ab.show();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		// Only DIALOG_WRONG_ID builds a dialog, which shows strResult; all other ids return null.
		switch (id) {
		case DIALOG_WRONG_ID:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("인증실패").setMessage(strResult).setPositiveButton("확인", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
				}
			});
			dialog = builder.create();
			break;
		default:
			dialog = null;
		}
		return dialog;
	}

}
