/*
 * A TextViewTypeface whose text size is scaled by the stored font-size setting; it registers
 * itself with CustomFormWidgetsManager so that later switches resize it.
 */
package com.gi.customviewslibrary.formwidgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.gi.customviewslibrary.manager.CustomFormWidgetsManager;

public class TextViewTypefaceResizable extends TextViewTypeface
{
	private static final String TAG = TextViewTypefaceResizable.class.getSimpleName();
	
	public static enum FontSize
	{
		def(1.0f), first_size(1.15f), second_size(1.3f);
		
		private float factor;
		
		private FontSize(float factor)
		{
			this.factor = factor;
		}
		
		public float getFactor()
		{
			return factor;
		}
	}
	
	private float defSize;
	
	public TextViewTypefaceResizable(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		// Captures the XML size in pixels before any scaling, so each change multiplies the
		// original size and factors never compound.
		defSize = getTextSize();
		
		changeSize(CustomFormWidgetsManager.INSTANCE.getCurrentTamFont(getContext()));
		
		CustomFormWidgetsManager.INSTANCE.addResizableTextView(this);
	}
	
	public void changeSize(FontSize tamFont)
	{
		float newSize =  defSize * tamFont.getFactor();
		
		// Example: 20 px with second_size gives 20 × 1.3 = 26 px.
		setTextSize(TypedValue.COMPLEX_UNIT_PX, newSize);
	}
	
}
