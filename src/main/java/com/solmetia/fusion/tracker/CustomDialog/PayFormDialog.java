/*
 * Builds and shows the pay form in an AlertDialog, checks its three fields on Pay, and passes the
 * trimmed values with both buttons to the OnClickInterface given at construction. The same object
 * implements OnClickView, so the uploader can route the server's answer back to it. That answer
 * decides whether the form closes. The dialog and field references are set by showPayDialog, so
 * onClickView only affects a form after showPayDialog has run.
 */
package com.solmetia.fusion.tracker.CustomDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.solmetia.fusion.tracker.R;
import com.solmetia.fusion.tracker.models.OnClickInterface;
import com.solmetia.fusion.tracker.models.OnClickView;

/**
 * Form asking for city, country and IMEI; Pay hands valid details to the OnClickInterface.
 */
public class PayFormDialog implements OnClickView {

    private Activity activity;
    private OnClickInterface onClickInterface;
    private AlertDialog dialog;
    private EditText cityEt, countryEt, imeiEt;

    public PayFormDialog(Activity activity, OnClickInterface onClickInterface) {
        this.activity = activity;
        this.onClickInterface = onClickInterface;
    }

    public void showPayDialog() {
        // The view is inflated with a null parent because the AlertDialog supplies the window it
        // sits in.
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_pay_form, null);
        cityEt = view.findViewById(R.id.city_et);
        countryEt = view.findViewById(R.id.country_et);
        imeiEt = view.findViewById(R.id.imei_et);
        final Button payBtn = view.findViewById(R.id.pay_btn);
        final Button cancelBtn = view.findViewById(R.id.cancel_btn);
        dialog = new AlertDialog.Builder(activity).setView(view).create();
        payBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String city = cityEt.getText().toString().trim();
                String country = countryEt.getText().toString().trim();
                String imei = imeiEt.getText().toString().trim();
                // Non-short-circuit & so every empty field shows its error.
                if (check(cityEt, city) & check(countryEt, country) & check(imeiEt, imei)) {
                    // Nothing is sent from here. The buttons are handed on so the uploader can
                    // pass them back to onClickView, and the form stays open until that answer
                    // arrives.
                    onClickInterface.onClickInterface(city, country, imei, payBtn, cancelBtn);
                }
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * An empty field gets the field_empty error and takes focus, and a filled field has its old
     * error cleared. Because all three checks run in the order city, country, imei, focus ends on
     * the last empty one. For example, with city and imei empty, imei has focus.
     */
    private boolean check(EditText et, String value) {
        if (value.isEmpty()) {
            et.setError(activity.getString(R.string.field_empty));
            et.requestFocus();
            return false;
        }
        et.setError(null);
        return true;
    }

    /**
     * On "1" disables the Pay button so the same details aren't paid twice, and closes the form.
     */
    @Override
    public void onClickView(String response, Button payButton, Button cancelButton) {
        // Any other answer, such as "0" or "3", leaves the form open and Pay enabled, so the user
        // can try again.
        if ("1".equals(response)) {
            if (payButton != null) payButton.setEnabled(false);
            if (dialog != null && dialog.isShowing()) dialog.dismiss();
        }
    }

    /**
     * Sync answers are not meant for this form and are ignored.
     */
    @Override
    public void onClickSync(String response) {
    }
}
