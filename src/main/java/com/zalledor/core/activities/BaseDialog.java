/*
 * A dialog without a title bar that shows a title, a description and one button, whose texts come
 * from subclass methods; pressing the button runs buttonPressed and then dismisses.
 */
package com.zalledor.core.activities;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.zalledor.core.R;

public abstract class BaseDialog extends Dialog implements android.view.View.OnClickListener{

	private TextView 		titleView;
	private TextView 		descriptionView;
	private Button			button;
	
	public BaseDialog(Context _context, int _theme) {
		super(_context, _theme);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    
		setContentView(R.layout.a_dialog);
		titleView = (TextView)findViewById(R.id.tv_title);
		descriptionView = (TextView)findViewById(R.id.tv_descriptionMain);
		button = (Button)findViewById(R.id.button_go);
		
		// getTitle, getText and getButtonText are read only once here, so later changes to what
		// they return do not update the texts shown.
		titleView.setText(getTitle());
		descriptionView.setText(getText());
		button.setText(getButtonText());
		button.setOnClickListener(this);
		
		// Empty by default, for subclasses to override; it runs after the views are filled and
		// before super.onCreate.
		setAnimation();

		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		if (v == button){
			buttonPressed();
			dismiss();
		}
	}

	protected void setAnimation() {
		
	}

	protected abstract String getTitle();
	protected abstract String getText();
	protected abstract String getButtonText();
	
	protected abstract void buttonPressed();
}
