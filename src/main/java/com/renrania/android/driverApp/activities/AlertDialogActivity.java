/*
 * Hosts a one-button alert built from intent extras and closes itself once the alert's OK action
 * runs. The optional extras titleText, contentText and type choose the text and style. Type
 * 'success' selects SUCCESS, 'error' selects FAIL, and anything else keeps WARN. Missing extras
 * give an empty title and message. Exceptions during setup are passed to
 * ApplicationClass.handleException.
 */
package com.renrania.android.driverApp.activities;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.renrania.android.driverApp.ApplicationClass;
import com.renrania.android.driverApp.libs.interfaces.Closure;
import com.renrania.android.driverApp.utils.SweetAlertUtils;

public class AlertDialogActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Orientation is settled before the alert is shown.
        checkForCompatability();
        try {


            Bundle b;
            b=getIntent().getExtras();

            String title,
                   message;
            // Stays WARN when the type extra is absent or unrecognised, for example 'info'.
            SweetAlertUtils.LightSwitch lightSwitch = SweetAlertUtils.LightSwitch.WARN;
           if(b!=null){
               title = "";
               message = "";

               if(b.getString("titleText")!=null && b.getString("titleText")!="")
                   title = b.getString("titleText");

               if(b.getString("contentText")!=null && b.getString("contentText")!="")
                   message = b.getString("contentText");

               String alertType = b.getString("type");
               if(alertType!=null && !alertType.isEmpty()){
                   if("success".equals(alertType)){
                       lightSwitch = SweetAlertUtils.LightSwitch.SUCCESS;
                   }else if("error".equals(alertType)){
                       lightSwitch = SweetAlertUtils.LightSwitch.FAIL;
                   }
               }

           }else{
               //we have no data - default view
               title = "";
               message = "";
           }

            // The Closure finishes the activity, so pressing OK also closes this host screen.
            SweetAlertUtils.showAlert(this, title, message, "OK", lightSwitch,
                    new Closure() {
                        @Override
                        public void exec() {
                            finish();
                        }
                    });


        } catch (Exception ex){
            ApplicationClass.handleException(ex);
        }
    }

    private void checkForCompatability() {

        try {
            // From API 26 the requested orientation is left alone and only logged; older versions
            // lock to sensor portrait.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Log.d("AlertDialogActicity", "API 26");
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
        }catch (Exception ex){
            ApplicationClass.handleException(ex);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
