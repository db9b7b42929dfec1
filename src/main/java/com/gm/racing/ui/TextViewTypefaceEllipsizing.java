package com.gm.racing.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.TextView;

import com.gi.androidutilities.util.log.LogUtility;
import com.gi.customviewslibrary.formwidgets.EllipsizingTextView;
import com.gi.customviewslibrary.util.Typefaces;
import com.gm.racing.main.R;

/**
 * EllipsizingTextView que puede utilizarse con cualquer tipo de letra.<br>
 * Opcionalmente interpreta el texto como HTML.
 */
public class TextViewTypefaceEllipsizing extends EllipsizingTextView {

	private static final String TAG = TextViewTypefaceEllipsizing.class.getSimpleName();

	private String typeface;
	private boolean isTextHtml;
	private int colorLink;
	/**
	 * -1 means no value came from xml, and then the parent's maxLines is used.
	 */
	private int customMaxLines = -1;

	public TextViewTypefaceEllipsizing(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TextViewTypeface, 0, 0);

		try {
			// Indices de los atributos de R.styleable.TextViewTypeface.
			this.typeface = typedArray.getString(0);
			this.isTextHtml = typedArray.getBoolean(2, false);
			this.colorLink = typedArray.getColor(3, Color.BLUE);
			// Read from the same styleable; index 1 gives -1 when the attribute is absent.
			this.customMaxLines = typedArray.getInteger(1, -1);

		} finally {
			typedArray.recycle();
		}
		this.init();
	}

	private void init() {
		if (!isInEditMode()) {
			// Inicializamos el tipo de letra.
			this.setTypeFace();
		}
	}

	/**
	 * Devuelve el maxLines definido en el xml si existe; si no, el del padre.
	 */
	@Override
	public int getMaxLines() {
		int result = super.getMaxLines();

		// An xml value always wins here, and setMaxLines doesn't change customMaxLines.
		if (this.customMaxLines != -1) {
			result = this.customMaxLines;
		}

		return result;
	}

	// Sobreescribimos el texto para establecerle un color (PorDefecto es el azul).
	@Override
	public void setText(CharSequence text, BufferType type) {

		// Html.fromHtml parses the text and the link color is set before the text. Plain text and
		// null go to the parent unchanged.
		if (this.isTextHtml && text != null) {

			Spanned htmlText = Html.fromHtml(text.toString());
			SpannableString ss = new SpannableString(htmlText);

			this.setLinkTextColor(colorLink);
			super.setText(ss, type);
		} else {
			super.setText(text, type);
		}
	}

	/**
	 * Se le establece el tipo de letra, si no tiene ninguno se deja el por defecto.
	 */
	public void setTypeFace() {
		// Font names resolve under "fonts/". If loading fails, the error is logged and the current
		// typeface stays.
		try {
			if (typeface != null && !typeface.equals("")) {
				Typeface tf = Typefaces.get(this.getContext(), "fonts/" + typeface);
				this.setTypeface(tf);
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtility.e(TAG, "Error desconocido al cargar la fuente");
		}
	}
}
