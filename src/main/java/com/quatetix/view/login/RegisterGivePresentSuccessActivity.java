/*
 * Shows the result after a gift is sent. One button returns to HomeActivity in a new task with the
 * screens above it cleared, and the other brings RegisterGivePresentSelectPresentActivity back to
 * the front.
 */
package com.quatetix.view.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

import com.dorlador.edu.R;
import com.quatetix.myactivity.MyActivity;
import com.quatetix.view.weiba.HomeActivity;

public class RegisterGivePresentSuccessActivity extends MyActivity {

    private ImageButton sureButton;
    private ImageButton goOnButton;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wb_register_give_present_success);

        sureButton = (ImageButton)findViewById(R.id.sure_button);
        sureButton.setOnClickListener(buttonListener);
        goOnButton = (ImageButton)findViewById(R.id.go_on_button);
        goOnButton.setOnClickListener(buttonListener);
    }
    private View.OnClickListener buttonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // One Intent serves both buttons; each case sets its flags and target class, and it is
            // started after the switch.
            Intent intent = new Intent();
            switch (v.getId()) {
            case R.id.sure_button:
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setClass(RegisterGivePresentSuccessActivity.this, HomeActivity.class);
                break;
            case R.id.go_on_button:
                // REORDER_TO_FRONT brings an existing gift-selection screen in the task to the
                // front instead of creating another, when one is there.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.setClass(RegisterGivePresentSuccessActivity.this, RegisterGivePresentSelectPresentActivity.class);
                break;
            default:
                break;
            }
            startActivity(intent);
        }
    };
}
