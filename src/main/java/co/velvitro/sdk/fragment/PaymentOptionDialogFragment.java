package co.velvitro.sdk.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Dialog listing co_velvitro_payments_array; a tap reports the entry's index to the listener.
 */
public class PaymentOptionDialogFragment extends DialogFragment {
	
	private PaymentOptionDialogListener mListener;
	
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // a fragment recreated on rotation gets its listener back from its target
        if (mListener == null) {
            // The cast throws ClassCastException if the target does not implement
            // PaymentOptionDialogListener. A null target leaves mListener null, so taps only close
            // the dialog.
            mListener = (PaymentOptionDialogListener) getTargetFragment();
        }
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        String title = getResources().getString(getResources().getIdentifier("co_velvitro_payment", "string", getActivity().getPackageName()));
        String[] options = getResources().getStringArray(getResources().getIdentifier("co_velvitro_payments_array", "array", getActivity().getPackageName()));
        builder.setTitle(title)
               .setItems(options, new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int which) {
                   	// The 'which' argument contains the index position
                   	// of the selected item
                   	if (mListener != null) {
   						mListener.onOptionSelected(PaymentOptionDialogFragment.this, which);
   					}
                   }
               });
        // Create the AlertDialog object and return it
        return builder.create();
    }

	/**
	 * Call this before show. The listener is not kept across recreation, so onCreateDialog falls
	 * back to the target fragment.
	 */
	public void setListener(PaymentOptionDialogListener listener) {
		mListener = listener;
	}
	
    public interface PaymentOptionDialogListener {
        public void onOptionSelected(DialogFragment dialog, int which);
    }
    
}
