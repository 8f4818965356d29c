/*
 * Lottery result popup whose image is chosen by the type passed to the constructor. The close
 * button dismisses it, and show applies a 0.6 dim behind the window after the base show runs.
 */
package com.solvotec.mth.dialog;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.solvotec.mth.R;
import com.solvotec.mth.dialog.base.BaseDialog;

/**
 * 抽奖结果对话框
 */
public class MthGiftDialog extends BaseDialog {
    public static final int TYPE_DRAW_COUNT_OUT = 0;
    public static final int TYPE_NO_GIFT = 1;
    public static final int TYPE_HAVE_GIFT = 2;

    private int type;
    private ImageView iv;
    private ImageButton ibClose;
    /**
     * Initialised after super(context) returns and before the constructor body runs, so it holds
     * the dialog's window for use in show.
     */
    Window window = getWindow();


    /**
     * This constructor only sets the layout. It leaves iv and ibClose unbound, type at 0, and the
     * close button without a handler.
     */
    public MthGiftDialog(Context context) {
        super(context);
        setContentView(R.layout.mth_gift);
    }

    public MthGiftDialog(Context context, int type) {
        super(context);
        this.type = type;
        setContentView(R.layout.mth_gift);
        iv = (ImageView) findViewById(R.id.iv);
        ibClose = (ImageButton) findViewById(R.id.ibClose);

        // Any type other than the three constants leaves the image as the layout defines it.
        switch (type) {
            case TYPE_DRAW_COUNT_OUT:
                this.iv.setImageResource(R.drawable.pic_pop_lottery_over);
                break;
            case TYPE_NO_GIFT:
                this.iv.setImageResource(R.drawable.pic_pop_lottery_no);
                break;
            case TYPE_HAVE_GIFT:
                this.iv.setImageResource(R.drawable.pic_pop_lottery);
            default:
                break;
        }

        ibClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Back key and outside taps may close the popup.
        setCancelable(true);
    }

    @Override
    public void show() {
        super.show();
        // Applied after super.show. Assigning flags replaces every existing window flag with
        // FLAG_DIM_BEHIND alone, and setAttributes pushes the change to the window.
        WindowManager.LayoutParams attributesParams = window.getAttributes();
        attributesParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        attributesParams.dimAmount = 0.6f;
        window.setAttributes(attributesParams);
    }


}
