/*
 * Checks the payment screen opened with the extras the visitor screen sends, paying orders created
 * on the test server. It covers balance payment with the right and the wrong password, the Alipay
 * fallback when the balance is short, picking an invoice, and logging in again after the stored
 * token expires. Each outcome is read back from the server as the order state, "0" unpaid and "1"
 * paid, and as the balance before and after.
 */
package com.aldavan.module.firstpage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.aldavan.R;
import com.aldavan.framework.HomeTicketActivity;
import com.aldavan.module.buyticket.model.SceneTicketInfo;
import com.aldavan.module.ordermanage.OrderTestBase;
import com.aldavan.util.SharedPreferencesUtil;

import java.util.List;

import org.junit.Test;

public class PayActivityTest extends OrderTestBase {

	/** PayActivity as TicketAddPeopleActivity starts it after saveGuideOrder. */
	private PayActivity openPay(String orderId, String balance) throws Exception {
		// The total of 296.00 equals the one ticket line passed as SceneTicketInfo0: 148.00 times
		// 2.
		Intent intent = new Intent().putExtra("totalPrice", "296.00").putExtra("count", 1).putExtra("orderId", orderId)
				.putExtra("mStaResellerId", "R1").putExtra("mSecResellerId", "R102");
		// A null balance leaves avaBalance out, so the screen fetches the balance itself. The
		// first test waits for the money field to fill for that reason.
		if (balance != null) {
			intent.putExtra("avaBalance", balance);
		}
		SceneTicketInfo info = new SceneTicketInfo();
		info.setProductName("凤凰古城成人票");
		info.setRetailPrice("148.00");
		info.setCount("2");
		intent.putExtra("SceneTicketInfo0", info);
		return start(PayActivity.class, intent);
	}

	@Test
	public void balancePaymentWithThePasswordPaysAndGoesToTheOrders() throws Exception {
		login();
		String id = newRealNameOrder();
		double before = balance();
		PayActivity pay = openPay(id, null);
		waitFor(() -> text(pay, R.id.money).length() > 0);
		List<String> texts = visibleTexts(pay.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("凤凰古城成人票") && texts.contains("x2") && texts.contains("296.00"));
		assertTrue(texts.contains(String.format("%.2f", before)));

		// A correct password deducts exactly 296 from the balance. The screen then finishes and
		// starts the home screen with type "order", and that screen in turn starts the order list.
		pay.findViewById(R.id.confirm_button).performClick();
		typePayPassword(DEMO_PAY_PASSWORD);
		waitFor(() -> pay.isFinishing());
		assertEquals("1", order(id).getString("orderState"));
		assertEquals(before - 296, balance(), 0.001);
		Intent home = nextStarted(pay);
		assertEquals(HomeTicketActivity.class.getName(), home.getComponent().getClassName());
		assertEquals("order", home.getStringExtra("type"));
		HomeTicketActivity main = start(HomeTicketActivity.class, home);
		assertEquals(OrderManagerActivity.class.getName(), nextStarted(main).getComponent().getClassName());
	}

	@Test
	public void wrongPasswordShowsTheServersMessageAndPaysNothing() throws Exception {
		login();
		String id = newRealNameOrder();
		double before = balance();
		PayActivity pay = openPay(id, String.valueOf(before));
		pay.findViewById(R.id.confirm_button).performClick();
		// After a wrong password the screen stays open and the popup's confirm button stays
		// enabled for another try.
		typePayPassword("000000");
		waitFor(() -> "支付密码错误".equals(toast()));
		assertFalse(pay.isFinishing());
		assertTrue(popup().findViewById(R.id.confirm_pay).isEnabled());
		assertEquals("0", order(id).getString("orderState"));
		assertEquals(before, balance(), 0.001);
	}

	@Test
	public void notEnoughBalanceGoesToAlipayWhichLeavesTheOrderUnpaid() throws Exception {
		login();
		String id = newRealNameOrder();
		// A balance of 100.00 is below 296.00, so the Alipay option shows. Confirming ends with a
		// not-yet-paid toast and starts no activity.
		PayActivity pay = openPay(id, "100.00");
		assertTrue(pay.findViewById(R.id.zhifubao_pay_layout).isShown());
		pay.findViewById(R.id.confirm_button).performClick();
		waitFor(() -> toast() != null && toast().contains("仍未支付"));
		assertNull(nextStarted(pay));
		assertFalse(pay.isFinishing());
		assertEquals("0", order(id).getString("orderState"));
	}

	@Test
	public void invoiceChosenFromTheAgenciesAddressesComesBack() throws Exception {
		login();
		String id = newRealNameOrder();
		PayActivity pay = openPay(id, "100.00");
		pay.findViewById(R.id.choose_invoice_layout).performClick();
		answer(pay, InvoiceActivity.class, invoice -> {
			waitFor(() -> text(invoice, R.id.input_agency_invoice_head).length() > 0);
			assertEquals("湖南省吉首市人民北路18号", text(invoice, R.id.input_agency_invoice_address));
			invoice.findViewById(R.id.choose_travel_department).performClick();
			waitFor(() -> text(invoice, R.id.input_department_invoice_head).length() > 0);
			invoice.findViewById(R.id.confirm_button).performClick();
		});
		List<String> texts = visibleTexts(pay.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("团队一部") && texts.contains("湖南省吉首市人民北路18号3楼"));
	}

	@Test
	public void anExpiredSessionLogsInAgainAndThePaymentGoesThrough() throws Exception {
		login();
		String id = newRealNameOrder();
		PayActivity pay = openPay(id, "9000.00");
		// The token is spoiled after the screen opens, so only the payment request meets the
		// expired session, and logging in again lets that same payment go through.
		SharedPreferencesUtil.saveString("token", "expired");
		pay.findViewById(R.id.confirm_button).performClick();
		typePayPassword(DEMO_PAY_PASSWORD);
		logInAgain(pay);
		waitFor(() -> pay.isFinishing());
		assertEquals("1", order(id).getString("orderState"));
	}

	@Test
	public void theBalanceOptionWhileTheBalanceIsUnknownAsksForIt() throws Exception {
		login();
		String id = newRealNameOrder();
		// Spoiling the token before opening without a balance makes the balance fetch ask for
		// login. That start is forgotten, so tapping the balance option has to ask again.
		SharedPreferencesUtil.saveString("token", "expired");
		PayActivity pay = openPay(id, null);
		waitFor(() -> shadowOf(pay).peekNextStartedActivityForResult() != null);
		forgetStarted();
		pay.findViewById(R.id.choose_balance_pay).performClick();
		logInAgain(pay);
		waitFor(() -> text(pay, R.id.money).length() > 0);
		// Once the balance is known after logging in, the Alipay option is hidden.
		assertFalse(pay.findViewById(R.id.zhifubao_pay_layout).isShown());
	}
}
