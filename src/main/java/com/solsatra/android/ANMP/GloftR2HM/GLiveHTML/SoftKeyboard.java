/*
 * Text-entry overlay that collects input for page fields. It is a black bar holding an EditText
 * and a Done button, attached on demand to the main InputLayout. show records the value and
 * element id and sets the input type; then ShowRunnable, ShowDelayRunnable and FocusRunnable
 * attach, reveal and focus the bar. hide runs HideRunnable, which sends the text back to the page
 * and detaches the bar.
 */
package com.solsatra.android.ANMP.GloftR2HM.GLiveHTML;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

class SoftKeyboard {
	final GLLiveActivity activity;
	String mElementId;
	Context mContext;
	InputLayout mMainView;
	RelativeLayout mInputLayout;
	EditText mInputBox;
	Button mInputButton;
	String mValue;
	/**
	 * Flipped before any UI work is posted, so a second show or hide is ignored until the state
	 * changes, and the bar is never added twice.
	 */
	boolean mIsVisible;

	SoftKeyboard(final GLLiveActivity activity, final Context context, final InputLayout mainView) {
		super();
		this.activity = activity;
		this.mContext = context;
		this.mMainView = mainView;
		this.mIsVisible = false;
		this.mInputLayout = new RelativeLayout(this.mContext);
		this.mInputLayout.setGravity(Gravity.CENTER);
		this.mInputLayout.setBackgroundColor(Color.BLACK);
		this.mInputBox = new EditText(this.mContext);
		this.mInputBox.setFocusable(true);
		// Default type, used until show picks a type for each element.
		this.mInputBox.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_FILTER);
		// The Done IME action reaches EditorActionListener, which hides the overlay.
		this.mInputBox.setImeOptions(EditorInfo.IME_ACTION_DONE);
		this.mInputBox.setOnEditorActionListener(new EditorActionListener(this, activity));
		this.mInputLayout.addView(this.mInputBox);
		(this.mInputButton = new Button(this.mContext)).setText("Done");
		this.mInputButton.setOnClickListener(new DoneClickListener(this, activity));
		this.mInputLayout.addView(this.mInputButton);
	}

	public void hide() {
		if (this.mIsVisible) {
			this.mIsVisible = false;
			GLLiveActivity.mThis.runOnUiThread(new HideRunnable(this));
		}
	}

	public void show(final String value, final String elementId, final String mHint) {
		if (!this.mIsVisible) {
			this.mIsVisible = true;
			// A null value starts the box empty.
			if (value == null) {
				this.mValue = "";
			} else {
				this.mValue = value;
			}
			// The input type is chosen from the element id. An id containing "password", such as
			// "login_password", gets masked entry; one containing "username" gets filter-style
			// text; anything else gets plain text. The password check comes first, so an id with
			// both words is masked. A null elementId throws here.
			if (elementId.contains("password")) {
				this.mInputBox.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			} else if (elementId.contains("username")) {
				this.mInputBox.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_FILTER);
			} else {
				this.mInputBox.setInputType(InputType.TYPE_CLASS_TEXT);
			}
			this.mElementId = elementId;
			this.mInputBox.setHint(mHint);
			this.mInputBox.setText(this.mValue);
			GLLiveActivity.mThis.runOnUiThread(new ShowRunnable(this));
		}
	}
}
