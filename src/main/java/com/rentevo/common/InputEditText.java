/*
 * A text field that reports to the game's renderer. Tapping it marks it as GameActivity's focused
 * field and switches to input mode. Enter hides the keyboard, leaves input mode and notifies the
 * renderer with fieldId, and Back also leaves input mode. Each text change is checked against a
 * byte budget and reverted to the last accepted text when over it.
 */
package com.rentevo.common;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class InputEditText extends EditText implements View.OnKeyListener, View.OnTouchListener
{
	public int centerX;
	public int centerY;
	public int fieldWidth;
	public int fieldHeight;
	public int maxBytes;
	public int fieldId;
	
	String lastText = null;
	
	public InputEditText(Context context)
	{
		super(context);
	}
	
	/**
	 * Stores the field's centre and size in the public fields; this view does not use them itself.
	 */
	public void setLimits(int centerX, int centerY, int fieldWidth, int fieldHeight)
	{
		this.centerX = centerX;
		this.centerY = centerY;
		this.fieldWidth = fieldWidth;
		this.fieldHeight = fieldHeight;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event)
	{
		// Enter is consumed even with no focused field, so no newline reaches the text; other keys
		// return false so normal editing continues.
		if (keyCode == KeyEvent.KEYCODE_ENTER)
		{
			if (GameActivity.focusedInput != null)
			{
				InputMethodManager imm = (InputMethodManager)GameActivity.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(GameActivity.focusedInput.getWindowToken(), 0);
				
				GameActivity.focusedInput = null;
				GameActivity.inputMode = 0;
				
				GameActivity.renderer.onTextFieldEnter(this.fieldId);
			}
			
			return true;
		}
		else
			return false;
	}
	
	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event)
	{
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
		{
			GameActivity.focusedInput = null;
			GameActivity.inputMode = 0;
		}
		
		return super.onKeyPreIme(keyCode, event);
	}
	
	@Override
	protected void onTextChanged(CharSequence s, int start, int before, int count)
	{
		// printable ASCII counts as one byte, anything else as two
		int tempByte = 0;
		
		for (int i = 0; i < this.getText().length(); i++)
		{
			if (this.getText().charAt(i) >= ' ' && this.getText().charAt(i) <= '~')
				tempByte += 1;
			else
				tempByte += 2;
		}
		
		// For example, with maxBytes 10, "abc" plus four non-ASCII characters counts 3 + 8 = 11,
		// so the text reverts to the previous value with the cursor at its end. Left at its
		// default of 0, maxBytes allows only empty text.
		if (tempByte > this.maxBytes)
		{
			if (lastText == null)
				lastText = "";
			this.setText(lastText);
			this.setSelection(lastText.length());
		}
		
		lastText = this.getText().toString();
		
		super.onTextChanged(s, start, before, count);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_UP)
		{
			GameActivity.focusedInput = (InputEditText)v;
			GameActivity.inputMode = 1;
		}
		
		// Returning false lets EditText still handle the touch, so the cursor moves and the
		// keyboard opens.
		return false;
	}
}
