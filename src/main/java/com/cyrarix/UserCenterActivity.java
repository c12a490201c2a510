/*
 * Shows the login state held in AppConstants and offers login, logout and a shortcut to orders.
 * The activity is the single click listener and picks the action by view id. Login sets the flags
 * and opens the dialog through OrderFlowController. Logout opens a custom confirm dialog whose
 * listeners do the work. Outside classes reach the flags, progress dialog, panel and handler
 * through the static accessors; showProgress builds a new dialog each time.
 */
package com.cyrarix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import unnamed.AppConstants;
import unnamed.LogoutCancelListener;
import unnamed.LogoutConfirmListener;
import unnamed.OrderFlowController;
import unnamed.UserCenterCancelListener;
import unnamed.UserCenterHandler;
import unnamed.UserCenterKeyListener;

/**
 * 个人中心: shows who is logged in; 登录 opens the login dialog, 注销 logs out after a
 * confirmation, 我的订购 returns RESULT_OK (request 104), which asks the personal centre.
 */
public class UserCenterActivity extends Activity implements View.OnClickListener {

	private ProgressDialog progressDialog;
	private boolean loginMode;
	private boolean canceled;
	private boolean loggedOut;
	private UserPanel userPanel;
	private final Handler handler = new UserCenterHandler(this);
	private OrderFlowController navigator;

	/** The user-info views. */
	public static final class UserPanel {
		TextView info;
		Button login;
		Button logout;

		public void refresh() {
			// A null id or "-1" counts as logged out. A logged-in user sees the phone number if
			// known, else the id, and only the matching button is visible.
			boolean logged = AppConstants.userId != null && !"-1".equals(AppConstants.userId);
			if (logged)
				info.setText("当前用户：" + (AppConstants.phoneNumber != null ? AppConstants.phoneNumber : AppConstants.userId));
			else
				info.setText("未登录");
			login.setVisibility(logged ? View.GONE : View.VISIBLE);
			logout.setVisibility(logged ? View.VISIBLE : View.GONE);
		}
	}

	public static Dialog getProgressDialog(UserCenterActivity activity) {
		return activity.progressDialog;
	}

	public static boolean isLoginMode(UserCenterActivity activity) {
		return activity.loginMode;
	}

	public static void setLoginMode(UserCenterActivity activity, boolean loginMode) {
		activity.loginMode = loginMode;
	}

	public static boolean isCanceled(UserCenterActivity activity) {
		return activity.canceled;
	}

	public static void setCanceled(UserCenterActivity activity, boolean canceled) {
		activity.canceled = canceled;
	}

	public static void setLoggedOut(UserCenterActivity activity, boolean loggedOut) {
		activity.loggedOut = loggedOut;
	}

	public static void refreshUserInfo(UserCenterActivity activity) {
		activity.userPanel.refresh();
	}

	public static UserPanel getUserPanel(UserCenterActivity activity) {
		return activity.userPanel;
	}

	public static Handler getHandler(UserCenterActivity activity) {
		return activity.handler;
	}

	public static void showProgress(UserCenterActivity activity, Context context, String message) {
		// canceled is cleared before the new dialog shows, so a value left from an earlier dialog
		// does not carry over.
		activity.canceled = false;
		activity.progressDialog = new ProgressDialog(context);
		activity.progressDialog.setMessage(message);
		// Back does not cancel the dialog; key presses go to UserCenterKeyListener.
		activity.progressDialog.setCancelable(false);
		activity.progressDialog.setOnCancelListener(new UserCenterCancelListener(activity));
		activity.progressDialog.setOnKeyListener(new UserCenterKeyListener(activity));
		activity.progressDialog.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.user_center);
		navigator = new OrderFlowController(this, null);
		TextView title = (TextView) findViewById(R.id.tv_title);
		title.setText("个人中心");
		View close = findViewById(R.id.iv_icon1);
		close.setBackgroundResource(R.drawable.closeicon);
		close.setOnClickListener(this);
		userPanel = new UserPanel();
		userPanel.info = (TextView) findViewById(R.id.user_center_info);
		userPanel.login = (Button) findViewById(R.id.user_center_login);
		userPanel.logout = (Button) findViewById(R.id.user_center_logout);
		userPanel.login.setOnClickListener(this);
		userPanel.logout.setOnClickListener(this);
		findViewById(R.id.user_center_orders).setOnClickListener(this);
		// The panel is drawn once here; later changes need refreshUserInfo.
		userPanel.refresh();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyApplication.getInstance().removeActivity(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.user_center_login:
			// Both flags are set before the dialog opens, so they are already in place when its
			// results come back.
			loginMode = true;
			canceled = false;
			navigator.showLoginDialog(0);
			break;
		case R.id.user_center_logout: {
			AlertDialog dialog = new AlertDialog.Builder(this).create();
			// setContentView is called after show, because an AlertDialog installs its own layout
			// when it is first shown and would replace an earlier one.
			dialog.show();
			View dialogView = getLayoutInflater().inflate(R.layout.user_center_logout, null);
			dialogView.findViewById(R.id.user_center_logout_ok).setOnClickListener(new LogoutConfirmListener(this, dialog));
			dialogView.findViewById(R.id.user_center_logout_cancel).setOnClickListener(new LogoutCancelListener(this, dialog));
			dialog.setContentView(dialogView);
			break;
		}
		case R.id.user_center_orders:
			// RESULT_OK with no data is the only result this screen sets. Any other view,
			// including the close icon, just finishes.
			setResult(RESULT_OK);
			finish();
			break;
		default:
			finish();
		}
	}
}
