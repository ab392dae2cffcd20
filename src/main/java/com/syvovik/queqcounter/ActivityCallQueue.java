/*
 * Drives a counter screen for a queue system. Staff call the next queue number, re-queue the
 * current one, or open and close the counter, and each action goes to the server through Services
 * wrapped in a ServiceListener. A CallWebSocketService pushes waiting counts into onResponse,
 * which fills the per-type labels. The counter open flag and the last called queue live in
 * SavedInstance.map, so they survive the rebuild that onRestart forces after a language change. On
 * each resume it compares the installed version with the server's, and it can download and launch
 * an APK update.
 */
package com.syvovik.queqcounter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.connect.service.CheckResult;
import com.connect.service.DialogCreate;
import com.connect.service.ServiceListener;
import com.connect.service.TokenException;
import com.syvovik.adapter.LanguageAdapter;
import com.syvovik.item.ItemQueueService;
import com.syvovik.models.M_CallNextQueue;
import com.syvovik.models.M_ListLanguage;
import com.syvovik.models.M_ResponseReqLanguage;
import com.syvovik.models.M_Result;
import com.syvovik.models.M_Return;
import com.syvovik.models.M_Update;
import com.syvovik.models.M_WaitingQueueList;
import com.syvovik.models.P_CurrentVersion;
import com.syvovik.services.CallWebSocketService;
import com.syvovik.services.Constant;
import com.syvovik.services.GlobalVar;
import com.syvovik.services.SavedInstance;
import com.syvovik.services.Services;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.NetworkInterface;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Callbacks come from two sources: view clicks go to onClick, and socket updates go to onResponse.
 * Methods that change the screen from server results, such as setValue and setToggle, always read
 * or write SavedInstance.map so that a recreated instance can redraw the same state.
 */
@SuppressWarnings("unchecked")
public class ActivityCallQueue extends Activity implements View.OnClickListener, CallWebSocketService.CallBackWebSocketListener {
    private TextView tvQueueNumber, tvUsername, tvBranch, tvEdit, tvQueueNull;
    private RelativeLayout layoutConfirm, layoutNextQueue, layoutCurrentQueue;
    private Button btLogout;
    private LinearLayout reQueqBtn, layoutTypeic, layoutType, layoutType1, layoutType2, layoutType3, layoutType4;
    private TextView tvType1, tvType2, tvType3, tvType4;
    private M_CallNextQueue mCallNextQueue;
    private ImageView btStatusCounter, ivCustomerType, ivTransParentConfirm, ivTransParentNextQueue;
    private ImageView ivShadow0, ivShadow1, ivShadow2;
    private ImageView ivLogo;
    private TextView tvVersion, tvWaiting1, tvWaiting2, tvWaiting3, tvWaiting4;
    /**
     * Passed unchanged as the showup flag to Services.callNextQueue: 1 for the confirm button, and
     * 2 (the next field) for the next-queue button.
     */
    private int showup_flag_submit = 1;
    private int showup_flag_cancel = 2;
    /**
     * Local mirror of SavedInstance KEY_OPEN_FLAG. setToggle overwrites it from the map, so it
     * only changes after the server accepts an open/close request.
     */
    private int open_flag = 1;//1 = เปิด
    private ProgressDialog pDialog;
    /**
     * Set while an update prompt or download is pending, so that onResume does not start another
     * version check and stack dialogs.
     */
    private boolean isAlertUpdate = false;

    SharedPreferences settings;
    /**
     * Read from the "list_language" preference in onCreate.
     */
    private int listLanguage;//code de check language
    private LanguageAdapter languageAdapter;
    /**
     * Created in onCreate with this activity as its CallBackWebSocketListener, so queue count
     * pushes arrive in onResponse.
     */
    private CallWebSocketService callWebSocketService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The locale must be applied before setContentView so the inflated layout and its strings
        // use the chosen language.
        setLanguage();

        settings = getApplicationContext().getSharedPreferences("settings",
                MODE_PRIVATE);
        listLanguage = settings.getInt("list_language", 0);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // keep screen
        setContentView(R.layout.activity_call_queue);

        // permitAll switches off StrictMode thread checks, so blocking calls made on the UI thread
        // are not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // Called before any of the GlobalVar getters used below in this method.
        GlobalVar.getInstance(this);

        tvUsername = findViewById(R.id.tvUsername);
        tvBranch = findViewById(R.id.tvBranch);
        tvQueueNumber = findViewById(R.id.tvQueueNumber);
        tvQueueNull = findViewById(R.id.tvQueueNull);
        tvEdit = findViewById(R.id.tvEdit);
        layoutConfirm = findViewById(R.id.layoutConfirm);
        layoutNextQueue = findViewById(R.id.layoutNextQueue);
        btLogout = findViewById(R.id.btLogout);
        layoutTypeic = findViewById(R.id.liIconType);
        layoutType = findViewById(R.id.layoutType);
        reQueqBtn = findViewById(R.id.reQueqBtn);
        btStatusCounter = findViewById(R.id.btStatusCounter);
        layoutCurrentQueue = findViewById(R.id.layoutCurrentQueue);
        ivShadow0 = findViewById(R.id.ivShadow0);
        ivShadow1 = findViewById(R.id.ivShadow1);
        ivShadow2 = findViewById(R.id.ivShadow2);
        ivTransParentConfirm = findViewById(R.id.ivTransParentConfirm);
        ivTransParentNextQueue = findViewById(R.id.ivTransParentNextQueue);
        layoutType1 = findViewById(R.id.layoutType1);
        layoutType2 = findViewById(R.id.layoutType2);
        layoutType3 = findViewById(R.id.layoutType3);
        layoutType4 = findViewById(R.id.layoutType4);
        tvWaiting1 = findViewById(R.id.tvWaiting1);
        tvWaiting2 = findViewById(R.id.tvWaiting2);
        tvWaiting3 = findViewById(R.id.tvWaiting3);
        tvWaiting4 = findViewById(R.id.tvWaiting4);
        tvType1 = findViewById(R.id.tvType1);
        tvType2 = findViewById(R.id.tvType2);
        tvType3 = findViewById(R.id.tvType3);
        tvType4 = findViewById(R.id.tvType4);
        ivCustomerType = findViewById(R.id.ivCustomerType);
        tvVersion = findViewById(R.id.tvVersion);
        ivLogo = findViewById(R.id.ivLogo);

        //socket
        callWebSocketService = new CallWebSocketService(this);
        // Registers this activity for socket callbacks. Waiting counts stay blank until the first
        // push is handled in onResponse.
        callWebSocketService.connectServiceSocket(ActivityCallQueue.this);

        // Seeds the shared open flag on first use with the field's value (1 on a fresh instance),
        // because setToggle unboxes this entry and needs it present.
        if (SavedInstance.map.get(SavedInstance.KEY_OPEN_FLAG) == null) {
            SavedInstance.map.put(SavedInstance.KEY_OPEN_FLAG, open_flag);
            open_flag = 1;
        }

        tvUsername.setText(GlobalVar.getUsername());
        tvBranch.setText(GlobalVar.getLocationName());
        tvQueueNumber.setVisibility(View.VISIBLE);
        tvQueueNull.setVisibility(View.GONE);
        // The re-queue control stays off until setValue shows a real queue number.
        reQueqBtn.setClickable(false);
        reQueqBtn.setEnabled(false);
        layoutConfirm.setOnClickListener(this);
        layoutNextQueue.setOnClickListener(this);
        btLogout.setOnClickListener(this);
        reQueqBtn.setOnClickListener(this);
        tvEdit.setOnClickListener(this);
        btStatusCounter.setOnClickListener(this);

        tvVersion.setText(Services.getServerAndVersion(ActivityCallQueue.this, GlobalVar.getServer()));

        //get service list
        String[] typeArr = GlobalVar.getQueueLineList().split(",");
        setServiceType(typeArr);

        for (int i = 0; i < typeArr.length; i++) {
            View view = LayoutInflater.from(ActivityCallQueue.this).inflate(R.layout.item_type, null);
            TextView textView = view.findViewById(R.id.tvNo);
            textView.setText(typeArr[i]);
            layoutType.addView(view);

        }

        // Runs after the listeners are bound, so the buttons start in the enabled or disabled
        // state that matches the stored open flag.
        setToggle();

        //language
        ivLogo.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                reqLanguage();
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });

        // Redraws the last called queue that setValue stored, which keeps the current number on
        // screen after onRestart rebuilds the activity.
        if (SavedInstance.map.get(SavedInstance.KEY_DEFAULT) != null) {
            mCallNextQueue = (M_CallNextQueue) SavedInstance.map.get(SavedInstance.KEY_DEFAULT);
            setValue(mCallNextQueue);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are matched by view identity; both queue buttons use the same call and differ
        // only in the showup flag sent.
        if (v.equals(layoutConfirm)) {
            callNextQueue(showup_flag_submit);
        } else if (v.equals(layoutNextQueue)) {
            callNextQueue(showup_flag_cancel);
        } else if (v.equals(btLogout)) {
            // Logout needs confirmation; the cancel listener does nothing, so the dialog just
            // closes.
            DialogCreate dialogCreate = new DialogCreate(this);
            dialogCreate.alert2Button(getResources().getString(R.string.txt_logout),
                    getResources().getString(R.string.txt_ok),
                    getResources().getString(R.string.dialog_language_cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            setLogout();
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
        } else if (v.equals(reQueqBtn)) {
            // Re-queue needs a queue that has already been called, because its queue_id is sent to
            // the server.
            if (mCallNextQueue != null) {
                reQueue(mCallNextQueue);
            }

        } else if (v.equals(tvEdit)) {
            Intent i = new Intent(ActivityCallQueue.this, ActivitySelectServices.class);
            startActivity(i);
        } else if (v.equals(btStatusCounter)) {
            // Requests the opposite state. The field is not flipped here; it changes only after
            // the server confirms, inside openCloseCounter.
            if (open_flag == 0) {
                openCloseCounter(1);
            } else {
                openCloseCounter(0);
            }
        }
    }

    /**
     * The task returns the server's next-queue data. A non-null success replaces mCallNextQueue
     * and redraws through setValue, a failure shows result_desc, and a null result changes
     * nothing. A TokenException from checkSuccess forces logout.
     */
    private void callNextQueue(final int showup_flag) {
        final ServiceListener<M_CallNextQueue> callNextQueue = new ServiceListener<>(
                ActivityCallQueue.this);
        callNextQueue.setTaskListener(new ServiceListener.OnTaskExecute<M_CallNextQueue>() {
            @Override
            public void onTaskStart() {

            }

            @Override
            public M_CallNextQueue onTaskProcess() {
                return Services.callNextQueue(GlobalVar.getToken(), showup_flag);
            }

            @Override
            public void onTaskComplete(M_CallNextQueue result) {
                try {
                    if (result != null) {
                        if (CheckResult.checkSuccess(result.getResult())) {
                            mCallNextQueue = result;
                            setValue(result);
                        } else {
                            callNextQueue.showAlert(result.getResult_desc());
                        }
                    }
                } catch (TokenException e) {
                    e.printStackTrace();
                    setLogout();
                }
            }
        });
        // Starts the task built above.
        callNextQueue.connect(null);
    }

    /**
     * Builds a drawable name from the number, for example 3 gives "icon3", and resolves it by
     * reflection. The result is -1 when R.drawable has no such field.
     */
    private int getImageRes(int icon_id) {
        return getResId("icon" + icon_id, R.drawable.class);
    }

    public int getResId(String variableName, Class<?> c) {

        try {
            Field idField = c.getDeclaredField(variableName);
            // R.drawable fields are static, so the object argument to getInt is ignored; any
            // missing or inaccessible field falls to the catch and yields -1.
            return idField.getInt(idField);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * A null or empty type hides the badge. "MOBILE" in any letter case selects the mobile icon,
     * and any other non-empty value selects the offline icon.
     */
    private void setCustomerType(String customerType) {
        if (customerType != null && !customerType.equals("")) {
            ivCustomerType.setVisibility(View.VISIBLE);
            if (customerType.toUpperCase().equals("MOBILE")) {
                ivCustomerType.setImageResource(R.drawable.ic_teller_mobile);
            } else {
                ivCustomerType.setImageResource(R.drawable.ic_teller_offline);
            }
        } else {
            ivCustomerType.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the icon row, then adds one ImageView for each comma-separated entry. Entries are
     * trimmed and compared with fixed service names; an entry matching none still adds an
     * ImageView with no background.
     */
    public void setTypeQueq(String service_list) {

        String[] typeService = service_list.split(",");

        layoutTypeic.removeAllViews();
        for (int i = 0; i < typeService.length; i++) {
            ImageView imgIconType = new ImageView(this);

            if(typeService[i].trim().equals("ฝาก ถอน โอน จ่ายบิล")){
                imgIconType.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon1));
            }else if(typeService[i].trim().equals("เช็ค ดราฟท์ แลกเงินต่างประเทศ")){
                imgIconType.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon3));
            }else if(typeService[i].trim().equals("โอนเงินต่างประเทศ BAHTNET Money Gram")){
                imgIconType.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon4));
            }else if(typeService[i].trim().equals("เปิดบัญชี ทำบัตร ATM สมัครบัตรเครดิต")){
                imgIconType.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon5));
            }else if(typeService[i].trim().equals("ซื้อขายกองทุน")){
                imgIconType.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon7));
            }else if(typeService[i].trim().equals("สินเชื่อ บริการอื่น ๆ")){
                imgIconType.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon8));
            }

            layoutTypeic.addView(imgIconType);
        }


    }

    /**
     * The parameter shadows the field, so the queue_id sent is the one passed in. On success
     * nothing on screen changes; only a failure shows result_desc.
     */
    private void reQueue(final M_CallNextQueue mCallNextQueue) {
        final ServiceListener<M_Result> reQueue = new ServiceListener<>(
                ActivityCallQueue.this);
        reQueue.setTaskListener(new ServiceListener.OnTaskExecute<M_Result>() {
            @Override
            public void onTaskStart() {

            }

            @Override
            public M_Result onTaskProcess() {
                return Services.reQueue(GlobalVar.getToken(), mCallNextQueue.getQueue_id());
            }

            @Override
            public void onTaskComplete(M_Result result) {
                try {
                    if (result != null) {
                        if (!CheckResult.checkSuccess(result.getResult())) {
                            reQueue.showAlert(result.getResult_desc());
                        }
                    }
                } catch (TokenException e) {
                    e.printStackTrace();
                    setLogout();
                }
            }
        });
        reQueue.connect(null);
    }

    /**
     * The parameter shadows the field. On success the requested value is written to SavedInstance
     * and setToggle reads it back, which updates the field and the UI together.
     */
    private void openCloseCounter(final int open_flag) {
        final ServiceListener<M_Result> openCloseCounter = new ServiceListener<>(
                ActivityCallQueue.this);
        openCloseCounter.setTaskListener(new ServiceListener.OnTaskExecute<M_Result>() {
            @Override
            public void onTaskStart() {

            }

            @Override
            public M_Result onTaskProcess() {
                return Services.openCloseCounter(GlobalVar.getToken(), open_flag);
            }

            @Override
            public void onTaskComplete(M_Result result) {
                try {
                    if (result != null) {
                        if (CheckResult.checkSuccess(result.getResult())) {
                            SavedInstance.map.put(SavedInstance.KEY_OPEN_FLAG, open_flag);
                            setToggle();
                        } else {
                            openCloseCounter.showAlert(result.getResult_desc());
                        }
                    }
                } catch (TokenException e) {
                    e.printStackTrace();
                    setLogout();
                }
            }
        });
        openCloseCounter.connect(null);
    }

    /**
     * The cast unboxes the stored Integer, so the KEY_OPEN_FLAG entry must already exist, as
     * onCreate ensures. A value of 1 means open; any other value is treated as closed.
     */
    private void setToggle() {
        open_flag = (Integer) SavedInstance.map.get(SavedInstance.KEY_OPEN_FLAG);
        if (open_flag == 1) {
            btStatusCounter.setImageResource(R.drawable.on);
            reQueqBtn.setEnabled(true);
            layoutConfirm.setEnabled(true);
            layoutNextQueue.setEnabled(true);
            // Removes the translucent overlays and extra shadow that disableQueue lays over the
            // action buttons.
            enableQueue();
        } else {
            btStatusCounter.setImageResource(R.drawable.off);
            reQueqBtn.setEnabled(false);
            layoutConfirm.setEnabled(false);
            layoutNextQueue.setEnabled(false);
            // Besides disabling the buttons, it dims them with overlays and swaps shadows.
            disableQueue();
        }
    }

    private void enableQueue() {
        ivTransParentConfirm.setVisibility(View.GONE);
        ivTransParentNextQueue.setVisibility(View.GONE);
        ivShadow0.setVisibility(View.GONE);
        ivShadow1.setImageResource(R.drawable.bg_shadow);
        ivShadow2.setImageResource(R.drawable.bg_shadow);
    }

    private void disableQueue() {
        ivTransParentConfirm.setVisibility(View.VISIBLE);
        ivTransParentNextQueue.setVisibility(View.VISIBLE);
        ivShadow0.setVisibility(View.VISIBLE);
        ivShadow1.setImageResource(R.drawable.bg_botttom_conner_shadow_80);
        ivShadow2.setImageResource(R.drawable.bg_botttom_conner_shadow_80);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning before super.onKeyDown means the back key never reaches the default handling,
        // so the screen cannot be left with back.
        if (keyCode == KeyEvent.KEYCODE_BACK) { // disable key back
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResponse(boolean isSuccess, int status_type, M_WaitingQueueList m_waitingQueueList) {
        // Only STATUS_SHOW_QUEUES updates are handled. Each row's label is found from the type
        // letter already shown in its tvType view, so rows must be labelled by setServiceType
        // first.
        if (status_type == Constant.STATUS_SHOW_QUEUES) {
            if (m_waitingQueueList != null) {
                tvWaiting1.setText(setContentType(m_waitingQueueList, tvType1.getText().toString()));
                tvWaiting2.setText(setContentType(m_waitingQueueList, tvType2.getText().toString()));
                tvWaiting3.setText(setContentType(m_waitingQueueList, tvType3.getText().toString()));
                tvWaiting4.setText(setContentType(m_waitingQueueList, tvType4.getText().toString()));
            }
        }
    }

    /**
     * Shows as many rows as there are entries, from 1 to 4, with upper-cased labels. Any other
     * count, including 5 or more, hides all four rows. An empty list string splits to one empty
     * entry, which shows row 1 with a blank label.
     */
    private void setServiceType(String[] typeArr) {
        if (typeArr.length == 1) {
            layoutType1.setVisibility(View.VISIBLE);
            tvType1.setText(typeArr[0].toUpperCase());
        } else if (typeArr.length == 2) {
            layoutType1.setVisibility(View.VISIBLE);
            layoutType2.setVisibility(View.VISIBLE);

            tvType1.setText(typeArr[0].toUpperCase());
            tvType2.setText(typeArr[1].toUpperCase());
        } else if (typeArr.length == 3) {
            layoutType1.setVisibility(View.VISIBLE);
            layoutType2.setVisibility(View.VISIBLE);
            layoutType3.setVisibility(View.VISIBLE);
            tvType1.setText(typeArr[0].toUpperCase());
            tvType2.setText(typeArr[1].toUpperCase());
            tvType3.setText(typeArr[2].toUpperCase());
        } else if (typeArr.length == 4) {
            layoutType1.setVisibility(View.VISIBLE);
            layoutType2.setVisibility(View.VISIBLE);
            layoutType3.setVisibility(View.VISIBLE);
            layoutType4.setVisibility(View.VISIBLE);
            tvType1.setText(typeArr[0].toUpperCase());
            tvType2.setText(typeArr[1].toUpperCase());
            tvType3.setText(typeArr[2].toUpperCase());
            tvType4.setText(typeArr[3].toUpperCase());
        } else {
            layoutType1.setVisibility(View.GONE);
            layoutType2.setVisibility(View.GONE);
            layoutType3.setVisibility(View.GONE);
            layoutType4.setVisibility(View.GONE);
        }
    }

    /**
     * Maps a type letter to its waiting count plus the queue word; for example, prefix "A" with
     * count_A 5 gives "5 " followed by txt_queue. Any prefix other than A to D, such as a blank
     * label, gives an empty string.
     */
    private String setContentType(M_WaitingQueueList m_waitingQueueList, String prefix) {
        String content = "";
        if (prefix.equals("A")) {
            content = m_waitingQueueList.getCount_A() + " " + getResources().getString(R.string.txt_queue);
        } else if (prefix.equals("B")) {
            content = m_waitingQueueList.getCount_B() + " " + getResources().getString(R.string.txt_queue);
        } else if (prefix.equals("C")) {
            content = m_waitingQueueList.getCount_C() + " " + getResources().getString(R.string.txt_queue);
        } else if (prefix.equals("D")) {
            content = m_waitingQueueList.getCount_D() + " " + getResources().getString(R.string.txt_queue);
        }

        return content;
    }

    /**
     * Clears every stored session value, so the next screen starts signed out.
     */
    private void setLogout() {
        //ข้อมูลหาย
        GlobalVar.delLocationName();
        GlobalVar.delToken();
        GlobalVar.delPrinterText();
        GlobalVar.delUserType();
        GlobalVar.delQueueLineList();
        GlobalVar.delBoardToken();
        GlobalVar.delUsername();

        //STOP SOCKET
        CallWebSocketService.disconnectSocket();

        Intent intent = new Intent(this, ActivityLogin.class);
        startActivityForResult(intent, 0);
        // finish removes this screen, so the login screen replaces it rather than sitting above
        // it.
        finish();
    }

    /**
     * Compares the installed versionName with the server's. If they differ, it shows a
     * non-cancelable update prompt and sets isAlertUpdate. If they match and an old version was
     * recorded before installing, it reports a successful update and clears that record. For
     * example, installed "1.2" against server "1.3" prompts.
     */
    private void checkVersionUpdate() {
        final ServiceListener<P_CurrentVersion> checkVersionUpdate = new ServiceListener<>(
                ActivityCallQueue.this);
        checkVersionUpdate.setDialog(false);
        checkVersionUpdate.setTaskListener(new ServiceListener.OnTaskExecute<P_CurrentVersion>() {
            @Override
            public void onTaskStart() {
            }

            @Override
            public P_CurrentVersion onTaskProcess() {
                return Services.reqCurrentVersion(GlobalVar.getToken(),
                        getString(R.string.app_name_check_version),
                        ActivityCallQueue.this);
            }

            @Override
            public void onTaskComplete(final P_CurrentVersion result) {
                try {
                    if (result != null) {
                        if (CheckResult.checkSuccess(result.getReturn_code())) {
                            if (!getVersion(ActivityCallQueue.this).equals(result.getVersion_info().getVersion())) {
                                isAlertUpdate = true;
                                AlertDialog.Builder builder = new AlertDialog.Builder(ActivityCallQueue.this);
                                builder.setCancelable(false);
                                builder.setMessage(getString(R.string.txt_update_version));
                                builder.setPositiveButton(getString(R.string.txt_update),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                // Downloads from the URL the server supplied; the
                                                // download's onPostExecute continues the flow.
                                                new UpdateApp().execute(result.getVersion_info().getFile_url());
                                            }
                                        });
                                builder.show();
                            } else if (getVersion(ActivityCallQueue.this).equals(result.getVersion_info().getVersion())
                                    && !GlobalVar.getOldVersion().equals("")) {
                                updateVersionInfo("", getMacAddress(),
                                        getString(R.string.txt_update_success),
                                        getVersion(ActivityCallQueue.this));
                                GlobalVar.delOldVersion();
                            }


                        }
                    }
                } catch (TokenException e) {
                    e.printStackTrace();
                    setLogout();
                }

            }
        });
        checkVersionUpdate.connect(null);
    }

    /**
     * Downloads the APK to a fixed path on external storage while showing horizontal progress in
     * the outer pDialog, then hands the saved path to updateVersionInfo.
     */
    public class UpdateApp extends AsyncTask<String, String, String> {
        private Context context;

        public void setContext(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(ActivityCallQueue.this);
            pDialog.setMessage("loading...");
            pDialog.setIndeterminate(false);
            pDialog.setMax(100);

            pDialog.setProgress(0);
            pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // Not cancelable, so the download cannot be dismissed halfway.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... file_url) {
            try {
                URL url = new URL(file_url[0]);
                HttpURLConnection c = (HttpURLConnection) url.openConnection();
                c.connect();
                // getContentLength is -1 when the server sends no length; the loop then writes the
                // file without publishing progress.
                final int lenghtOfFile = c.getContentLength();
                String PATH = "/mnt/sdcard/Download/";
                File file = new File(PATH);
                file.mkdirs();
                File outputFile = new File(file, "update.apk");
                // Removes any earlier download so the new bytes are not mixed with it.
                if (outputFile.exists()) {
                    outputFile.delete();
                }
                try (FileOutputStream fos = new FileOutputStream(outputFile);
                     InputStream is = c.getInputStream()) {
                    byte[] buffer = new byte[1024];
                    int len1 = 0;
                    long total = 0;
                    while ((len1 = is.read(buffer)) != -1) {
                        // Total is a long, so total * 100 does not overflow on large files; for
                        // example, 512000 of 1024000 bytes gives "50".
                        total += len1;
                        if (lenghtOfFile > 0) {
                            publishProgress(String.valueOf((total * 100) / lenghtOfFile));
                        }
                        fos.write(buffer, 0, len1);
                    }
                } finally {
                    // Runs whether or not the copy succeeds, so the connection is always released.
                    c.disconnect();
                }
                return outputFile.getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("UpdateAPP", "Update error! " + e.getMessage());
            }
            // Reached after any exception, so onPostExecute gets null and skips the report.
            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            // Progress arrives as the decimal percent string built in doInBackground.
            pDialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String result) {
            pDialog.dismiss();
            // Only a saved path leads on, reporting the download to the server; updateVersionInfo
            // then opens the installer.
            if (result != null && !result.equals("")) {
                updateVersionInfo(result, getMacAddress(),
                        getString(R.string.txt_download_success),
                        getVersion(ActivityCallQueue.this));
            }
        }
    }

    /**
     * Used in two ways. With an empty path it only reports a status, as in checkVersionUpdate's
     * success report. With a file path, a successful report clears isAlertUpdate, records the
     * running version as the old version and opens the APK, which makes the next check after
     * install report success.
     */
    private void updateVersionInfo(final String path_file, final String device_id,
                                   final String status, final String version) {
        final ServiceListener<M_Return> updateVersionInfo = new ServiceListener<>(
                ActivityCallQueue.this);
        updateVersionInfo.setDialog(true);
        updateVersionInfo.setTaskListener(new ServiceListener.OnTaskExecute<M_Return>() {
            @Override
            public void onTaskStart() {

            }

            @Override
            public M_Return onTaskProcess() {
                return Services.updateVersionInfo(GlobalVar.getToken(),
                        new M_Update(getString(R.string.app_name_check_version), GlobalVar.getBoardToken(), device_id, status, version), ActivityCallQueue.this);
            }

            @Override
            public void onTaskComplete(M_Return result) {
                try {
                    if (result != null) {
                        if (CheckResult.checkSuccess(result.getReturn_code())) {
                            if (path_file != null && !path_file.equals("")) {
                                isAlertUpdate = false;
                                GlobalVar.setOldVersion(getVersion(ActivityCallQueue.this));

                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                // The APK MIME type lets the system package installer handle the
                                // file; NEW_TASK starts it in its own task.
                                intent.setDataAndType(Uri.fromFile(new File(path_file)), "application/vnd.android.package-archive");
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        }
                    }
                } catch (TokenException e) {
                    e.printStackTrace();
                    setLogout();
                }

            }
        });
        updateVersionInfo.connect(null);
    }

    /**
     * Returns the installed versionName, or "" if the package lookup fails.
     */
    private String getVersion(Context context) {
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Only the interface named wlan0 is read. Each byte is formatted as two upper-case hex digits
     * and a colon, and the trailing colon is dropped; for example, 0A 1B gives "0A:1B", and a
     * negative byte prints as its unsigned value, so -1 gives "FF". A null hardware address gives
     * "". No wlan0, or an exception, gives the fixed fallback string.
     */
    private String getMacAddress() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());

            for (NetworkInterface nif : all) {
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }

                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    res1.append(String.format("%02X:", b));
                }

                if (res1.length() > 0) {
                    res1.deleteCharAt(res1.length() - 1);
                }
                return res1.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "02:00:00:00:00:00";
    }

    @Override
    protected void onResume() {//on back
        super.onResume();
        // Skipped while an update prompt is pending, so returning from the installer or a dialog
        // does not stack a second prompt.
        if (!isAlertUpdate) {
            checkVersionUpdate();
        }
    }

    /**
     * Maps the stored language code to a Locale. "zh-Hant" uses zh with the Taiwan country code,
     * and any code not listed falls back to th. Updating the app resources makes later getString
     * calls and inflation use this locale.
     */
    private void setLanguage() {
        Locale locale;
        switch (GlobalVar.getLanguageCode()) {
            case "en":
                locale = new Locale("en", "");
                break;
            case "ja":
                locale = new Locale("ja", Locale.JAPAN.getCountry());
                break;
            case "zh-Hant":
                locale = new Locale("zh", Locale.TAIWAN.getCountry());
                break;
            case "lo":
                locale = new Locale("lo", "");
                break;
            default:
                locale = new Locale("th", "");
                break;
        }
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    private void reqLanguage() {
        final ServiceListener<M_ResponseReqLanguage> reqLanguage = new ServiceListener<>(
                this);
        reqLanguage.setTaskListener(new ServiceListener.OnTaskExecute<M_ResponseReqLanguage>() {
            @Override
            public void onTaskStart() {
            }

            @Override
            public M_ResponseReqLanguage onTaskProcess() {
                return Services.reqLanguage(ActivityCallQueue.this);
            }

            @Override
            public void onTaskComplete(M_ResponseReqLanguage result) {
                if (result == null) {
                    // A null response shows a fixed alert instead of the picker.
                    reqLanguage.showAlert("Result Null");
                } else {
                    checkDataLanguage(result);
                }
            }
        });
        reqLanguage.connect(null);
    }

    /*check language list*/
    private void checkDataLanguage(M_ResponseReqLanguage result) {
        List<M_ListLanguage> listSameDataLanguage = new ArrayList<>();
        ArrayList<M_ListLanguage> listAllDataLanguage = result.getLstLanguage();
        for (int i = 0; i < result.getLstLanguage().size(); i++) {
            if (GlobalVar.languageInDevice().contains(result.getLstLanguage().get(i).getLanguage_code())) {
                listSameDataLanguage.add(result.getLstLanguage().get(i));
            }
        }
        listAllDataLanguage.removeAll(listSameDataLanguage);
        bottomSheetLanguage(listSameDataLanguage);
    }

    /*popup list language*/
    private void bottomSheetLanguage(List<M_ListLanguage> listLanguage) {
        View bottomSheetView = getLayoutInflater().inflate(R.layout.bottom_sheet_language, null);
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this, R.style.AppThemeBottomSheet);
        bottomSheetDialog.setContentView(bottomSheetView);
        RecyclerView recyclerView = bottomSheetView.findViewById(R.id.recyclerLanguage);
        ImageView iconClose = bottomSheetView.findViewById(R.id.closeLang);
        // Picking a language closes the sheet, reapplies the locale and calls onRestart, which
        // rebuilds the screen in the new language.
        languageAdapter = new LanguageAdapter(this, listLanguage, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                bottomSheetDialog.cancel();
                setLanguage();
                onRestart();
                return null;
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(languageAdapter);
        bottomSheetDialog.show();

        iconClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.cancel();
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Bundle args = new Bundle();
        args.putSerializable("mCallNextQueue", mCallNextQueue);
        onSaveInstanceState(args);
        onCreate(null);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The called queue is stored as a Serializable so a recreated activity can restore it in
        // onRestoreInstanceState.
        super.onSaveInstanceState(outState);
        outState.putSerializable("mCallNextQueue", mCallNextQueue);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mCallNextQueue = (M_CallNextQueue) savedInstanceState.getSerializable("mCallNextQueue");
        // A restored null queue leaves the screen in the state onCreate set up.
        if (mCallNextQueue != null) {
            setValue(mCallNextQueue);
        }
    }


    /**
     * Stores the queue in SavedInstance first, so onCreate can redraw it after a rebuild. A
     * non-empty queue number shows the number, enables re-queue and sets the customer badge. An
     * empty number switches to the "no queue" view and hides the badge.
     */
    private void setValue(M_CallNextQueue mCallNextQueue) {
        SavedInstance.map.put(SavedInstance.KEY_DEFAULT, mCallNextQueue);
        if (!mCallNextQueue.getQueue_number().equals("")) {
            tvQueueNumber.setVisibility(View.VISIBLE);
            tvQueueNull.setVisibility(View.GONE);
            layoutTypeic.setVisibility(View.VISIBLE);
            tvQueueNumber.setText(mCallNextQueue.getQueue_number());
            reQueqBtn.setClickable(true);
            reQueqBtn.setEnabled(true);
            //how to display service information
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            // When service info is present, the icon row is replaced by one ItemQueueService view;
            // otherwise the row keeps its earlier content.
            if (mCallNextQueue.getService_info_list() != null && mCallNextQueue.getService_info_list().size() > 0) {
                layoutTypeic.removeAllViewsInLayout();
                ItemQueueService itemQueueService = new ItemQueueService(this);
                itemQueueService.setContent(mCallNextQueue.getService_info_list());
                layoutTypeic.addView(itemQueueService, params);
            }
            setCustomerType(mCallNextQueue.getCustomer_type());
        } else {
            tvQueueNumber.setVisibility(View.GONE);
            tvQueueNull.setVisibility(View.VISIBLE);
            layoutTypeic.setVisibility(View.GONE);
            reQueqBtn.setClickable(false);
            reQueqBtn.setEnabled(false);
            ivCustomerType.setVisibility(View.GONE);
        }
    }
}
