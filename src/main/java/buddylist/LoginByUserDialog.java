/*
 * Shows a two-button screen that either opens the username and password login screen or sends an
 * exit broadcast. Either button also finishes the screen.
 */
package buddylist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.lorvazo.ican100.R;
import com.lorvazo.ican100.ui.LoginByUserNameAndPassWordActivity;

public class LoginByUserDialog extends Activity{

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loginbyuser_dialog);

        findViewById(R.id.bt_login_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login screen is started before finish(), so it replaces this screen on the
                // back stack.
                startActivity(new Intent(LoginByUserDialog.this,LoginByUserNameAndPassWordActivity.class));
                LoginByUserDialog.this.finish();
            }
        });
        findViewById(R.id.bt_logout_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The broadcast action is the package name plus ".ExitListenerReceiver". Only
                // receivers registered for that action get it.
                Intent i = new Intent(getApplicationContext().getPackageName()+ ".ExitListenerReceiver");
                getApplicationContext().sendBroadcast(i);
                LoginByUserDialog.this.finish();
            }
        });
    }
    /**
     * The back key bypasses super.onKeyDown, so the default back handling does not run; other keys
     * go through it.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch(keyCode){
            case   KeyEvent.KEYCODE_BACK:
                return   false;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }
}
