/*
 * Runs one phone-number form in two modes: new-account registration (with invitation code and an
 * agreement checkbox) or password reset (with a confirm-password field). The mode comes from
 * fragment arguments read in prepareData, and bindViews then uses it to choose which views show,
 * so those flags must be set before bindViews runs. The code button calls sendVerifyCode, which
 * asks the API for a code and then starts the countdown handler that locks the button. The submit
 * button calls submitRegister, which checks the input and either registers or fetches server time
 * before resetting the password. Results are stored in SettingsStore, and the host activity then
 * finishes.
 */
package com.elvilio.luckysanya.fragment.login;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvilio.luckysanya.R;
import com.elvilio.luckysanya.api.ApiClient;
import com.elvilio.luckysanya.activity.TerminalActivity;
import com.elvilio.luckysanya.activity.home.MainActivity;
import com.elvilio.luckysanya.util.toast.ToastUtils;
import com.elvilio.luckysanya.util.DisplayUtils;
import com.elvilio.luckysanya.util.GsonUtils;
import com.elvilio.luckysanya.util.InputValidator;
import com.elvilio.luckysanya.util.ResponseUtils;
import com.elvilio.luckysanya.util.SettingsStore;
import com.elvilio.luckysanya.util.ThreadUtil;
import com.elvilio.luckysanya.api.callback.ResponseSubscriber;
import com.elvilio.luckysanya.fragment.base.BaseFragment;
import com.elvilio.luckysanya.fragment.tab.CommonWebFragment;
import com.elvilio.luckysanya.model.response.BaseResponse;
import com.elvilio.luckysanya.viewslibrary.view.EditTextWithClearButton;

import java.io.IOException;

public class RegisterSetPassWordFragment extends BaseFragment {

    /**
     * When true, a successful registration hands RESULT_OK back to the calling activity instead of
     * opening MainActivity.
     */
    private boolean noLoginRegister;
    /**
     * Switches the visible views, the code endpoint and the submit flow to password-reset mode; it
     * stays false when no arguments are supplied.
     */
    private boolean isSetPassword = false;

    /**
     * Captured at submit time and read later inside the asynchronous callbacks that store the
     * current account.
     */
    private String phoneNumber;

    private EditTextWithClearButton phoneEdit;
    private EditTextWithClearButton verifyCodeEdit;
    private EditTextWithClearButton passwordEdit;
    private EditTextWithClearButton confirmPasswordEdit;
    private EditTextWithClearButton invitateEdit;
    private ImageView userHeadImage;
    private RelativeLayout contentLayout;
    private Button verifyCodeButton;
    private TextView protocolText;
    private TextView readProtocolText;
    private TextView registerNowText;
    private LinearLayout invitateLayout;
    private LinearLayout confirmPasswordLayout;
    private CheckBox protocolCheck;

    private LinearLayout protocolLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_register_main_layout;
    }

    @Override
    protected void prepareData() {
        // Without arguments both flags stay false, so the screen falls back to plain registration
        // that opens MainActivity on success.
        Bundle bundle = getArguments();
        if (bundle != null) {
            noLoginRegister = bundle.getBoolean("NOLOGIN_REGISTER");
            isSetPassword = bundle.getBoolean("IS_SET_PASSWORD", false);
        }
    }

    @Override
    protected void bindViews(View view) {
        phoneEdit = view.findViewById(R.id.phone_edit);
        userHeadImage = view.findViewById(R.id.user_head_image);
        contentLayout = view.findViewById(R.id.content_layout);
        verifyCodeButton = view.findViewById(R.id.getVerifyCode_button);
        verifyCodeEdit = view.findViewById(R.id.verifycode_edit);
        passwordEdit = view.findViewById(R.id.password_edit);
        confirmPasswordEdit = view.findViewById(R.id.confirm_password_edit);
        invitateEdit = view.findViewById(R.id.invitate_edit);
        protocolText = view.findViewById(R.id.protocol_text);
        readProtocolText = view.findViewById(R.id.read_protocol_text);
        registerNowText = view.findViewById(R.id.register_now);
        invitateLayout = view.findViewById(R.id.invitate_layout);
        confirmPasswordLayout = view.findViewById(R.id.confirm_password_layout);
        protocolCheck = view.findViewById(R.id.protocol_check);
        protocolLayout = view.findViewById(R.id.protocol);

        // Reset mode hides the agreement row, and submitRegister skips the agreement check in this
        // mode, so the two stay consistent.
        if (isSetPassword) {
            registerNowText.setText(R.string.setting_password_title);
            invitateLayout.setVisibility(View.GONE);
            confirmPasswordLayout.setVisibility(View.VISIBLE);
            protocolLayout.setVisibility(View.GONE);
        } else {
            confirmPasswordLayout.setVisibility(View.GONE);
            protocolText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TerminalActivity.start(getActivity(), CommonWebFragment.class, null);
                }
            });
            // 阅读并同意
            readProtocolText.setOnClickListener(new View.OnClickListener() {
                // Tapping the label text flips the checkbox, so the user need not hit the small
                // box itself.
                @Override
                public void onClick(View v) {
                    protocolCheck.setChecked(!protocolCheck.isChecked());
                }
            });
        }

        // Close and cancel both finish the host activity and discard whatever was typed.
        view.findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        view.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        verifyCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendVerifyCode();
            }
        });

        view.findViewById(R.id.register_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitRegister();
            }
        });

        // Views have no measured size yet during bindViews, so the header adjustment is posted to
        // run later.
        scheduleAdjustImageHeader();
    }

    private void scheduleAdjustImageHeader() {
        ThreadUtil.post(new Runnable() {
            @Override
            public void run() {
                adjustImageHeader();
            }
        });
    }

    /**
     * Re-posts itself for as long as the content layout reports zero height, so it only acts once
     * a real measured height exists.
     */
    private void adjustImageHeader() {
        int contentLayoutHeight = contentLayout.getHeight();
        Log.d("adjustImageHeader", "scrollCotent.height =  " + contentLayout.getHeight());
        if (contentLayoutHeight == 0) {
            // Layout not measured yet, try again later
            ThreadUtil.post(new Runnable() {
                @Override
                public void run() {
                    adjustImageHeader();
                }
            });
        } else {
            int contentHeight = DisplayUtils.getScreenHeight()
                    - DisplayUtils.getNavigationBarHeight(getActivity());
            RelativeLayout.LayoutParams layoutparams = (RelativeLayout.LayoutParams) userHeadImage.getLayoutParams();
            // Shifts the header image up by however much the content overflows the usable screen.
            // For example, with 1800 px available and a 2000 px layout, the margin becomes -200.
            // With a 1500 px layout, the value 300 is clamped to 0 and the header stays put.
            layoutparams.topMargin = Math.min(0, contentHeight - contentLayoutHeight);

            userHeadImage.setLayoutParams(layoutparams);
            Log.d("adjustImageHeader", "contentHeight=" + contentHeight + ", scrollCotent.height =  "
                    + contentLayoutHeight + ", layoutParams.topMargin = " + layoutparams.topMargin);
        }
    }

    /**
     * Shared between the handler ticks and the reset at the end of the countdown; each countdown
     * starts from 60.
     */
    protected int countdownSeconds = 60;
    private final int countdownMessage = 1;
    /**
     * Each countdown message reschedules itself one second later, so a single sendEmptyMessage
     * after a successful code request drives the whole countdown.
     */
    private Handler countdownHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == countdownMessage) {
                // The first tick turns 60 into 59, so the button shows 59 right away. After 59
                // ticks the value reaches 0, which restores the original text and colour and
                // re-enables the button.
                countdownSeconds--;
                if (countdownSeconds > 0) {
                    if (verifyCodeButton.isEnabled()) {
                        verifyCodeButton.setEnabled(false);
                    }
                    verifyCodeButton.setTextColor(getResources().getColor(R.color.black));
                    verifyCodeButton.setText(countdownSeconds + "秒后重发");
                    countdownHandler.sendEmptyMessageDelayed(countdownMessage, 1000);
                } else {
                    countdownSeconds = 60;
                    verifyCodeButton.setText("获取验证码");
                    verifyCodeButton.setTextColor(getResources().getColor(R.color.orange_fffe7113));
                    verifyCodeButton.setEnabled(true);
                }
                verifyCodeButton.postInvalidate();
            }
            // Returning false lets the Handler's own handleMessage run after this callback as
            // well.
            return false;
        }
    });

    private void sendVerifyCode() {
        String phone = phoneEdit.getText().toString().trim();

        // Hides the soft keyboard first so the toast and the countdown on the button are not
        // covered.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        // Only emptiness is checked here; the phone-number format is validated only on submit.
        if (phone == null || phone.length() == 0) {
            ToastUtils.show(getResources().getString(R.string.register_phone_no_null));
            return;
        }
        showLoading();
        // Reset mode asks for a reset code and registration asks for a login code. Both success
        // paths start the same countdown.
        if (isSetPassword) {
            ApiClient.getInstance().requestResetCode(phone, new ResponseSubscriber<BaseResponse>() {
                @Override
                public void onSuccess(BaseResponse response) {
                    dismissLoading();
                    if (!ResponseUtils.isSuccess(response)) {
                        ToastUtils.show(response.Message);
                        return;
                    }
                    // Disabling the button at once blocks a second request before the first
                    // handler tick arrives.
                    verifyCodeButton.setEnabled(false);
                    verifyCodeButton.setTextColor(getResources().getColor(R.color.black));
                    countdownHandler.sendEmptyMessage(countdownMessage);
                }

                @Override
                public void onFailure(String info) {
                    dismissLoading();
                }
            });
        } else {
            ApiClient.getInstance().requestLoginCode(phone, new ResponseSubscriber<BaseResponse>() {
                @Override
                public void onSuccess(BaseResponse response) {
                    dismissLoading();
                    if (!ResponseUtils.isSuccess(response)) {
                        ToastUtils.show(response.Message);
                        return;
                    }
                    verifyCodeButton.setEnabled(false);
                    verifyCodeButton.setTextColor(getResources().getColor(R.color.black));
                    countdownHandler.sendEmptyMessage(countdownMessage);
                }

                @Override
                public void onFailure(String info) {
                    dismissLoading();
                }
            });
        }
    }

    /**
     * Checks run in a fixed order: the agreement (registration only), then the password match
     * (reset only), then the chained validators. Because of the &&, a failing validator stops the
     * rest and nothing is sent.
     */
    private void submitRegister() {
        if (!isSetPassword && !protocolCheck.isChecked()) {
            ToastUtils.show(R.string.read_agree_registe);
            return;
        }
        phoneNumber = phoneEdit.getText().toString().trim();
        final String verifyCode = verifyCodeEdit.getText().toString();
        final String password = passwordEdit.getText().toString();
        // An empty invitation code is passed to register as an empty string.
        final String invitate = invitateEdit.getText().toString() != null ? invitateEdit.getText().toString() : "";
        if (isSetPassword) {
            String confirmPassword = confirmPasswordEdit.getText().toString();
            // The confirm field is compared only in reset mode, because it is hidden during
            // registration.
            if (!password.equals(confirmPassword)) {
                ToastUtils.show("两次密码不一致");
                return;
            }
        }
        if (InputValidator.checkPhoneNumberWithToast(phoneNumber) && InputValidator.checkVerifyCode(verifyCode)
                && InputValidator.checkPasswordWithoutButton(password)) {
            if (isSetPassword) {
                showLoading();
                // Reset first fetches the server time, and that value is passed along with the
                // phone, code and new password to resetPassword.
                ApiClient.getInstance().fetchServerTime(new Callback() {
                    @Override
                    public void onResponse(Call call, Response response) {
                        dismissLoading();
                        try {
                            // The response body is parsed as a JSON string. A failure in the body
                            // read, the parsing or the reset call setup falls into the catch
                            // below, which only shows a toast.
                            String serverTimeStr = GsonUtils.fromJson(response.body().string(), String.class);
                            // The account is stored before the reset request is sent and again
                            // after it succeeds.
                            SettingsStore.getInstance().setCurrentAccount(phoneNumber);
                            showLoading();
                            ApiClient.getInstance().resetPassword(phoneNumber, verifyCode,
                                    password, serverTimeStr, new ResponseSubscriber<BaseResponse>() {
                                        @Override
                                        public void onSuccess(BaseResponse response) {
                                            dismissLoading();
                                            if (!ResponseUtils.isSuccess(response)) {
                                                ToastUtils.show(response.Message);
                                                return;
                                            }
                                            SettingsStore.getInstance().setCurrentAccount(phoneNumber);
                                            ToastUtils.show("密码设置成功");

                                            // A successful reset just closes the screen and does
                                            // not change the login state.
                                            getActivity().finish();
                                        }

                                        @Override
                                        public void onFailure(String info) {
                                            dismissLoading();
                                            ToastUtils.show("密码设置失败");
                                        }
                                    });
                        } catch (Exception e) {
                            ToastUtils.show("获取服务器时间异常");
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        dismissLoading();
                    }
                });
            } else {
                showLoading();
                ApiClient.getInstance().register(phoneNumber, verifyCode, password, invitate, new ResponseSubscriber<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        dismissLoading();
                        if (!ResponseUtils.isSuccess(response)) {
                            ToastUtils.show(response.Message);
                            return;
                        }
                        // Successful registration both marks the user as logged in and records the
                        // phone number as the current account.
                        SettingsStore.getInstance().setLoginState(true);
                        SettingsStore.getInstance().setCurrentAccount(phoneNumber);
                        // Registration launched from a not-logged-in flow returns RESULT_OK to its
                        // caller; otherwise it goes straight to MainActivity. Both paths finish
                        // this activity afterward.
                        if (noLoginRegister) {
                            getActivity().setResult(Activity.RESULT_OK);
                        } else {
                            MainActivity.start(getActivity(), null);
                        }
                        getActivity().finish();
                    }

                    @Override
                    public void onFailure(String info) {
                        dismissLoading();
                    }
                });
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping pending countdown messages keeps ticks from touching the button's views after
        // the fragment is destroyed.
        countdownHandler.removeMessages(countdownMessage);
    }

    /**
     * Nothing is loaded here, because all of the data comes from the arguments and the user's
     * input.
     */
    @Override
    protected void initData() {

    }
}
