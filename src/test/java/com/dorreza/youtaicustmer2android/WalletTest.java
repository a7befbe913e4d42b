/*
 * Tests the wallet's balance screen and the recharge screen against the backend's order numbers
 * and crediting, with pay.Payment deciding whether a payment succeeds. A paid recharge of 30 on
 * top of 20 must give 50, both on the backend and on the resumed wallet. An empty or zero amount
 * must be refused before any dialog opens, and an unpaid order must leave the balance at 20.
 */
package com.dorreza.youtaicustmer2android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend.Patient;
import pay.Payment;

import com.dorreza.youtaicustmer2android.activity.MyQianBaoActivity;
import com.dorreza.youtaicustmer2android.activity.MyQianBaoChongZhiActivity;

/** The wallet and the recharge, against the backend and payment stand-ins. */
public class WalletTest extends AppTestCase {

	@After
	public void unpaid() {
		// Payment's paid flag is static, so it is reset after each test to keep one test's payment
		// from reaching the next.
		Payment.setPaid(false);
	}

	@Test
	public void walletShowsBalanceAndPaidRechargeRaisesIt() {
		Patient p = backend.addPatient("13908000001", "123456");
		p.accountBalance = 20;
		ActivityController<MyQianBaoActivity> wallet = open(openMine(p.mobile), R.id.layout_myqianbao_mine, MyQianBaoActivity.class);
		// The balance is shown with two decimals, so 20 appears as 20.00.
		waitFor(() -> "20.00".equals(text(wallet.get(), R.id.id_myAccountBalance)));

		MyQianBaoChongZhiActivity recharge = open(wallet, R.id.btn_chongzhi_myqianbao, MyQianBaoChongZhiActivity.class).get();
		type(recharge, R.id.id_frag_account, "30");
		click(recharge, R.id.id_frag_account_wechat);
		// The flag is set before tapping pay so that this payment reports success.
		Payment.setPaid(true);
		click(recharge, R.id.tv_pay);
		waitFor(recharge::isFinishing);
		assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
		// The order for 30 is credited once, and 20 + 30 = 50.
		assertEquals(50, p.accountBalance, 0);

		// Resuming the wallet is expected to fetch the balance again.
		wallet.resume();
		waitFor(() -> "50.00".equals(text(wallet.get(), R.id.id_myAccountBalance)));
	}

	@Test
	public void rechargeRefusesNoAmountAndUnpaidOrderChangesNothing() {
		Patient p = backend.addPatient("13908000002", "123456");
		p.accountBalance = 20;
		logIn(p.mobile, "123456");
		ShadowDialog.reset();
		MyQianBaoChongZhiActivity recharge = Robolectric.buildActivity(MyQianBaoChongZhiActivity.class).setup().get();
		// Both the empty text and 0 must be refused on the screen itself, so no dialog appears.
		for (String amount : new String[] { "", "0" }) {
			ShadowToast.reset();
			type(recharge, R.id.id_frag_account, amount);
			click(recharge, R.id.tv_pay);
			assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
			assertNull(ShadowDialog.getLatestDialog());
		}

		// Payment is still unpaid here, so this order is never credited.
		type(recharge, R.id.id_frag_account, "30");
		click(recharge, R.id.tv_pay);
		waitForToast("支付失败");
		assertFalse(recharge.isFinishing() || ShadowDialog.getLatestDialog().isShowing());
		assertEquals(20, p.accountBalance, 0);
	}
}
