/*
 * Checks the visitor form InputCardInfoActivity as it is opened to add a visitor to order MP1.
 * Typed entries are refused with toasts for a bad phone or the guide's own ID card. A valid entry
 * ends the screen with RESULT_OK and hands the name, card and phone back. The second test fills
 * the form from a card scan.
 */
package com.aldavan.module.ordermanage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.aldavan.R;
import com.aldavan.module.ordermanage.OrderTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class InputCardInfoActivityTest extends OrderTestBase {

	/** As MemberCardNoPayAdapter starts it to add a visitor. */
	private static Intent adding() {
		return new Intent().putExtra("title", "添加游客").putExtra("orderId", "MP1").putExtra("productId", "P101");
	}

	@Test
	public void typedVisitorIsCheckedAndHandedBack() throws Exception {
		login();
		InputCardInfoActivity screen = start(InputCardInfoActivity.class, adding());
		// A card number the form does not accept keeps it open without finishing.
		saveVisitor(screen, "吴九", "110105198002140075", "");
		assertFalse(screen.isFinishing());
		saveVisitor(screen, "吴九", "110105198002140074", "1370000");
		assertEquals("手机号有误，请重新输入", toast());
		saveVisitor(screen, "王小导", "433123198503120012", "");
		assertEquals("为导游自己的身份证，不可以添加，请重新输入", toast());
		assertFalse(screen.isFinishing());

		// This accepted entry shows how values are normalised: spaces around the name are trimmed,
		// an upper-case X in the card becomes x, and an empty phone is replaced by DEMO_PHONE.
		saveVisitor(screen, " 吴九 ", "11010519900307005X", "");
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		Intent result = shadowOf(screen).getResultIntent();
		assertEquals("吴九", result.getStringExtra("name"));
		assertEquals("11010519900307005x", result.getStringExtra("card"));
		assertEquals(DEMO_PHONE, result.getStringExtra("tel"));
	}

	@Test
	public void scannedCardFillsTheForm() throws Exception {
		ActivityController<InputCardInfoActivity> controller = Robolectric.buildActivity(InputCardInfoActivity.class, adding()).setup();
		InputCardInfoActivity screen = controller.get();
		screen.findViewById(R.id.sweep_card).performClick();
		scanCard(controller, "郑十", "110105198306200080");
		screen.findViewById(R.id.save_button).performClick();
		Intent result = shadowOf(screen).getResultIntent();
		assertEquals("郑十", result.getStringExtra("name"));
		assertEquals("110105198306200080", result.getStringExtra("card"));
	}
}
