/*
 * A zero-width EditText, the first child, holds the real text, and six weighted TextViews after it
 * only display it. Every text change, whether typed or made by setPassword and clearPassword,
 * passes through the TextWatcher, which redraws the boxes from the field and then calls the
 * listener. onDraw paints the frame and separators over the boxes from their laid-out positions.
 */
package com.solvotec.mth.wedget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvotec.mth.inter.PasswordType;
import com.solvotec.mth.inter.PasswordView;
import com.solvotec.mth.utils.DensityUtils;

/**
 * Six boxes for a payment password. The typing goes to a hidden input field; each box shows one
 * character, as a dot unless the password is set visible. The listener hears every change and,
 * once all six are typed, the finished password.
 */
public class GridPasswordView extends LinearLayout implements PasswordView {

    public interface OnPasswordChangedListener {
        void onTextChanged(String psw);

        void onInputFinish(String psw);
    }

    private static final int PASSWORD_LENGTH = 6;
    private static final String DOT = "●";

    private EditText inputView;
    /**
     * cells[i] shows character i of the field's text; the field sits before them among the
     * children, so child index i + 1 is cell i.
     */
    private TextView[] cells = new TextView[PASSWORD_LENGTH];
    private Paint linePaint = new Paint();
    private boolean passwordVisible;
    private OnPasswordChangedListener listener;

    public GridPasswordView(Context context) {
        super(context);
        init();
    }

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        // LinearLayout skips onDraw by default, so without this the frame and separators would
        // never be painted.
        setWillNotDraw(false);
        linePaint.setColor(Color.parseColor("#CCCCCC"));
        linePaint.setStrokeWidth(DensityUtils.dp2px(getContext(), 1));
        linePaint.setStyle(Paint.Style.STROKE);

        inputView = new EditText(getContext());
        inputView.setBackground(null);
        inputView.setCursorVisible(false);
        // The length filter applies to typed and set text alike, so the field never holds more
        // than six characters.
        inputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
        // Zero width and no weight keep the field out of sight while it can still take focus and
        // keyboard input.
        addView(inputView, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT));
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            TextView cell = new TextView(getContext());
            cell.setGravity(Gravity.CENTER);
            cell.setTextColor(Color.parseColor("#333333"));
            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            addView(cell, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            cells[i] = cell;
        }
        // Numeric password input is used until setPasswordType is called with another type.
        setPasswordType(PasswordType.NUMBER);

        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The boxes are refreshed even with no listener set. The finish callback fires on
                // every change that leaves exactly six characters, including setPassword with six
                // or more; clearPassword reports an empty string to onTextChanged.
                showCells();
                String psw = s.toString();
                if (listener != null) {
                    listener.onTextChanged(psw);
                    if (psw.length() == PASSWORD_LENGTH) {
                        listener.onInputFinish(psw);
                    }
                }
            }
        });
        // A tap anywhere on the boxes opens the keyboard for the hidden field.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Focus goes to the hidden field first, so the keyboard types into it.
                inputView.requestFocus();
                InputMethodManager imm = (InputMethodManager) getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(inputView, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    private void showCells() {
        String psw = inputView.getText().toString();
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            // For the text "12" with visibility off this gives two dots and four empty boxes; with
            // visibility on, "1" and "2" are shown instead.
            if (i < psw.length()) {
                cells[i].setText(passwordVisible ? String.valueOf(psw.charAt(i)) : DOT);
            } else {
                cells[i].setText("");
            }
        }
    }

    /**
     * Outer frame and the lines between the boxes.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A stroke is centred on its path, so insetting by half its width keeps the whole frame
        // line inside the view.
        float half = linePaint.getStrokeWidth() / 2;
        canvas.drawRect(half, half, getWidth() - half, getHeight() - half, linePaint);
        // Starting at 1 draws a line at the left edge of boxes 1 to 5, five separators; the first
        // box's left edge is covered by the frame.
        for (int i = 1; i < PASSWORD_LENGTH; i++) {
            float x = cells[i].getLeft();
            canvas.drawLine(x, 0, x, getHeight(), linePaint);
        }
    }

    @Override
    public String getPassWord() {
        // Can be shorter than six characters while the password is still being typed.
        return inputView.getText().toString();
    }

    @Override
    public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void clearPassword() {
        inputView.setText("");
    }

    /**
     * Longer text is cut to six characters.
     */
    @Override
    public void setPassword(String password) {
        inputView.setText(password);
    }

    @Override
    public void setPasswordVisibility(boolean visible) {
        passwordVisible = visible;
        showCells();
    }

    @Override
    public void togglePasswordVisibility() {
        setPasswordVisibility(!passwordVisible);
    }

    @Override
    public void setPasswordType(PasswordType passwordType) {
        // A switch on a null enum throws NullPointerException, so passwordType must not be null;
        // NUMBER and any other value take the numeric default.
        int inputType;
        switch (passwordType) {
            case TEXT:
                inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
                break;
            case TEXTVISIBLE:
                inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
                break;
            case TEXTWEB:
                inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD;
                break;
            default:
                inputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD;
                break;
        }
        inputView.setInputType(inputType);
    }
}
