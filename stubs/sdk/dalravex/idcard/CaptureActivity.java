// Stand-in for the exocr ID-card camera/OCR screen (no camera or OCR engine here): the person types
// the name and number the camera would have read; OK saves them to prefs idcard_name/idcard_card.
package dalravex.idcard;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldavan.util.SharedPreferencesUtil;

import java.util.Locale;

public class CaptureActivity extends Activity {

	/** View ids set in code (there is no layout). */
	public static final int ID_NAME = 1;
	public static final int ID_CARD = 2;
	public static final int ID_OK = 3;

	private EditText mNameEdit;
	private EditText mCardEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("身份证识别");

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		int pad = (int) (16 * getResources().getDisplayMetrics().density);
		root.setPadding(pad, pad, pad, pad);

		TextView hint = new TextView(this);
		hint.setText("此处没有相机识别，请输入身份证上的姓名和号码");
		root.addView(hint);

		TextView nameLabel = new TextView(this);
		nameLabel.setText("姓名");
		root.addView(nameLabel);
		mNameEdit = new EditText(this);
		mNameEdit.setId(ID_NAME);
		mNameEdit.setSingleLine(true);
		root.addView(mNameEdit);

		TextView cardLabel = new TextView(this);
		cardLabel.setText("身份证号");
		root.addView(cardLabel);
		mCardEdit = new EditText(this);
		mCardEdit.setId(ID_CARD);
		mCardEdit.setSingleLine(true);
		root.addView(mCardEdit);

		Button ok = new Button(this);
		ok.setId(ID_OK);
		ok.setText("确定");
		root.addView(ok);
		setContentView(root);

		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = mNameEdit.getText().toString().trim();
				String card = mCardEdit.getText().toString().trim().toUpperCase(Locale.US);
				if (TextUtils.isEmpty(name) || TextUtils.isEmpty(card)) {
					Toast.makeText(CaptureActivity.this, "请输入姓名和身份证号",
							Toast.LENGTH_SHORT).show();
					return;
				}
				SharedPreferencesUtil.saveString("idcard_name", name);
				SharedPreferencesUtil.saveString("idcard_card", card);
				setResult(RESULT_OK);
				finish();
			}
		});
	}
}
