/*
 * Shows a scanned ID card result in editable text fields. The result is read from the launching
 * intent under the key dalravex.idcard.scanResult. Its type picks the layout: type 1 fills name,
 * sex, nation, birthday, address and number, while any other type fills issuing office and valid
 * date. The birthday is derived from the card number rather than read from the result. A missing
 * extras bundle is an error, while a missing result leaves the screen without content.
 */
package dalravex.idcard;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldavan.R;

import dalravex.exocrengine.EXIDCardResult;

public final class IDCardEditActivity extends Activity {

	private final String TAG = this.getClass().getName();

	private static final String LABEL_LEFT_PADDING_DEFAULT = "2dip";
	private static final String LABEL_LEFT_PADDING_HOLO = "12dip";
	private static final String FIELD_HALF_GUTTER = "4dip";
	private static final String PADDING_DIP = "4dip";
	private EXIDCardResult capture;
	private int viewIdCounter = 1;
	private int editTextIdCounter = 100;

	private Button cancelBtn;

	private Button doneBtn;

	private ImageView cardView;

	private EditText numberEdit;

	private TextView activityTitleTextView;

	private static final int editTextIdBase = 100;

	@Override
	protected void onCreate(Bundle icicle) {
		Log.v(TAG, "onCreate");
		super.onCreate(icicle);

		// Must come before setContentView, as Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		Bundle extras = getIntent().getExtras();
		// Starting without extras fails at once, rather than later on a null result.
		if (extras == null) {
			throw new IllegalStateException("Didn't find any extras!");
		}
		capture = extras.getParcelable("dalravex.idcard.scanResult");
		
		// With no parcelable under that key, no layout is set and the activity stays blank.
		if (capture != null) {

			int type = capture.type;
			
			// Type 1 gets the layout with name, sex and number fields; other values get the office
			// and validity layout, and the field lookups below must match the chosen layout.
			if (type == 1)
				setContentView(R.layout.idcardrstedit);
			else
				setContentView(R.layout.idcardbackrstedit);
			
			if (type == 1) {
				EditText showname = (EditText) findViewById(R.id.IDCardNameEditText);
				showname.setText(capture.name);
				
				EditText showsex = (EditText) findViewById(R.id.IDCardSexEditText);
				showsex.setText(capture.sex);
				
				EditText showethnic = (EditText) findViewById(R.id.IDCardNationEditText);
				showethnic.setText(capture.nation);
				
				EditText showbirth = (EditText) findViewById(R.id.IDCardBirthdayEditText);
				// Birth date comes from characters 6–13 of the card number, e.g.
				// "xxxxxx19900307xxxx" gives "1990-03-07". A missing number or one shorter than 14
				// characters leaves the field empty.
				if (capture.cardnum != null && capture.cardnum.length() >= 14) {
					String year = capture.cardnum.substring(6, 10);
					String month = capture.cardnum.substring(10, 12);
					String day = capture.cardnum.substring(12, 14);
					showbirth.setText(year + "-" + month + "-" + day);
				}

				EditText showaddress = (EditText) findViewById(R.id.IDCardAddressEditText);
				showaddress.setText(capture.address);

				EditText showidnum = (EditText) findViewById(R.id.IDCardCodeEditText);
				showidnum.setText(capture.cardnum);

			} else {
				EditText showoffice = (EditText) findViewById(R.id.IDCardOfficeEditText);
				showoffice.setText(capture.office);
				EditText showvaliddate = (EditText) findViewById(R.id.IDCardValidDateEditText);
				showvaliddate.setText(capture.validdate);
			}

		}
	}

}
