/*
 * Wires the three rows of the dialog_select_image layout to one click handler, which reports
 * camera or album to the listener together with the dialog itself.
 */
package com.solvotec.mth.dialog;

import android.content.Context;
import android.view.View;

import com.solvotec.mth.R;
import com.solvotec.mth.dialog.base.ButtomDialog;

/**
 * Bottom sheet to pick where an image comes from: index 0 is the camera, 1 the album. The
 * listener decides when to dismiss; the close row only dismisses.
 */
public class SelectImageDialog extends ButtomDialog implements View.OnClickListener {

    /**
     * Index values passed to OnItemClickListener.onClick.
     */
    public static final int CAMERA = 0;
    public static final int ALBUM = 1;

    public interface OnItemClickListener {
        void onClick(SelectImageDialog dialog, int index);
    }

    /**
     * May be null; taps on camera or album then do nothing.
     */
    private OnItemClickListener listener;

    public SelectImageDialog(Context context, OnItemClickListener listener) {
        super(context);
        this.listener = listener;
        setContentView(R.layout.dialog_select_image);
        findViewById(R.id.tvCamera).setOnClickListener(this);
        findViewById(R.id.tvAlbum).setOnClickListener(this);
        findViewById(R.id.llClose).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvCamera:
                if (listener != null) {
                    // The dialog stays open here.
                    listener.onClick(this, CAMERA);
                }
                break;
            case R.id.tvAlbum:
                if (listener != null) {
                    listener.onClick(this, ALBUM);
                }
                break;
            case R.id.llClose:
                dismiss();
                break;
        }
    }
}
