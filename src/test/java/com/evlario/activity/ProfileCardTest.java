/*
 * Drives the "me" tab's card rows and info screens against the server and the Profile helper, one
 * fresh user per test. Each test logs in through meTab, taps a row and follows the screens it
 * starts, handing results back to the starting screen where a picker returns one. QR codes are
 * checked by reading the shown bitmap with zxing, and server-side state such as the newest version
 * or stored feedback is set or read through Profile.
 */
package com.evlario.activity;

import static com.evlario.activity.ProfileTest.back;
import static com.evlario.activity.ProfileTest.meTab;
import static com.evlario.activity.ProfileTest.profile;
import static com.evlario.activity.ProfileTest.show;
import static com.evlario.activity.ProfileTest.shown;
import static com.evlario.activity.ProfileTest.text;
import static com.evlario.activity.ProfileTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.evlario.host.AppTest;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.telsanix.ResponseBean.Friends;
import com.telsanix.ResponseBean.UserInfoResponse;
import com.zxing.activity.CaptureActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

import standin.Profile;

/** The cards of the "me" tab: QR card and scanning, business card, greeting card; about, version and feedback. */
public class ProfileCardTest extends AppTest {

	/** Taps a row of the "me" tab that needs the tab's copy of the profile, once it has come. */
	private static void tapWhenLoaded(final WoActivity wo, final int row) throws Exception {
		// The tap is repeated inside the wait until a start is recorded, because the row does
		// nothing before the tab's profile has come; peeking leaves the intent in place for the
		// next step.
		waitFor(() -> {
			wo.findViewById(row).performClick();
			return shadowOf(wo).peekNextStartedActivity() != null;
		});
	}

	/** What a QR code shown on a white screen says, read with zxing. */
	private static String read(Bitmap code) throws Exception {
		// Pixels are copied row by row, with a stride equal to the width, into the array that the
		// luminance source expects.
		int[] pixels = new int[code.getWidth() * code.getHeight()];
		code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
		for (int i = 0; i < pixels.length; i++) {
			// Pixels with zero alpha would count as black, since the source ignores alpha, so they
			// are made opaque white to give the code its light background.
			if ((pixels[i] >>> 24) == 0) {
				pixels[i] = 0xffffffff;
			}
		}
		RGBLuminanceSource source = new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels);
		// Decoding throws if no code is found, which fails the test.
		return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
	}

	@Test
	public void theQrCardCarriesTheUserAndAScanOfItOpensTheirPage() throws Exception {
		String phone = newPhone();
		long id = registerUser(phone, "码主", "pw1234");
		WoActivity wo = meTab(phone, "pw1234");
		tapWhenLoaded(wo, R.id.mycode);
		My2Dcodeperson card = next(wo, My2Dcodeperson.class);
		assertEquals("码主", text(card, R.id.my2dcode_tv_name));
		final ImageView code = (ImageView) card.findViewById(R.id.my2dcode_iv);
		waitFor(() -> shown(code) != null);
		// The code's decoded text is kept to compare with the profile's card and to feed the
		// scanner as if read from the camera.
		String scanned = read(shown(code));
		// the profile's QR card is the same
		PersonalInformationActivity info = profile(wo);
		info.findViewById(R.id.relativeLayout_2dcode).performClick();
		final ImageView sameCode = (ImageView) next(info, My2DCodeActivity.class).findViewById(R.id.my2dcode_iv);
		waitFor(() -> shown(sameCode) != null);
		assertEquals(scanned, read(shown(sameCode)));

		// another user scans it
		String other = newPhone();
		registerUser(other, "扫码人", "pw1234");
		WoActivity otherWo = meTab(other, "pw1234");
		otherWo.findViewById(R.id.relativelayout_scan).performClick();
		CaptureActivity scanner = next(otherWo, CaptureActivity.class);
		// The scanner screen here holds a text field and a button as the first two children of its
		// layout, so the scan is typed into one and confirmed with the other.
		ViewGroup layout = (ViewGroup) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
		((EditText) layout.getChildAt(0)).setText(scanned);
		layout.getChildAt(1).performClick();
		shadowOf(otherWo).receiveResult(scanner.getIntent(), shadowOf(scanner).getResultCode(),
				shadowOf(scanner).getResultIntent());
		Intent opened = shadowOf(otherWo).getNextStartedActivity();
		assertEquals(PersonalDataActivity.class.getName(), opened.getComponent().getClassName());
		// The scan opens the owner's data page, passing the owner as a serializable friend whose
		// id must be the registered one.
		assertEquals(id, ((Friends) opened.getSerializableExtra("friend")).userID);
	}

	@Test
	public void theBusinessCardShowsTheFieldsThatItsSettingsSwitchOn() throws Exception {
		String phone = newPhone();
		long id = registerUser(phone, "名片主", "pw1234");
		UserInfoResponse profile = new UserInfoResponse();
		profile.userId = id;
		profile.company = "星河科技";
		profile.email = "card@qq.com";
		// Company and email are set on the server before logging in, so the card has them to show.
		call("ChangeUserInfo/ChangeUserInfo", profile);
		WoActivity wo = meTab(phone, "pw1234");

		tapWhenLoaded(wo, R.id.relativelayout_homepage);
		MyCardActivity card = next(wo, MyCardActivity.class);
		assertEquals("名片主", text(card, R.id.mycard_tv_name));
		assertEquals("星河科技", text(card, R.id.mycard_tv_company));
		assertTrue(card.findViewById(R.id.mycard_ll_email).isShown());

		// the email is switched off in the card's settings
		card.findViewById(R.id.tvtitle_tv_righttop).performClick();
		Mycard settings = next(card, Mycard.class);
		settings.findViewById(R.id.email_set).performClick();
		settings.findViewById(R.id.tvtitle_iv_righttop).performClick();
		waitFor(() -> settings.isFinishing());
		// The settings screen starts a new card screen when it finishes, and that is the one
		// checked.
		final MyCardActivity again = next(settings, MyCardActivity.class);
		waitFor(() -> !again.findViewById(R.id.mycard_ll_email).isShown());
		assertTrue(again.findViewById(R.id.mycard_ll_company).isShown());
		// The phone stays on the card after the email is switched off.
		assertEquals(phone, text(again, R.id.mycard_tv_phone));
	}

	@Test
	public void aGreetingCardIsWrittenFromATemplateAndShown() throws Exception {
		String phone = newPhone();
		registerUser(phone, "贺卡主", "pw1234");
		WoActivity wo = meTab(phone, "pw1234");
		// the card row sends what the tab has loaded, so it waits for the user's details
		waitFor(() -> "贺卡主".equals(text(wo, R.id.wo_tv_username)));
		// Replies still pending are let through, so the row sends the details the tab has just
		// loaded.
		waitForReplies();
		wo.findViewById(R.id.relativelayout_sendcard).performClick();
		final hecard greeting = show(wo, hecard.class);
		waitFor(() -> "来自贺卡主的祝福".equals(text(greeting, R.id.title)));
		assertEquals("", text(greeting, R.id.content));

		greeting.findViewById(R.id.bianji).performClick();
		final bianji editor = next(greeting, bianji.class);
		waitFor(() -> "来自贺卡主的祝福".equals(text(editor, R.id.title)));
		// an empty card is not saved
		editor.findViewById(R.id.tvtitle_iv_righttop).performClick();
		assertEquals("标题和内容不能为空", toast());

		editor.findViewById(R.id.bianji).performClick();
		moban templates = next(editor, moban.class);
		final ListView list = (ListView) templates.findViewById(R.id.list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		// The list must hold more than one row, so the second row exists; its own view is passed
		// to the click.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		shadowOf(editor).receiveResult(templates.getIntent(), shadowOf(templates).getResultCode(),
				shadowOf(templates).getResultIntent());
		final String chosen = text(editor, R.id.content);
		assertFalse(chosen.isEmpty());
		type(editor, R.id.title, "新年贺卡");
		editor.findViewById(R.id.tvtitle_iv_righttop).performClick();
		waitFor(() -> editor.isFinishing());
		// Once a template fills the content and a title is typed, saving succeeds and the editor
		// finishes.
		assertEquals("编辑成功", toast());

		back(greeting);
		// After going back, the card shows the saved title and the template's content.
		waitFor(() -> "新年贺卡".equals(text(greeting, R.id.title)) && chosen.equals(text(greeting, R.id.content)));
	}

	@Test
	public void aboutAndCheckVersionCompareWithTheNewestVersion() throws Exception {
		String phone = newPhone();
		registerUser(phone, "版本", "pw1234");
		WoActivity wo = meTab(phone, "pw1234");
		wo.findViewById(R.id.relativelayout_about).performClick();
		final AboutActivity about = next(wo, AboutActivity.class);
		waitFor(() -> text(about, R.id.new_version).endsWith("1.0"));
		assertTrue(text(about, R.id.current_version).endsWith("1.0"));
		about.findViewById(R.id.newVersionDownload).performClick();
		assertEquals("目前使用的是最新版本,无需更新", toast());

		wo.findViewById(R.id.relativelayout_check_version).performClick();
		waitFor(() -> "当前已是最新版本".equals(dialogMessage()));
		// The newer version is published only for this check and put back in finally, so later
		// tests still see the current version as newest.
		Profile.publishVersion("1.1", "修复问题");
		try {
			wo.findViewById(R.id.relativelayout_check_version).performClick();
			waitFor(() -> shadowOf(wo).peekNextStartedActivity() != null);
			VersionActivity version = next(wo, VersionActivity.class);
			assertTrue(text(version, R.id.current_version).endsWith("1.0"));
			assertTrue(text(version, R.id.new_version).endsWith("1.1"));
		} finally {
			Profile.publishVersion("1.0", "");
		}
	}

	@Test
	public void feedbackIsSentAndKeptButNotWhenEmpty() throws Exception {
		String phone = newPhone();
		long id = registerUser(phone, "反馈", "pw1234");
		WoActivity wo = meTab(phone, "pw1234");
		wo.findViewById(R.id.relativelayout_feedback).performClick();
		FeedbackActivity feedback = next(wo, FeedbackActivity.class);

		feedback.findViewById(R.id.tvtitle_tv_righttop).performClick();
		// An empty feedback only closes the dialog; nothing is stored for the user.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(Collections.emptyList(), Profile.feedbackOf(id));

		type(feedback, R.id.feedback_edittext, "希望增加夜间模式");
		feedback.findViewById(R.id.tvtitle_tv_righttop).performClick();
		waitFor(() -> "感谢您的反馈".equals(toast()));
		assertEquals(Arrays.asList("希望增加夜间模式"), Profile.feedbackOf(id));
	}
}
