/*
 * Robolectric tests of single UI parts, each built on the start screen once its account has
 * loaded: DlgFragment, the dialogs of CGDialogUtil, the select list and FlipImageView. Each test
 * builds the part, taps its buttons through the views, and has the listeners append to a list, so
 * one toString comparison checks which listeners ran and in what order.
 */
package com.alvoria.crazystar;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ListView;

import com.alvoria.crazystar.activity.CGStartActivity;
import com.alvoria.crazystar.fragment.DlgFragment;
import com.alvoria.crazystar.utils.CGDialogUtil;
import com.alvoria.crazystar.view.FlipImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class PartsTest extends GameTestBase {

	/**
	 * The resource id the shown drawable was made from, as the Robolectric shadow records it; this
	 * tells p001 and p002 apart.
	 */
	private static int drawableId(FlipImageView v) {
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	@Test // DlgFragment shows its texts and runs each button's listener
	public void dlgFragment() throws Exception {
		CGStartActivity a = startScreen();
		List<String> taps = new ArrayList<String>();
		// The dialog goes into the start_push_stack container; the two lambdas record which button
		// ran.
		DlgFragment.show(a, R.id.start_push_stack, R.string.dialog_btn_confirm,
				R.string.dialog_btn_cancel, R.string.play_del_hint, v -> taps.add("yes"), v -> taps.add("no"));
		// These literals are the texts of the ids passed in, so the labels come from those string
		// resources.
		assertEquals("确定", text(a, R.id.confirm_btn));
		assertEquals("取消", text(a, R.id.cancel_btn));
		assertEquals(a.getString(R.string.play_del_hint), text(a, R.id.dialog_content));
		a.findViewById(R.id.confirm_btn).performClick();
		a.findViewById(R.id.cancel_btn).performClick();
		// Each listener ran once, confirm first: "[yes, no]".
		assertEquals("[yes, no]", taps.toString());
	}

	@Test // CGDialogUtil's common, alert, tip and confirm dialogs, and dismissDialog
	public void fancyDialogs() throws Exception {
		Activity a = startScreen();
		List<Integer> taps = new ArrayList<Integer>();
		// One listener for all buttons records the which value; Android's BUTTON_POSITIVE is -1
		// and BUTTON_NEGATIVE is -2.
		DialogInterface.OnClickListener l = (d, which) -> taps.add(which);
		Dialog d = CGDialogUtil.showCommonDlg(a, R.string.dialog_btn_confirm, R.string.dialog_btn_cancel, "内容", l, l);
		// Being the latest dialog proves showCommonDlg showed it before returning it.
		assertSame(d, ShadowDialog.getLatestDialog());
		assertEquals("确定", text(d.getWindow().getDecorView(), R.id.confirm_btn));
		assertEquals("内容", text(d.getWindow().getDecorView(), R.id.dialog_content));
		d.findViewById(R.id.cancel_btn).performClick();
		// A button tap also dismisses the dialog, so the listener is not left to do it.
		assertFalse(d.isShowing());
		d = CGDialogUtil.showAlertDialog(a, "标题", R.string.pay_succ, R.string.pay_fail, l, l);
		// The alert's title string is shown in dialog_content, and its two resource ids label the
		// buttons.
		assertEquals("标题", text(d.getWindow().getDecorView(), R.id.dialog_content));
		assertEquals(a.getString(R.string.pay_fail), text(d.getWindow().getDecorView(), R.id.cancel_btn));
		d.findViewById(R.id.confirm_btn).performClick();
		assertFalse(d.isShowing());
		d = CGDialogUtil.showTipDialog(a, "提示", R.string.pay_succ, l);
		assertEquals(a.getString(R.string.pay_succ), text(d.getWindow().getDecorView(), R.id.confirm_btn));
		// The tip dialog is given one button label, yet its cancel button shows the default cancel
		// text.
		assertEquals("取消", text(d.getWindow().getDecorView(), R.id.cancel_btn));
		d.findViewById(R.id.confirm_btn).performClick();
		// Cancel on the common dialog gives -2, then confirm on the alert and on the tip each give
		// -1.
		assertEquals("[-2, -1, -1]", taps.toString());
		d = CGDialogUtil.showTipDialogWithConfirm(a, "只能确定", null);
		// The confirm-only dialog hides cancel with GONE, so the layout gives it no space, and a
		// null listener is accepted.
		assertEquals(View.GONE, d.findViewById(R.id.cancel_btn).getVisibility());
		assertEquals("确定", text(d.getWindow().getDecorView(), R.id.confirm_btn));
		CGDialogUtil.dismissDialog(d);
		assertFalse(d.isShowing());
		// A null dialog is passed through without throwing.
		CGDialogUtil.dismissDialog(null);
	}

	@Test // the select list shows its items and answers the tapped position
	public void selectList() throws Exception {
		Activity a = startScreen();
		List<Integer> taps = new ArrayList<Integer>();
		Dialog d = CGDialogUtil.showSelectListDlg(a, new String[] {"甲", "乙", "丙"}, (x, which) -> taps.add(which), 1);
		ViewGroup panel = (ViewGroup) d.findViewById(R.id.dialog_content).getParent();
		// The list has no id used here, so it is found as the sibling right after dialog_content.
		ListView list = (ListView) panel.getChildAt(panel.indexOfChild(d.findViewById(R.id.dialog_content)) + 1);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("乙", list.getAdapter().getItem(1));
		assertEquals("取消", text(d.getWindow().getDecorView(), R.id.cancel_btn));
		// Position and id are both 2 and no view is passed; the listener gets which 2 and the
		// dialog closes.
		list.performItemClick(null, 2, 2);
		assertEquals("[2]", taps.toString());
		assertFalse(d.isShowing());
	}

	@Test // FlipImageView flips on click, at once or animated, and tells its listener the new state
	public void flipImageView() throws Exception {
		Activity a = startScreen();
		List<String> events = new ArrayList<String>();
		FlipImageView.OnFlipListener listener = new FlipImageView.OnFlipListener() {
			public void onClick(boolean flipped) { events.add("click " + flipped); }
			public void onFlipEnd() { events.add("end"); }
			public void onFlipStart() { events.add("start"); }
		};
		// The attribute set is built in code: start image p001, flip image p002, no animation.
		FlipImageView still = new FlipImageView(a, Robolectric.buildAttributeSet().addAttribute(android.R.attr.src, "@drawable/p001")
				.addAttribute(R.attr.flipDrawable, "@drawable/p002").addAttribute(R.attr.isAnimated, "false").build());
		still.setOnFlipListener(listener);
		assertEquals(R.drawable.p001, drawableId(still));
		still.performClick();
		// Without animation the image changes during the click itself.
		assertEquals(R.drawable.p002, drawableId(still));
		still.performClick();
		assertEquals(R.drawable.p001, drawableId(still));
		// onClick reports the new state, true then false; onFlipStart and onFlipEnd never run when
		// no animation is used.
		assertEquals("[click true, click false]", events.toString());
		events.clear();
		FlipImageView animated = new FlipImageView(a, Robolectric.buildAttributeSet().addAttribute(android.R.attr.src, "@drawable/p001")
				.addAttribute(R.attr.flipDrawable, "@drawable/p002").addAttribute(R.attr.isAnimated, "true").build());
		animated.setOnFlipListener(listener);
		animated.performClick();
		// Animated, the image has not changed yet right after the click.
		assertEquals(R.drawable.p001, drawableId(animated));
		Animation anim = animated.getAnimation();
		// Robolectric does not step view animations here, so the test drives them: a
		// transformation at time 0 starts the flip and one at 100000 ms runs it to its end, which
		// swaps the image.
		anim.initialize(100, 100, 100, 100);
		anim.getTransformation(0, new Transformation());
		anim.getTransformation(100000, new Transformation());
		assertEquals(R.drawable.p002, drawableId(animated));
		// The click is reported before the animation starts, and the end comes last.
		assertEquals("[click true, start, end]", events.toString());
	}
}
