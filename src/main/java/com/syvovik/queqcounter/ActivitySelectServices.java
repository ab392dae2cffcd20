/*
 * Shows the services a logged-in user can pick. onCreate loads GlobalVar and then asks
 * Services.reqServicesList with the stored token through a ServiceListener. When checkSuccess
 * passes, the reply's service list is bound to the ListView through a ServicesAdapter; a failing
 * status shows result_desc in an alert instead.
 */
package com.syvovik.queqcounter;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ListView;

import com.connect.service.CheckResult;
import com.connect.service.ServiceListener;
import com.connect.service.TokenException;
import com.syvovik.adapter.ServicesAdapter;
import com.syvovik.models.M_ServicesList;
import com.syvovik.services.GlobalVar;
import com.syvovik.services.Services;

public class ActivitySelectServices extends Activity {

    /**
     * Package-private, and has no adapter until a successful reply arrives.
     */
    ListView lvServices;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_services);
        // Must run before reqServicesList, which reads the token from GlobalVar.
        GlobalVar.getInstance(this);

        lvServices = findViewById(R.id.lvServices);

        // Runs on each onCreate, so a recreated activity sends a fresh request.
        reqServicesList();
    }

    private void reqServicesList() {
        final ServiceListener<M_ServicesList> reqServicesList = new ServiceListener<>(this);
        reqServicesList.setTaskListener(new ServiceListener.OnTaskExecute<M_ServicesList>() {
            @Override
            public void onTaskStart() {

            }

            @Override
            public M_ServicesList onTaskProcess() {
                // Uses the token that ActivityLogin stored in GlobalVar after a successful login.
                return Services.reqServicesList(GlobalVar.getToken());
            }

            @Override
            public void onTaskComplete(M_ServicesList result) {
                // A null result leaves the list empty with no message. On a TokenException the
                // screen closes, and the call screen's resume finds the token invalid and logs out.
                if (result != null) {
                    try {
                        if (CheckResult.checkSuccess(result.getResult())) {

                            // Each successful reply builds a new adapter and replaces whatever the
                            // list showed before.
                            ServicesAdapter adapter = new ServicesAdapter(ActivitySelectServices.this, result.getService_list());
                            lvServices.setAdapter(adapter);
                        } else {
                            reqServicesList.showAlert(result.getResult_desc());
                        }
                    } catch (TokenException e) {
                        e.printStackTrace();
                        finish();
                    }
                }
            }
        });
        reqServicesList.connect(null);
    }
}
