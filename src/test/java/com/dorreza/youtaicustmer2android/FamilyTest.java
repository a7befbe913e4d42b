/*
 * Checks the family list and the add-member form, for a patient account and for a family-member
 * account. Adding goes through the form to the backend. The list is then pulled to refresh before
 * the new relation is looked for in its rows.
 */
package com.dorreza.youtaicustmer2android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import backend.Backend.Patient;

import com.dorreza.youtaicustmer2android.activity.AddFamilyActivity;
import com.dorreza.youtaicustmer2android.activity.MyFamilyActivity;

/** The family list and adding a family member. */
public class FamilyTest extends AppTestCase {

	@Test
	public void addedRelationShowsWhenTheListIsPulled() {
		Patient p = backend.addPatient("13908000021", "123456");
		ActivityController<MyFamilyActivity> family = open(openMine(p.mobile), R.id.layout_myfamily_mine, MyFamilyActivity.class);
		// A new patient has no relations, so opening the list toasts an invitation to add one.
		waitForToast("您还没有添加亲人信息，快去添加吧");

		AddFamilyActivity add = open(family, R.id.activity_jia, AddFamilyActivity.class).get();
		type(add, R.id.edt_guanxi_addfamily, "女儿");
		type(add, R.id.edt_name_addfamily, "王小花");
		type(add, R.id.edt_phonenum_addfamily, "13908000022");
		click(add, R.id.btn_add_addfamily);
		waitFor(add::isFinishing);
		// The backend patient records the relation exactly as typed.
		assertEquals("女儿", p.relations.get(0).relationship);

		// The list screen is resumed once the add screen closes, then pulled down 500 px to
		// refresh.
		family.resume();
		pull(family.get(), R.id.listview_myfamily_myfamily, 500);
		ListView list = family.get().findViewById(R.id.listview_myfamily_myfamily);
		waitFor(() -> list.getChildCount() == 1);
		assertNotNull(find(list, "王小花"));
		assertNotNull(find(list, "13908000022"));
	}

	@Test
	public void addNeedsNameMobileAndRelationship() {
		Patient p = backend.addPatient("13908000023", "123456");
		logIn(p.mobile, "123456");
		AddFamilyActivity add = Robolectric.buildActivity(AddFamilyActivity.class).setup().get();
		// Each step holds the expected toast, then the name, mobile and relationship; the fields
		// are refused in that order while empty.
		String[][] steps = { { "名字不能为空", "", "", "" }, { "手机号码不能为空", "王小花", "", "" },
				{ "关系不能为空", "王小花", "13908000024", "" } };
		for (String[] step : steps) {
			type(add, R.id.edt_name_addfamily, step[1]);
			type(add, R.id.edt_phonenum_addfamily, step[2]);
			type(add, R.id.edt_guanxi_addfamily, step[3]);
			click(add, R.id.btn_add_addfamily);
			assertEquals(step[0], ShadowToast.getTextOfLatestToast());
		}
		// None of the attempts closes the form or adds a relation on the backend.
		assertTrue(!add.isFinishing() && p.relations.isEmpty());
	}

	@Test
	public void familyMemberAccountIsRefusedAtAdd() {
		// Logs in with the family-member identity; that account's list then shows one row.
		logIn("13900000000", "123456", R.id.rdb_homer_login);
		MyFamilyActivity family = open(openMine(), R.id.layout_myfamily_mine, MyFamilyActivity.class).get();
		waitFor(() -> ((ListView) family.findViewById(R.id.listview_myfamily_myfamily)).getChildCount() == 1);

		// Adding is refused with a dialog, and no add screen is started.
		click(family, R.id.activity_jia);
		inDialog("您是亲人不能使用此功能");
		assertNull(shadowOf(family).getNextStartedActivity());
	}
}
