// Stand-in for iFlytek MSC's RecognizerDialog (microphone + cloud dictation, which can't be had
// here): the person types what they would have said; OK hands it on as a dictation result.
package com.iflytek.cloud.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecognizerDialog extends Dialog {

	/** View ids set in code, for finding the views. */
	public static final int ID_TEXT = 1;
	public static final int ID_OK = 2;
	public static final int ID_CANCEL = 3;

	private final EditText editText;
	private RecognizerDialogListener listener;
	/** Set once the current session has reported, so it reports only once. */
	private boolean reported;

	public RecognizerDialog(Context context, final InitListener initListener) {
		super(context);
		setTitle("语音输入");

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		root.setPadding(pad, pad, pad, pad);

		TextView hint = new TextView(context);
		hint.setText("此处没有麦克风识别，请输入您要说的内容");
		root.addView(hint);

		editText = new EditText(context);
		editText.setId(ID_TEXT);
		root.addView(editText);

		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		Button cancel = new Button(context);
		cancel.setId(ID_CANCEL);
		cancel.setText("取消");
		Button ok = new Button(context);
		ok.setId(ID_OK);
		ok.setText("确定");
		buttons.addView(cancel, new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(ok, new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		root.addView(buttons);
		setContentView(root);

		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = editText.getText().toString().trim();
				if (text.length() == 0) {
					report(null, new SpeechError(SpeechError.CODE_NO_INPUT, "没有输入内容"));
				} else {
					report(new RecognizerResult(toResultJson(text)), null);
				}
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
			}
		});
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				report(null, new SpeechError(SpeechError.CODE_CANCELLED, "已取消输入"));
			}
		});

		// onInit always gets 0 here, since no engine starts. The real dialog reports its actual
		// init result.
		if (initListener != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					initListener.onInit(0);
				}
			});
		}
	}

	public void setListener(RecognizerDialogListener listener) {
		this.listener = listener;
	}

	/** Each showing is a new session with an empty text field. */
	@Override
	public void show() {
		reported = false;
		editText.setText("");
		super.show();
	}

	private void report(RecognizerResult result, SpeechError error) {
		if (reported) {
			return;
		}
		reported = true;
		if (isShowing()) {
			dismiss();
		}
		if (listener == null) {
			return;
		}
		if (result != null) {
			// The whole typed text comes as one result with isLast true. The real dialog may
			// deliver several partial results before the last.
			listener.onResult(result, true);
		} else {
			listener.onError(error);
		}
	}

	/** {"sn":1,"ls":true,"ws":[{"cw":[{"w":text}]}]}, the dictation result format. */
	private static String toResultJson(String text) {
		try {
			JSONObject word = new JSONObject();
			word.put("w", text);
			JSONObject segment = new JSONObject();
			segment.put("cw", new JSONArray().put(word));
			JSONObject result = new JSONObject();
			result.put("sn", 1);
			result.put("ls", true);
			result.put("ws", new JSONArray().put(segment));
			return result.toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
