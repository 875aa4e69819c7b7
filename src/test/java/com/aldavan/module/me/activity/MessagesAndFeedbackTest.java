/*
 * Drives the message centre, feedback, Alipay registration and dfg screens under Robolectric
 * against the test server, logging in first where a screen needs an account. A screen is either
 * built from a captured start intent or opened with start, and a click that launches another
 * screen is checked by reading the next started intent. Replies arrive asynchronously, so each
 * assertion on loaded data first waits with waitFor.
 */
package com.aldavan.module.me.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import com.aldavan.AppTestBase;
import com.aldavan.R;
import com.aldavan.dfg;
import com.aldavan.module.firstpage.model.OrderInfo;
import com.aldavan.module.me.model.MeMessageCenterSystemresponseBodyListMessage;
import com.aldavan.module.message.adapter.SystemMessageAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** The message centre's two tabs, feedback and its history, the Alipay page, the test screen. */
public class MessagesAndFeedbackTest extends AppTestBase {

	@Test
	public void messageCentreListsSystemMessagesMarksThemReadAndListsOrderMessages() throws Exception {
		login();
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		// The intent that actionStart starts from the plain caller is captured and used to build
		// the centre, so the centre gets the same '2' extra a real launch would carry.
		MessageCenterActivity.actionStart(caller, "2");
		ActivityController<MessageCenterActivity> c = Robolectric.buildActivity(MessageCenterActivity.class, nextStarted(caller)).setup();
		MessageCenterActivity m = c.get();
		waitFor(() -> rows(m, R.id.fragment_message_center_lv) == 1);
		assertEquals("2", text(m, R.id.fragment_message_system_count_text));
		View row = row(m, R.id.fragment_message_center_lv, 0);
		String content = text(row, R.id.system_center_item_content_text);
		// Only the tail of the message is fixed, so any prefix the server puts before it is
		// allowed.
		assertTrue(content, content.endsWith("支付成功，1 人，金额 148.00 元。"));
		ImageView unread = (ImageView) row.findViewById(R.id.system_center_item_content_img);
		assertEquals(View.VISIBLE, unread.getVisibility());
		assertNotNull(unread.getDrawable());

		// Opening a row hands the message over as a Serializable extra. The detail screen is then
		// started from that same intent and must show the same content and date.
		clickRow(m, R.id.fragment_message_center_lv, 0);
		Intent i = nextStarted(m);
		MeMessageCenterSystemresponseBodyListMessage msg = (MeMessageCenterSystemresponseBodyListMessage) i
				.getSerializableExtra("MeMessageCenterSystemresponseBodyListMessage");
		assertEquals(content, msg.getContent());
		SystemMessageInfoActivity info = start(SystemMessageInfoActivity.class, i);
		assertEquals(content, text(info, R.id.system_message_content_text));
		assertEquals(msg.getNews_date(), text(info, R.id.system_message_date_text));
		// The read state is checked only after a pause and resume cycle. The opened message's
		// marker is then INVISIBLE, not GONE.
		c.pause().resume();
		View read = row(m, R.id.fragment_message_center_lv, 0);
		assertEquals(View.INVISIBLE, read.findViewById(R.id.system_center_item_content_img).getVisibility());
		// A fresh message with no read mark is bound into the recycled row of the read one. The
		// adapter must set the marker back to VISIBLE rather than keep the state left in the
		// reused view.
		MeMessageCenterSystemresponseBodyListMessage next = new MeMessageCenterSystemresponseBodyListMessage();
		next.setContent("新消息");
		View reused = new SystemMessageAdapter(m, Arrays.asList(msg, next)).getView(1, read,
				listView(m.findViewById(R.id.fragment_message_center_lv)));
		assertEquals(View.VISIBLE, reused.findViewById(R.id.system_center_item_content_img).getVisibility());

		// The order tab's list may not exist until the tab is opened, hence the null check before
		// counting its ten rows.
		m.findViewById(R.id.fragment_message_order_layout).performClick();
		waitFor(() -> m.findViewById(R.id.fragment_message_order_lv) != null && rows(m, R.id.fragment_message_order_lv) == 10);
		View order = row(m, R.id.fragment_message_order_lv, 0);
		assertEquals("张三", text(order, R.id.order_name));
		assertEquals("凤凰古城", text(order, R.id.order_title));
		assertEquals("已支付", text(order, R.id.order_state));
		assertEquals("¥148.00", text(order, R.id.total_price));
		clickRow(m, R.id.fragment_message_order_lv, 0);
		i = nextStarted(m);
		assertEquals(OrderMessageCenterInfoActivity.class.getName(), i.getComponent().getClassName());
		// Order ids here contain MP, the same marker that pay in OrderTestBase uses to choose
		// payOrder over payCouponOrder.
		assertTrue(((OrderInfo) i.getSerializableExtra("OrderInfo")).getOrderId().contains("MP"));
	}

	@Test
	public void feedbackOnATopicIsRefusedEmptySentAndListedInTheHistory() throws Exception {
		login();
		QuestionSceneActivity q = start(QuestionSceneActivity.class, new Intent());
		// Each pair holds the scenario text a topic passes on and the feedback typed for it;
		// topics lists the matching layouts in the same order.
		String[][] sent = { { "订单信息", "订单列表加载太慢" }, { "店铺管理", "希望店铺能换封面" } };
		int[] topics = { R.id.question_scene_order_information_layout, R.id.question_scene_store_management_layout };
		for (int k = 0; k < 2; k++) {
			FeedbackActivity f = open(q, topics[k], FeedbackActivity.class);
			assertEquals(sent[k][0], f.getIntent().getStringExtra("feedbackScenario"));
			assertEquals(DEMO_PHONE, text(f, R.id.input_your_address));
			// Submitting with an empty feedback box only shows the input_none toast and leaves the
			// screen open.
			f.findViewById(R.id.submit_button).performClick();
			assertEquals(f.getString(R.string.input_none), toast());
			assertFalse(f.isFinishing());
			type(f, R.id.input_feedback, sent[k][1]);
			f.findViewById(R.id.submit_button).performClick();
			waitFor(() -> f.isFinishing());
			assertEquals("感谢您的反馈", toast());
		}

		HistoricalFeedbackActivity h = open(q, R.id.check_me_feedback_btn, HistoricalFeedbackActivity.class);
		// Both messages sent above come back, newest first, so row 0 is the second topic, 店铺管理.
		waitFor(() -> rows(h, R.id.histotical_feedback_ls) == 2);
		View newest = row(h, R.id.histotical_feedback_ls, 0);
		assertEquals("反馈场景：店铺管理", text(newest, R.id.historical_feedback_scene_text));
		assertEquals("希望店铺能换封面", text(newest, R.id.historical_feedback_question_text));
		assertEquals(DEMO_PHONE, text(newest, R.id.historical_feedback_phone_text));
		// Only one row's question text is selected at a time. The first row starts selected, and
		// clicking row 1 moves the selection to it.
		assertTrue(newest.findViewById(R.id.historical_feedback_question_text).isSelected());
		clickRow(h, R.id.histotical_feedback_ls, 1);
		assertTrue(row(h, R.id.histotical_feedback_ls, 1).findViewById(R.id.historical_feedback_question_text).isSelected());
		assertFalse(row(h, R.id.histotical_feedback_ls, 0).findViewById(R.id.historical_feedback_question_text).isSelected());
	}

	@Test
	public void alipayRegistrationLoadsThePageItIsGiven() {
		String url = server.url() + "/appapi/shop?guide=G1";
		ZFBregisteredActivity z = start(ZFBregisteredActivity.class, new Intent().putExtra("URL", url));
		// The page address comes only from the URL extra; the WebView shadow records it as the
		// last loaded URL.
		assertEquals(url, shadowOf((WebView) z.findViewById(R.id.common_webview_webview)).getLastLoadedUrl());
		assertEquals(View.GONE, z.findViewById(R.id.common_webview_back_imgBtn).getVisibility());
	}

	@Test
	public void testScreenFiresItsTwoRequestsAndShowsTheReplies() throws Exception {
		login();
		start(dfg.class, new Intent());
		List<String> shown = new ArrayList<String>();
		// The screen shows each reply as a toast. On every poll the list is rebuilt from the
		// toasts whose text starts with {, and waiting stops once exactly two are seen.
		waitFor(() -> {
			shown.clear();
			for (Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
				// The toast text is read from the shadow's private text field by reflection.
				String text = ReflectionHelpers.getField(shadowOf(t), "text");
				if (text != null && text.startsWith("{")) {
					shown.add(text);
				}
			}
			return shown.size() == 2;
		});
		String replies = shown.toString();
		// One reply must mention the shop guide URL and another an orderId field, while the code
		// 10004 must appear in neither.
		assertTrue(replies, replies.contains("/appapi/shop?guide=G1"));
		assertTrue(replies, replies.contains("\"orderId\""));
		assertFalse(replies, replies.contains("10004"));
	}
}
