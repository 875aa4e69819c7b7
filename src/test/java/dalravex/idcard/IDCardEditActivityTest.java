/*
 * Tests the ID-card edit screen, which receives a scan result in its intent and shows its fields.
 * Type 1 results fill the front-side fields and the birthday is derived from the card number. Type
 * 2 results fill the issuing office and validity. A card number too short to hold a date leaves
 * the birthday blank.
 */
package dalravex.idcard;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.aldavan.AppTestBase;
import com.aldavan.R;

import dalravex.exocrengine.EXIDCardResult;

import org.junit.Test;

/** The scan result's fields, front side and back side. */
public class IDCardEditActivityTest extends AppTestBase {

	/**
	 * The scan result travels as an intent extra under this key.
	 */
	private IDCardEditActivity show(EXIDCardResult scan) {
		return start(IDCardEditActivity.class, new Intent().putExtra("dalravex.idcard.scanResult", scan));
	}

	@Test
	public void frontSideShowsNameNumberAndBirthday() {
		EXIDCardResult scan = new EXIDCardResult();
		// Type 1 marks a front-side scan.
		scan.type = 1;
		scan.name = "张三";
		scan.sex = "男";
		scan.nation = "汉";
		scan.cardnum = "433123199007180029";
		scan.address = "湖南省凤凰县沱江镇";
		IDCardEditActivity a = show(scan);
		assertEquals("张三", text(a, R.id.IDCardNameEditText));
		assertEquals("汉", text(a, R.id.IDCardNationEditText));
		// The birthday comes from digits 7 to 14 of the 18-digit number, 19900718, written as
		// 1990-07-18.
		assertEquals("1990-07-18", text(a, R.id.IDCardBirthdayEditText));
		assertEquals("湖南省凤凰县沱江镇", text(a, R.id.IDCardAddressEditText));
		assertEquals("433123199007180029", text(a, R.id.IDCardCodeEditText));
	}

	@Test
	public void backSideShowsOfficeAndValidity() {
		EXIDCardResult scan = new EXIDCardResult();
		// Type 2 marks a back-side scan, so only office and validity are set.
		scan.type = 2;
		scan.office = "凤凰县公安局";
		scan.validdate = "2015.03.01-2035.03.01";
		IDCardEditActivity a = show(scan);
		assertEquals("凤凰县公安局", text(a, R.id.IDCardOfficeEditText));
		assertEquals("2015.03.01-2035.03.01", text(a, R.id.IDCardValidDateEditText));
	}

	@Test
	public void aPartlyReadNumberLeavesTheBirthdayEmpty() {
		EXIDCardResult scan = new EXIDCardResult();
		scan.type = 1;
		scan.name = "张三";
		// Ten characters stop before the full eight birthday digits. The number is still shown as
		// read, but no birthday is derived.
		scan.cardnum = "4331231990";
		IDCardEditActivity a = show(scan);
		assertEquals("张三", text(a, R.id.IDCardNameEditText));
		assertEquals("", text(a, R.id.IDCardBirthdayEditText));
		assertEquals("4331231990", text(a, R.id.IDCardCodeEditText));
	}
}
