/*
 * Launch gate shown before the main screen. Until the user accepts the agreement, whose acceptance
 * is saved under sp_key_agreement, it shows the agreement dialog. On OK it saves the acceptance,
 * initializes the app's SDKs, opens MainActivity and closes itself. Once accepted, later launches
 * go straight to MainActivity.
 */
package com.dalneno.bookkeeping_1;

import android.os.Bundle;
import android.view.View;

import com.dalneno.bookkeeping_1.activity.BaseActivity;
import com.dalneno.bookkeeping_1.application.BaseApplication;
import com.dalneno.bookkeeping_1.billing.view.UserAgreementDialog;
import com.dalneno.bookkeeping_1.common.PrefsUtils;

public class WelcomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean isAgreedAgreement = (boolean) PrefsUtils.getValue(getApplicationContext(), "sp_key_agreement", false);
        if (!isAgreedAgreement) {
            UserAgreementDialog dialog = new UserAgreementDialog(this);
            dialog.setOkListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Saved before anything else so that any later launch skips the dialog.
                    PrefsUtils.putValue(getApplicationContext(), "sp_key_agreement", true);
                    // SDK setup runs only after consent is recorded.
                    BaseApplication.getInstance().initSdks();
                    MainActivity.start(WelcomeActivity.this);
                    // Closing here keeps the back button on the main screen from returning to this
                    // gate.
                    finish();
                }
            });
            dialog.show();
        } else {
            MainActivity.start(this);
            finish();
        }
    }
}
