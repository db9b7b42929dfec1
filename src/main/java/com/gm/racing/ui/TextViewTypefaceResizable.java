package com.gm.racing.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.gm.racing.manager.ContentManager;

/**
 * Esta clase TextViewTypeFace se registra en el ContentManager, con el se puede cambiar el tamaño del Texto.<br>
 * Los tamaños se pueden configurar mediante el enum TamFont.<br>
 * Para que tome la medida, se hace una copia de los valores que trae por defecto, y sobre estos se aplica el factor.<br>
 */

public class TextViewTypefaceResizable extends TextViewTypeface {
    private static final String TAG = TextViewTypefaceResizable.class.getSimpleName();

    /**
     * This runs after the super constructor, so it captures the xml size before any factor is
     * applied.
     */
    private float defSize = getTextSize();


    public TextViewTypefaceResizable(Context context, AttributeSet attrs) {
        super(context, attrs);

        changeSize(ContentManager.INSTANCE.getCurrentTamFont(getContext()));
        // Registered so ContentManager can later call changeSize on this view.
        ContentManager.INSTANCE.addResizableTextView(this);
    }

    /**
     * Cambia el tamaño de la fuente de la TextView. El tamaño se define con el factor, y este al definido como defecto del xml
     * 
     * @param size
     *            New size of font.
     */
    public void changeSize(TamFont size) {
        // Always scales from defSize, so factors don't compound. 20px gives 23px with first_size
        // and 26px with second_size, and def restores 20px.
        float newSize = defSize * size.getFactor();
        setTextSize(TypedValue.COMPLEX_UNIT_PX, newSize);
    }

    /**
     * Enum con el listado de tamaños.
     */

    public enum TamFont {
        def(1), first_size(1.15f), second_size(1.3f);
        private float factor;

        TamFont(float factor) {
            this.factor = factor;
        }

        public float getFactor() {
            return factor;
        }

    }
}
