/*
 * newInstance stores the icon, button labels, title and message in the arguments Bundle and the
 * click listeners in fields. onCreateDialog rebuilds an AlertDialog from them, adding the icon or
 * a button only if its key was stored.
 */
package com.gi.androidutilitiesretro.gui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

/**
 * Alert dialog with an optional icon and title, a message and up to three buttons.
 */
public class AlertDialogFragmentManager extends DialogFragment {

	/**
	 * Set only by newInstance and read by onCreateDialog; unlike the other values they are not in
	 * the arguments Bundle.
	 */
	private DialogInterface.OnClickListener okListener;
	private DialogInterface.OnClickListener cancelListener;
	private DialogInterface.OnClickListener neutralListener;

	/**
	 * A null resource leaves out its icon or button; a null title leaves out the title.
	 */
	public static AlertDialogFragmentManager newInstance(FragmentActivity activity, Integer requestCode,
			Integer iconRes, String title, String message,
			Integer okRes, DialogInterface.OnClickListener okListener,
			Integer cancelRes, DialogInterface.OnClickListener cancelListener,
			Integer neutralRes, DialogInterface.OnClickListener neutralListener) {
		AlertDialogFragmentManager fragment = new AlertDialogFragmentManager();
		Bundle args = new Bundle();
		// A key is put only for a non-null resource, so containsKey in onCreateDialog decides what
		// is added; e.g. a null okRes leaves no positive button.
		if (iconRes != null)
			args.putInt("icon", iconRes);
		if (okRes != null)
			args.putInt("ok", okRes);
		if (cancelRes != null)
			args.putInt("cancel", cancelRes);
		if (neutralRes != null)
			args.putInt("neutral", neutralRes);
		// Title and message are stored even when null, in which case getString hands null to the
		// builder.
		args.putString("title", title);
		args.putString("message", message);
		fragment.setArguments(args);
		fragment.okListener = okListener;
		fragment.cancelListener = cancelListener;
		fragment.neutralListener = neutralListener;
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle args = getArguments();
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
				.setTitle(args.getString("title"))
				.setMessage(args.getString("message"));
		if (args.containsKey("icon"))
			builder.setIcon(args.getInt("icon"));
		if (args.containsKey("ok"))
			builder.setPositiveButton(args.getInt("ok"), okListener);
		if (args.containsKey("cancel"))
			builder.setNegativeButton(args.getInt("cancel"), cancelListener);
		if (args.containsKey("neutral"))
			builder.setNeutralButton(args.getInt("neutral"), neutralListener);
		return builder.create();
	}
}
