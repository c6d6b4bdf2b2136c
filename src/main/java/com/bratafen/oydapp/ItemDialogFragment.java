/*
 * Shows the contact data of a PON's sender, from the list row's item: the vendor name (or the
 * nick when there is none) as the title and one line for each of e-mail, phone, WhatsApp,
 * Facebook and Instagram that the sender gave.
 */
package com.bratafen.oydapp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;

public class ItemDialogFragment extends DialogFragment {

	static ItemDialogFragment newInstance(PendingEntities.RadioRecord item) {
		ItemDialogFragment fragment = new ItemDialogFragment();
		Bundle args = new Bundle();
		args.putSerializable("item", item);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		PendingEntities.RadioRecord item = (PendingEntities.RadioRecord) getArguments().getSerializable("item");
		StringBuilder contact = new StringBuilder();
		addLine(contact, R.string.contacto_email, item.ema);
		addLine(contact, R.string.contacto_tel, item.tel);
		addLine(contact, R.string.contacto_wtsp, item.wtsp);
		addLine(contact, R.string.contacto_fb, item.fb);
		addLine(contact, R.string.contacto_ig, item.ig);
		if (contact.length() == 0) {
			contact.append(getString(R.string.contacto_ninguno));
		}
		return new AlertDialog.Builder(getActivity())
				.setTitle(TextUtils.isEmpty(item.vnd) ? item.adm : item.vnd)
				.setMessage(contact)
				.setPositiveButton(R.string.miubic_btn_ok, null)
				.create();
	}

	private void addLine(StringBuilder contact, int label, String value) {
		if (!TextUtils.isEmpty(value)) {
			contact.append(getString(label, value)).append('\n');
		}
	}
}
