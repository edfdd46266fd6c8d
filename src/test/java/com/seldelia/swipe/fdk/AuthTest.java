package com.seldelia.swipe.fdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AuthTest extends TestSupport {

	/** Starts the app as its launcher does; README's start command runs this. */
	@Test
	public void launcherStartsAuth() {
		Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		assertEquals(Auth.class.getName(), launch.getComponent().getClassName());
		Auth auth = Robolectric.buildActivity(Auth.class, launch).setup().get();
		assertTrue(auth.findViewById(R.id.사업자번호).isShown());
		assertTrue(auth.findViewById(R.id.단말기번호).isShown());
	}

	private Auth authenticate(String 사업자번호, String 단말기번호) {
		Auth auth = Robolectric.buildActivity(Auth.class).setup().get();
		((EditText) auth.findViewById(R.id.사업자번호)).setText(사업자번호);
		EditText device = (EditText) auth.findViewById(R.id.단말기번호);
		device.setText(단말기번호);
		device.onEditorAction(EditorInfo.IME_ACTION_DONE);
		return auth;
	}

	@Test
	public void registeredTerminalIsSavedThenPasswordLeadsToMain() {
		Auth auth = authenticate(BUSINESS, TERMINAL);
		ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());

		Intent pwset = waitStarted();
		assertEquals(PWSet.class.getName(), pwset.getComponent().getClassName());
		assertFalse(loading.isShowing());
		waitFor(auth::isFinishing);
		SharedPreferences prefs = app().getSharedPreferences(Auth.USER_PREFERENCES, Context.MODE_PRIVATE);
		assertEquals("셀델리아 마트", prefs.getString("FranchiseID", null));
		assertEquals("홍길동", prefs.getString("Representative", null));
		assertEquals("02-123-4567", prefs.getString("FranchiseTel", null));
		assertEquals("서울특별시 중구 세종대로 110", prefs.getString("FranchiseAddress", null));
		assertEquals(BUSINESS, prefs.getString("FranchiseNum", null));
		assertEquals(TERMINAL, prefs.getString("Dpt_Id", null));

		PWSet set = Robolectric.buildActivity(PWSet.class, pwset).setup().get();
		((EditText) set.findViewById(R.id.비밀번호)).setText("1234");
		((EditText) set.findViewById(R.id.비밀번호확인)).setText("1243");
		set.setPassword(null);
		assertEquals("비밀번호를 두 번 똑같이 입력해 주십시오.", dialogMessage());
		assertNull(nextStarted());

		((EditText) set.findViewById(R.id.비밀번호확인)).setText("1234");
		set.setPassword(null);
		Intent main = nextStarted();
		assertEquals(Main.class.getName(), main.getComponent().getClassName());
		assertTrue(set.isFinishing());
		assertEquals("1234", prefs.getString("Password", null));
		Robolectric.buildActivity(Main.class, main).setup();
	}

	@Test
	public void unregisteredTerminalShowsTheVanReason() {
		authenticate(BUSINESS, "1000100009");
		assertEquals("서버 거절 발생(등록되지 않은 단말기입니다(단말기 1000100009))", dialogMessage());
		assertEquals("인증실패!", shadowOf(dialog()).getTitle().toString());
		assertNull(nextStarted());
	}

	@Test
	public void emptyFieldAsksForInput() {
		authenticate("", TERMINAL);
		assertEquals("입력정보를 정확하게 작성해 주십시오.", dialogMessage());
		assertNull(nextStarted());
	}
}
