/*
 * Login screen for the counter app. If GlobalVar already holds a non-empty token, onCreate goes
 * straight to ActivityCallQueue and closes itself; otherwise the login button runs
 * Services.reqLogin through a ServiceListener. On a successful reply the session values are
 * written to GlobalVar and the call screen opens. A long press on the logo opens DialogSetServer,
 * and its dismiss refreshes the server/version label. The language row fetches languages, keeps
 * those the device supports, shows them in a bottom sheet, and a choice re-applies the locale and
 * reloads the form texts.
 */
package com.syvovik.queqcounter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.connect.service.CheckResult;
import com.connect.service.ServiceListener;
import com.connect.service.TokenException;
import com.syvovik.adapter.LanguageAdapter;
import com.syvovik.dialog.DialogSetServer;
import com.syvovik.models.M_ListLanguage;
import com.syvovik.models.M_Login;
import com.syvovik.models.M_ResponseReqLanguage;
import com.syvovik.services.GlobalVar;
import com.syvovik.services.Services;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class ActivityLogin extends Activity implements View.OnClickListener, View.OnLongClickListener {

    private EditText etUsername, etPassword, etPincode;
    private Button btLogin;
    private ImageView ivLogoQueue;
    private TextView tvVersion, tvLanguage;
    /**
     * Set only while the server dialog is open; the dismiss callback clears it to null.
     */
    private DialogSetServer dialogSetServer;
    private LinearLayout lineLanguage;
    private LanguageAdapter languageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_login);

        etUsername = findViewById(R.id.etUsername);
        etPassword = findViewById(R.id.etPassword);
        etPincode = findViewById(R.id.etPincode);
        btLogin = findViewById(R.id.btLogin);
        ivLogoQueue = findViewById(R.id.ivLogoQueue);
        tvVersion = findViewById(R.id.tvVersion);
        lineLanguage = findViewById(R.id.lineLanguage);
        tvLanguage = findViewById(R.id.langLogin);

        btLogin.setOnClickListener(this);
        ivLogoQueue.setOnLongClickListener(this);
        lineLanguage.setOnClickListener(this);

        // Runs before every GlobalVar read that follows, such as getServer and getToken.
        GlobalVar.getInstance(this);

        tvVersion.setText(Services.getServerAndVersion(this, GlobalVar.getServer()));

        // A stored token skips the form. finish() does not end onCreate, so setLanguage and the
        // language label below still run on this closing activity.
        if (!GlobalVar.getToken().equals("")) {
            Intent i = new Intent(this, ActivityCallQueue.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivityForResult(i, 0);
            finish();
        }
        // Applies the saved language before the form is used, so the hints match it from the
        // start.
        setLanguage();
        tvLanguage.setText(GlobalVar.getLanguageName());
    }

    @Override
    public void onClick(View v) {
        if (v.equals(btLogin)) {
            // The three fields are sent as typed, with no empty-field check here.
            reqLogin(etUsername.getText().toString(), etPassword.getText().toString(), etPincode.getText().toString());
        } else if (v.equals(lineLanguage)) {
            reqLanguage();
        }
    }

    /**
     * connect(null) starts the task, onTaskProcess supplies the reply, and onTaskComplete receives
     * that same value.
     */
    private void reqLogin(final String login_name, final String password, final String board_token) {
        final ServiceListener<M_Login> reqLogin = new ServiceListener<>(this);
        reqLogin.setTaskListener(new ServiceListener.OnTaskExecute<M_Login>() {
            @Override
            public void onTaskStart() {

            }

            @Override
            public M_Login onTaskProcess() {
                return Services.reqLogin(login_name, password, board_token);
            }

            @Override
            public void onTaskComplete(M_Login result) {
                // A null reply ends here with no message.
                if (result != null) {
                    try {
                        // checkSuccess can throw TokenException; that path shows result_desc, the
                        // same as an ordinary failed status.
                        if (CheckResult.checkSuccess(result.getResult())) {
                            GlobalVar.setToken(result.getUser_token());
                            // Username and board token are read from the fields again here, not
                            // taken from the values sent, so edits made while waiting are what
                            // gets stored.
                            GlobalVar.setUsername(etUsername.getText().toString());
                            // Every occurrence of the txt_branch string is removed, then the rest
                            // is trimmed; if that string were "Branch", "Branch North " would
                            // become "North".
                            GlobalVar.setLocationName(result.getLocation_name().replace(getString(R.string.txt_branch), "").trim());
                            GlobalVar.setUserType(result.getUser_type());
                            GlobalVar.setPrinterText(result.getPrinter_text());
                            GlobalVar.setBoardToken(etPincode.getText().toString());

                            if (result.getQueueline_list() != null) {
                                GlobalVar.setQueueLineList(result.getQueueline_list());
                            } else {
                                GlobalVar.setQueueLineList("");
                            }
                            // Finishing after the start takes this screen off the back stack, so
                            // Back from the call screen does not return here.
                            Intent i = new Intent(ActivityLogin.this, ActivityCallQueue.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            startActivityForResult(i, 0);
                            finish();
                        } else {
                            reqLogin.showAlert(result.getResult_desc());
                        }
                    } catch (TokenException e) {
                        e.printStackTrace();
                        reqLogin.showAlert(result.getResult_desc());
                    }
                }
            }
        });
        reqLogin.connect(null);
    }

    @Override
    public boolean onLongClick(View v) {
        // The dismiss listener gets the chosen server number and rebuilds the version label from
        // it.
        if (v.equals(ivLogoQueue)) {
            dialogSetServer = new DialogSetServer(this);
            dialogSetServer.show();
            dialogSetServer.setDialogDismissListener(new DialogSetServer.OnDialogDismissListener() {
                @Override
                public void onDismiss(int server) {
                    tvVersion.setText(Services.getServerAndVersion(ActivityLogin.this, server));
                    dialogSetServer = null;
                }
            });
        }
        // Returning false reports the long press as not consumed.
        return false;
    }


    /***
     * dialog language sheet
     *****/
    private void bottomSheetLanguage(List<M_ListLanguage> listLanguage) {
        View bottomSheetView = getLayoutInflater().inflate(R.layout.bottom_sheet_language, null);
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(ActivityLogin.this, R.style.AppThemeBottomSheet);
        bottomSheetDialog.setContentView(bottomSheetView);


        RecyclerView recyclerView = bottomSheetView.findViewById(R.id.recyclerLanguage);
        ImageView iconClose = bottomSheetView.findViewById(R.id.closeLang);


        // The callback reads the name back from GlobalVar rather than from the tapped item, closes
        // the sheet and re-applies the locale. Returning null satisfies the Function0<Unit>
        // signature from Java.
        languageAdapter = new LanguageAdapter(ActivityLogin.this, listLanguage, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                tvLanguage.setText(GlobalVar.getLanguageName());
                bottomSheetDialog.cancel();
                setLanguage();
                return null;
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(ActivityLogin.this));
        recyclerView.setAdapter(languageAdapter);
        bottomSheetDialog.show();

        // The close icon only cancels the sheet; the selection callback does not run, so the
        // locale is unchanged.
        iconClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.cancel();
            }
        });
    }


    /***
     * apply the selected language to the app locale
     **/
    private void setLanguage() {
        Locale locale;
        // Only "zh-Hant" gets a country: it becomes language zh with Taiwan's country code, zh_TW.
        // Any other code is used as the language with an empty country, so "en" gives plain en.
        switch (GlobalVar.getLanguageCode()) {
            case "zh-Hant":
                locale = new Locale("zh", Locale.TAIWAN.getCountry());
                break;
            default:
                locale = new Locale(GlobalVar.getLanguageCode(), "");
                break;
        }

        Resources resources = ActivityLogin.this.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        // Updates this activity's Resources in place. Views already on screen keep their old text,
        // which is why setText follows.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());

        setText();

    }


    /***
     * req language
     **/
    private void reqLanguage() {
        final ServiceListener<M_ResponseReqLanguage> reqLanguage = new ServiceListener<>(this);

        reqLanguage.setTaskListener(new ServiceListener.OnTaskExecute<M_ResponseReqLanguage>() {
            @Override
            public void onTaskStart() {

            }

            @Override
            public M_ResponseReqLanguage onTaskProcess() {
                return Services.reqLanguage(ActivityLogin.this);
            }

            @Override
            public void onTaskComplete(M_ResponseReqLanguage result) {
                // A null reply shows a fixed alert. Otherwise the list is filtered without any
                // status check on the reply.
                if (result == null) {
                    reqLanguage.showAlert("Result Null");
                } else {
                    checkDataLanguage(result);
                }
            }
        });

        reqLanguage.connect(null);
    }

    private void checkDataLanguage(M_ResponseReqLanguage result) {
        ArrayList<M_ListLanguage> listLanguage = new ArrayList<>();

        // keep only the languages available on the device
        for (int i = 0; i < result.getLstLanguage().size(); i++) {
            // An entry is kept when its language_code is in languageInDevice(); kept entries stay
            // in server order. If none match, the sheet opens with an empty list.
            if (GlobalVar.languageInDevice().contains(result.getLstLanguage().get(i).getLanguage_code())) {
                listLanguage.add(result.getLstLanguage().get(i));
            }
        }
        // Removes the kept entries from the reply's own list; only listLanguage goes on to the
        // sheet.
        result.getLstLanguage().removeAll(listLanguage);
        bottomSheetLanguage(listLanguage);
    }


    /***
     * set text multi language
     **/
    private void setText() {
        // Reloads only these four hint and button texts for the current locale; callers set
        // tvLanguage separately.
        etUsername.setHint(getResources().getString(R.string.text_username));
        etPassword.setHint(getResources().getString(R.string.text_password));
        etPincode.setHint(getResources().getString(R.string.text_pincode));
        btLogin.setText(getResources().getString(R.string.text_login));
    }
}
