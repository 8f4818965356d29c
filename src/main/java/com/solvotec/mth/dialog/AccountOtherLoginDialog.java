/*
 * Shows a notice that cannot be cancelled. Its only button opens the login screen, closes the
 * dialog and then finishes every activity the application tracks.
 */
package com.solvotec.mth.dialog;

import android.content.Context;
import android.view.View;

import com.solvotec.mth.MthApplication;
import com.solvotec.mth.R;
import com.solvotec.mth.dialog.base.BaseTitleDialog;
import com.solvotec.mth.manager.Indicator;
import com.solvotec.mth.manager.LoginManager;

public class AccountOtherLoginDialog extends BaseTitleDialog implements LoginManager.OnLogoutCompleteListener {

	public AccountOtherLoginDialog(Context context) {
		super(context);
		setContentView(R.layout.dialog_account_other_login);
		findViewById(R.id.tvOk).setOnClickListener(this);
		setCancelable(false);
	}

	@Override
	public void onLogoutComplete(boolean success) {

	}

	@Override
	public void onClick(View view) {
		Indicator.goLogin(getContext());
		dismiss();
		MthApplication.getInstance().finishAllActivity();
	}

	@Override
	public void dismiss() {
		// The application-wide isOtherLoginShow flag is reset on every dismissal path, not only
		// the button tap.
		MthApplication.getInstance().isOtherLoginShow = false;
		super.dismiss();
	}
}
