/*
 * Shows the stored payment method as a paid-by label and lets the user change it through a
 * PaymentOptionDialogFragment once setAbleToChoose has been called. Every view and string is found
 * by name in the host package through findResourceId or getIdentifier. A choice is saved with
 * PaymentUtils and then read back by updatePaymentMethod, which rewrites the label and hides the
 * card view for PayPal and Alipay.
 */
package co.velvitro.sdk.fragment;

import android.app.DialogFragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import co.velvitro.shared.model.Payment;
import co.velvitro.shared.utils.FontManager;
import co.velvitro.shared.utils.PaymentUtils;

public class PaymentFragment extends BaseFragment implements View.OnClickListener, PaymentOptionDialogFragment.PaymentOptionDialogListener { 

	/**
	 * Assigned only in onCreateView, so setAbleToChoose and updatePaymentMethod work only after
	 * the view has been created.
	 */
	private TextView paidBy;
	private View cardView;

	public PaymentFragment() {
		// Required empty public constructor
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		int layoutId = getResources().getIdentifier("co_velvitro_fragment_payment_form", "layout", getActivity().getPackageName());
		View view = inflater.inflate(layoutId, container, false);
		

		Typeface brownRegular = FontManager.getInstance(getActivity()).getBrownRegular();
		paidBy = (TextView) view.findViewById(findResourceId("paid_by"));
		TextView paymentView = (TextView) view.findViewById(findResourceId("payment"));
		cardView = view.findViewById(findResourceId("card"));

		
		paidBy.setTypeface(brownRegular);
		paymentView.setTypeface(brownRegular);
		
		
		// Runs only after paidBy and cardView are assigned, because it writes to both of them.
		updatePaymentMethod();
		
		return view;
	}
	
	public void setAbleToChoose() {
		paidBy.setOnClickListener(this);
	}
	
	private void updatePaymentMethod() {
		String paymentName = "";
		String payment = PaymentUtils.getPaymentMethod(getActivity());
		
		// Any stored value other than the two named methods falls into the final branch, which
		// shows the card view and uses the credit card label.
		if (payment.equals(Payment.PAY_PAL)) {
			cardView.setVisibility(View.GONE);
			paymentName = getResources().getString(getResources().getIdentifier("pay_pal", "string", getActivity().getPackageName()));
		} else if (payment.equals(Payment.ALIPAY)) {
			cardView.setVisibility(View.GONE);
			paymentName = getResources().getString(getResources().getIdentifier("co_velvitro_alipay", "string", getActivity().getPackageName()));
		} else {
			cardView.setVisibility(View.VISIBLE);
			paymentName = getResources().getString(getResources().getIdentifier("co_velvitro_credit_card", "string", getActivity().getPackageName()));
		}
		
		// pay_by is used as a format string, and its argument is filled with the localized method
		// name chosen above.
		String paidByStr = getResources().getString(getResources().getIdentifier("pay_by", "string", getActivity().getPackageName()), paymentName);
		paidBy.setText(paidByStr);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Compares against the id found by the same name lookup used for paidBy, so only that view
		// opens the dialog.
		if (id == findResourceId("paid_by")) {
			showDialog();
		}
	}
	
	private void showDialog() {
        // Create an instance of the dialog fragment and show it
		PaymentOptionDialogFragment dialog = new PaymentOptionDialogFragment();
    	dialog.setListener(this);
    	// With the target set, a dialog that is recreated without its listener field can recover
    	// this fragment in onCreateDialog.
    	dialog.setTargetFragment(this, 0);
		dialog.show(getFragmentManager(), "payments");
        
    }

	@Override
	public void onOptionSelected(DialogFragment dialog, int which) {
		// Index order must match co_velvitro_payments_array: 0 stores PayPal, 1 stores Alipay, and
		// any other index stores credit card.
		if (which == 0){
			PaymentUtils.setPaymentMethod(getActivity(), Payment.PAY_PAL);
		} else if (which == 1) {
			PaymentUtils.setPaymentMethod(getActivity(), Payment.ALIPAY);
		} else {
			PaymentUtils.setPaymentMethod(getActivity(), Payment.CREDIT_CARD);
		}
		// Reads the value back from PaymentUtils so that the label and the card view show what was
		// just saved.
		updatePaymentMethod();
	}
	
	private int findResourceId(String name) {
		return getResources().getIdentifier(name, "id", getActivity().getPackageName());
	}

}
