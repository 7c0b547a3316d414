/*
 * Shows a titled list of strings in a dialog and reports the index of the tapped row to a
 * callback. newInstance puts the items and title into the arguments bundle, onCreate reads them
 * back into fields, and onCreateDialog builds the AlertDialog from those fields.
 */
package com.alvenix.rainbow.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

public class ItemPickerDialog extends DialogFragment {
    private ItemSelectListener listener;
    private String title;
    private String[] items;

    public static ItemPickerDialog newInstance(
            String[] items,
            String title,
            ItemSelectListener listener) {
        ItemPickerDialog dialog = new ItemPickerDialog();
        Bundle bundle = new Bundle();
        bundle.putStringArray("items", items);
        bundle.putString("title", title);
        // The listener is kept only in this field and never goes into the bundle, so only the
        // instance made here can report a choice.
        dialog.listener = listener;
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rebuilt by the system (a rotation or a restored process): what newInstance set is gone,
        // so the dialog closes instead of showing without it.
        if (savedInstanceState != null) {
            setShowsDialog(false);
            dismiss();
        }
        Bundle args = getArguments();
        items = args.getStringArray("items");
        title = args.getString("title");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The 'which' argument contains the index position
                        // of the selected item
                        if (listener != null) {
                            // The index counts from zero into items, so tapping the third string
                            // reports 2.
                            listener.onItemSelected(which);
                        }
                    }
                });
        return builder.create();
    }

    public interface ItemSelectListener {
        void onItemSelected(int position);
    }
}
