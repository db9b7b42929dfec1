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
import com.gi.customviewslibrary.util.Typefaces;
import com.gm.racing.main.R;

/**
 * TextView que puede utilizarse con cualquer tipo de letra.<br>
 * Opcionalmente interpreta el texto como HTML.
 */
public class TextViewTypeface extends TextView {

	private static final String TAG = TextViewTypeface.class.getSimpleName();

	private String typeface;
	private boolean isTextHtml;
	private int colorLink;

	public TextViewTypeface(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Indices 0, 2 and 3 follow the order of R.styleable.TextViewTypeface, so reordering its
		// attributes changes what is read. Index 1 is read only by TextViewTypefaceEllipsizing.
		TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TextViewTypeface, 0, 0);

		try {
			// Indices de los atributos de R.styleable.TextViewTypeface.
			this.typeface = typedArray.getString(0);
			this.isTextHtml = typedArray.getBoolean(2, false);
			this.colorLink = typedArray.getColor(3, Color.BLUE);
		} finally {
			// Recycled in finally so the array is given back even if a read throws.
			typedArray.recycle();
		}
		this.init();
	}

	private void init() {
		// The layout editor skips the custom font and keeps the default one.
		if (!isInEditMode()) {
			// Inicializamos el tipo de letra.
			this.setTypeFace();
		}
	}

	// Sobreescribimos el texto para establecerle un color (PorDefecto es el azul).
	@Override
	public void setText(CharSequence text, BufferType type) {

		// While TextView's constructor sets the text from xml, isTextHtml is still false, so that
		// text is set as given. The link color is applied before the text is set.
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
		// Any failure loading the font is logged and the current typeface is kept.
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

	/**
	 * Se le envia el typeface directamete.
	 */
	public void setTypeFace(String typeface) {
		// Loads the given font without storing its name, so setTypeFace() still uses the one from
		// xml.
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
