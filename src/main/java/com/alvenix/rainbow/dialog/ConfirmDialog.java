/*
 * Shows a platform AlertDialog from a DialogFragment and reports the pressed button to a
 * ConfirmDialogListener. The newInstance overloads fill in defaults and end in the full one, which
 * stores each text both in fields and in the arguments Bundle. onCreateDialog reads the Bundle
 * back, so the texts survive a rebuild, while the listener, held only in a field, does not.
 */
package com.alvenix.rainbow.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * A question with a confirm and a cancel button. An empty title shows none, and an empty cancel
 * text leaves a single button. Either button closes the dialog after telling the listener.
 */
public class ConfirmDialog extends DialogFragment {

    /**
     * These fields mirror the argument keys; onCreateDialog overwrites them from getArguments when
     * arguments exist.
     */
    String content, title, confirmText, cancelText;
    boolean cancelOnTouchOutside;
    /**
     * Kept only in this field, so it is null in any instance the system recreates.
     */
    ConfirmDialogListener listener;

    public interface ConfirmDialogListener {
        void onConfirm(DialogInterface dialog, int which);

        void onCancel(DialogInterface dialog, int which);
    }

    public static ConfirmDialog newInstance(String content, String title, ConfirmDialogListener listener) {
        // The default buttons are 确定 and 取消, and both the back key and an outside touch can close
        // the dialog.
        return newInstance(content, title, "确定", "取消", listener);
    }

    public static ConfirmDialog newInstance(String content, String title, String confirmText, String cancelText, ConfirmDialogListener listener) {
        return newInstance(content, title, confirmText, cancelText, true, listener);
    }

    public static ConfirmDialog newInstance(String content, String title, String confirmText, String cancelText, boolean cancelable, ConfirmDialogListener listener) {
        // One flag drives both ways of closing: false leaves the buttons as the only way to close
        // the dialog.
        return newInstance(content, title, confirmText, cancelText, cancelable, cancelable, listener);
    }

    /**
     * cancelable lets the back key close the dialog; cancelOnTouchOutside lets a touch outside it
     * do so.
     */
    public static ConfirmDialog newInstance(String content, String title, String confirmText, String cancelText, boolean cancelable, boolean cancelOnTouchOutside, ConfirmDialogListener listener) {
        ConfirmDialog dialog = new ConfirmDialog();
        dialog.content = content;
        dialog.title = title;
        dialog.confirmText = confirmText;
        dialog.cancelText = cancelText;
        // DialogFragment keeps the cancelable flag itself. The outside-touch flag needs its own
        // field and argument because it is applied to the built Dialog in onCreateDialog.
        dialog.setCancelable(cancelable);
        dialog.cancelOnTouchOutside = cancelOnTouchOutside;
        Bundle args = new Bundle();
        args.putString("content", content);
        args.putString("title", title);
        args.putString("confirmText", confirmText);
        args.putString("cancelText", cancelText);
        args.putBoolean("cancelOnTouchOutside", cancelOnTouchOutside);
        dialog.setArguments(args);
        dialog.listener = listener;
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rebuilt by the system (a rotation or a restored process): the listener is gone, so the
        // dialog closes instead of dropping the answer.
        if (savedInstanceState != null) {
            // With showsDialog off, no dialog is built for this pass before dismiss removes the
            // fragment.
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // newInstance always sets arguments; without them, for an instance made with the bare
        // constructor, the fields keep their values.
        if (args != null) {
            content = args.getString("content");
            title = args.getString("title");
            confirmText = args.getString("confirmText");
            cancelText = args.getString("cancelText");
            cancelOnTouchOutside = args.getBoolean("cancelOnTouchOutside");
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setMessage(content)
                .setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The null check guards a listener passed as null; the dialog closes after
                        // the click either way.
                        if (listener != null) {
                            listener.onConfirm(dialog, which);
                        }
                    }
                });
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        // An empty or null cancel text adds no negative button. The back key and an outside touch
        // still cancel the dialog, but without calling onCancel.
        if (!TextUtils.isEmpty(cancelText)) {
            builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) {
                        listener.onCancel(dialog, which);
                    }
                }
            });
        }
        Dialog dialog = builder.create();
        // Set on the built Dialog because AlertDialog.Builder offers only setCancelable.
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        return dialog;
    }
}
