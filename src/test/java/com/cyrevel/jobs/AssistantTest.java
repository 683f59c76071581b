package com.cyrevel.jobs;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.cyrevel.AppTest;
import com.cyrevel.R;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.ui.littlesugar.IndexSugarLittleAssiNew;
import com.cyrevel.ui.littlesugar.LittleSugarWeekCount;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.*;

/** L1-L3: the little-sugar assistant, opened from its row in the consult tab. A tall screen, so that lists lay out their rows. */
@Config(qualifiers = "h1600dp")
public class AssistantTest extends AppTest {

	/** L1 + L3: the notices come from the server; the week-statistics card opens the period statistics. */
	@Test
	public void readNoticesAndOpenWeekStatistics() throws Exception {
		openAssistant();
		laterLaidOut(0); // the title bar names the page, and its button, which goes back, says so
		assertTrue(onTop(textView(current().getView(), "小糖助手")));
		assertEquals("返回", ((android.widget.TextView) current().getView().findViewById(R.id.title_btn_right)).getText().toString());
		String rows = rows();
		assertTrue(rows, rows.contains("您的认证资料已审核通过") && rows.contains("上周新增人数：2人") && rows.contains("上周累计收入：199元"));
		int welcome = rows.indexOf("您好，我是您的小糖助手"); // dated at registration, before the notices
		assertTrue(rows, welcome >= 0 && welcome < rows.indexOf("您的认证资料已审核通过"));
		View hello = textView(messages(), "您好，我是您的小糖助手，有任何问题都可以问我。"), first = (View) hello.getParent().getParent(); // the welcome, the first row, right under its time: no blank line above it
		View helloTime = first.findViewById(R.id.ask_insert_time);
		assertTrue(helloTime.isShown() && ((android.widget.TextView) helloTime).getText().length() > 0);
		assertEquals(at(helloTime)[1] + helloTime.getHeight(), at(hello)[1]);
		android.widget.TextView added = (android.widget.TextView) textView(messages(), "上周新增人数：2人");
		View bought = textView(messages(), "购买套餐人数：1人"), title = textView(messages(), "上周统计情况"), time = ((View) added.getParent()).findViewById(R.id.ask_insert_time);
		assertTrue(at(title)[1] - at(time)[1] - time.getHeight() < added.getHeight() / 2 && at(title)[1] < at(added)[1] && at(bought)[1] - at(added)[1] < added.getLineHeight() * 3 / 2); // the week card's title right under its time, then its figures a line apart

		clickable(row("上周统计情况")).performClick();
		drive(2000);
		assertTrue(current() instanceof LittleSugarWeekCount);
		assertEquals("切换月份", ((android.widget.TextView) current().getView().findViewById(R.id.iv_calendar)).getText().toString()); // the month switch's button reads what it does
		String screen = screenText();
		assertTrue(screen, screen.contains("2") && screen.contains("199"));
		laterLaidOut(0); // the figures under a named title bar, above the tabs and the list
		View page = current().getView();
		assertTrue(onTop(textView(page, "上周统计情况")));
		assertEquals("返回", ((android.widget.TextView) page.findViewById(R.id.title_btn_right)).getText().toString());
		for (int figure : new int[] {R.id.tv_add_number, R.id.tv_money_count}) {
			View f = page.findViewById(figure);
			assertTrue(at(f)[1] + f.getHeight() <= at(page.findViewById(R.id.rg_check_tab))[1] && at(f)[1] + f.getHeight() <= at(page.findViewById(R.id.lv_patient))[1]);
		}
	}

	/** L2: a typed question is answered from the keyword table, a keyword button answers too; an empty box sends nothing; the function introduction opens. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn, so a long question wraps as on a phone
	public void askByTextAndKeyword() throws Exception {
		openAssistant();
		laterLaidOut(0); // the messages fill the middle, the box and 发送 below them, a slim keyword row
		View page = current().getView(), list = messages(), box = page.findViewById(R.id.input), send = page.findViewById(R.id.btn_send);
		assertTrue(at(box)[1] >= at(list)[1] + list.getHeight() && at(send)[1] >= at(list)[1] + list.getHeight());
		assertTrue(page.findViewById(R.id.rv_search_item).getHeight() * 4 < page.getHeight());
		int before = server.rows("helperNews").size();
		click(R.id.btn_send); // empty box
		assertEquals(before, server.rows("helperNews").size());

		((EditText) activity.findViewById(R.id.input)).setText("怎么群发消息");
		click(R.id.btn_send);
		drive(1500);
		JsonArray news = server.rows("helperNews");
		assertEquals(before + 2, news.size());
		assertTrue(rows(), rows().contains("选择“群发消息”"));
		laterLaidOut(0); // the question sits beside the doctor's avatar, the row no taller than its time over the two
		View asked = textView(messages(), "怎么群发消息"), row = asked;
		while (row.getParent() != messages()) row = (View) row.getParent();
		View avatar = row.findViewById(R.id.iv_doc_photo);
		assertTrue(beside(asked, avatar) && row.getHeight() - row.findViewById(R.id.ask_insert_time_right).getHeight() < avatar.getHeight() * 3 / 2);
		View answer = messages().getChildAt(messages().indexOfChild(row) + 1), time = answer.findViewById(R.id.ask_insert_time); // answered in the question's minute: no time of its own, its text at the row's top
		assertTrue(texts(answer).toString().contains("选择“群发消息”"));
		assertFalse(time.isShown());
		assertEquals(at(answer)[1] + answer.getPaddingTop(), at(answer.findViewById(R.id.tv_content))[1]);

		RecyclerView keywords = (RecyclerView) activity.findViewById(R.id.rv_search_item);
		clickable(withText(keywords, "服务包设置")).performClick();
		drive(1500);
		assertEquals(before + 3, server.rows("helperNews").size());
		assertTrue(rows(), rows().contains("从服务包库开通服务包"));
		ConfigUrlManager.changenewHost("http://127.0.0.1:1"); // the server out of reach: a long question fails, its mark (the only way to send it again) on the screen, and a tap there sends it
		String longer = "请问怎么给很久没有测血糖的患者发一条提醒消息，并且同时把他加到我的重点关注分组里面去呢？";
		((EditText) activity.findViewById(R.id.input)).setText(longer);
		click(R.id.btn_send);
		drive(1500);
		laterLaidOut(0);
		for (row = textView(messages(), longer); row.getParent() != messages(); ) row = (View) row.getParent();
		View failed = row.findViewById(R.id.send_failed);
		assertTrue(failed.isShown() && at(failed)[0] >= 0);
		ConfigUrlManager.changenewHost(stubserver.StubServer.getBaseUrl());
		touch(failed);
		drive(1500);
		assertEquals(before + 5, server.rows("helperNews").size());
		click(R.id.tv_function_intro); // the leader's served function introduction
		assertEquals(stubserver.StubServer.getBaseUrl() + "/files/intro-lead.html", webPage());
	}

	// ---- helpers ----

	/** Consult tab (its refresh service fills the assistant's row), then the assistant's row. */
	private void openAssistant() throws Exception {
		loginAsDoctor();
		click(R.id.btn_consult);
		runStartedServices();
		ListView list = (ListView) activity.findViewById(R.id.cansult_list_view);
		for (int i = 0; i < list.getCount(); i++) {
			if (texts(list.getAdapter().getView(i, null, list)).toString().contains("系统提示")) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getItemIdAtPosition(i));
				drive(2500);
				assertTrue(current() instanceof IndexSugarLittleAssiNew);
				return;
			}
		}
		fail("no assistant row");
	}

	private ListView messages() {
		return (ListView) activity.findViewById(R.id.lv_sugar_message);
	}

	/** The texts of the assistant's message rows. */
	private String rows() {
		StringBuilder sb = new StringBuilder();
		ListView lv = messages();
		for (int i = 0; i < lv.getCount(); i++) sb.append(texts(lv.getAdapter().getView(i, null, lv))).append('\n');
		return sb.toString();
	}

	private View row(String text) {
		ListView lv = messages();
		for (int i = 0; i < lv.getCount(); i++) {
			View v = lv.getAdapter().getView(i, null, lv);
			if (texts(v).toString().contains(text)) return v;
		}
		throw new AssertionError("no row with " + text);
	}

	private static View withText(ViewGroup g, String text) {
		for (int i = 0; i < g.getChildCount(); i++) {
			if (texts(g.getChildAt(i)).contains(text)) return g.getChildAt(i);
		}
		throw new AssertionError("no item " + text);
	}

	/** The view itself or the first view under it that takes clicks. */
	private static View clickable(View v) {
		if (v.hasOnClickListeners()) return v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View c = clickable(((ViewGroup) v).getChildAt(i));
				if (c != null) return c;
			}
		}
		return null;
	}

	/** L3: with the bought tab chosen, a month's figures load and the tab still lists the buyers, as when it is chosen again. */
	@Test
	public void weekStatisticsBoughtTabAfterMonthSwitch() throws Exception {
		openAssistant();
		clickable(row("上周统计情况")).performClick();
		drive(2000);
		assertTrue(current() instanceof LittleSugarWeekCount);
		View page = current().getView();
		page.findViewById(R.id.rb_buy_member).performClick();
		page.findViewById(R.id.iv_calendar).performClick();
		drive(300);
		ListView months = (ListView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.studio_lv_list);
		assertTrue(months.getCount() > 0);
		months.performItemClick(months.getChildAt(0), 0, 0);
		drive(2000);
		String afterLoad = members(page);
		page.findViewById(R.id.rb_add_member).performClick();
		String added = members(page);
		page.findViewById(R.id.rb_buy_member).performClick();
		assertNotEquals(added, members(page));
		assertEquals(members(page), afterLoad);
	}

	/** The rows the statistics list shows, or the empty text. */
	private static String members(View page) {
		ListView lv = (ListView) page.findViewById(R.id.lv_patient);
		if (lv.getVisibility() != View.VISIBLE) return ((android.widget.TextView) page.findViewById(R.id.tv_no_patient)).getText().toString();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) sb.append(texts(lv.getAdapter().getView(i, null, lv))).append('\n');
		return sb.toString();
	}
}
