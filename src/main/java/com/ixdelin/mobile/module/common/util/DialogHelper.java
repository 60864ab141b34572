/*
 * Shows the app's common dialogs: a quantity picker, free-text input dialogs built on one shared
 * layout, a one-button location error alert and a progress dialog returned unopened. The quantity
 * picker keeps its dialog in a static field. Repeated calls from a matching context reuse the
 * inflated views and their listeners, and only the confirm button is rebound to the newest
 * listener. The input dialogs report through ReportListener, calling it before they dismiss.
 */
package com.ixdelin.mobile.module.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.widget.CustomDialog;

public class DialogHelper {

    /**
     * Holds the last quantity dialog, and with it that dialog's context, until a call with a
     * non-matching context replaces it.
     */
    public static Dialog currentDialog;

    public static void showReportDialogWithToast(final Context context) {
        showReportDialog(context, new ReportListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm(String reason) {
                // The Handler binds to the looper of the thread that handled the click, so the
                // toast appears one second later on that thread. The entered reason is not used.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Logger.showToast(context, context.getString(R.string.dialog_report_success));
                    }
                }, 1000);
            }
        });
    }

    public static void showLocateError(Activity context, String error) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context, R.style
                .AppCompatAlertDialogStyle);
        // The error text is appended straight after the localized prefix, with no separator.
        builder.setMessage(context.getString(R.string.locate_error_info) + error);
        builder.setPositiveButton(R.string.dialog_cart_delete_confirm_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    public static void showInputCountDialog(Context context, int productCount
            , CountConfirmListener listener) {
        String count = String.valueOf(productCount);
        EditText countInput;
        // Reuse depends on the toString of the two contexts being equal. Otherwise a new dialog is
        // built, wired and stored in the static field.
        if(currentDialog != null && currentDialog.getContext().toString().equals(context.toString())) {
            countInput = (EditText) currentDialog.findViewById(R.id.buy_no);
        } else {
            currentDialog = new CustomDialog(context);
            currentDialog.setContentView(LayoutInflater.from(context).inflate(R.layout.mcommon_dialog_input_count, null, false));
            countInput = (EditText) currentDialog.findViewById(R.id.buy_no);
            final EditText input = countInput;
            currentDialog.findViewById(R.id.btn_minus).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        int count = Integer.valueOf(input.getText().toString()) - 1;
                        // Stepping down stops at 0. Text that does not parse, such as empty text,
                        // is left unchanged.
                        input.setText(String.valueOf(count < 0 ? 0 : count));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            currentDialog.findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        int count = Integer.valueOf(input.getText().toString()) + 1;
                        // Stepping up stops at 9999. Text that fails to parse, including values
                        // beyond int range, is replaced by 9999.
                        input.setText(String.valueOf(count > 9999 ? 9999 : count));
                    } catch (Exception e) {
                        e.printStackTrace();
                        input.setText(String.valueOf(9999));
                    }
                }
            });
            currentDialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses whatever dialog the static field holds at click time.
                    currentDialog.dismiss();
                }
            });

            countInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // Rewrites the text as it stood before each edit into plain integer form, so
                    // 012 becomes 12. The 9999 cap is applied only when such a rewrite happens.
                    // setText re-enters this watcher, which then sees matching text and stops.
                    try {
                        int inputCount = Integer.valueOf(input.getText().toString());
                        if (!s.toString().equals(String.valueOf(inputCount))) {
                            input.setText(String.valueOf(inputCount > 9999 ? 9999 : inputCount));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }

        // Applied to both fresh and reused dialogs. It overwrites any leftover count and puts the
        // cursor at the end.
        countInput.setText(count);
        countInput.setSelection(count.length());
        final EditText input = countInput;
        // Rebound on every call so that a reused dialog reports to the current listener rather
        // than an earlier one.
        currentDialog.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    try {
                        // A parsed value is passed on unchanged, so 10000 typed directly reaches
                        // the listener.
                        int inputCount = Integer.valueOf(input.getText().toString());
                        listener.onCountConfirmed(inputCount);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Non-numeric or overflowing text reports 9999, while empty text reports
                        // nothing. The dialog closes in every case.
                        if (!TextUtils.isEmpty(input.getText())) {
                            listener.onCountConfirmed(9999);
                        }
                    }
                }
                currentDialog.dismiss();
            }
        });

        currentDialog.show();
    }

    public static void showReportDialog(Context context, ReportListener listener) {
        final String title = context.getString(R.string.dialog_report_title);
        final String subtitle = context.getString(R.string.activity_circle_report_subtitle);
        final String hint = context.getString(R.string.dialog_report_hint);

        showInputDialog(context, title, subtitle, hint, null, listener);
    }

    public static void showTextInputDialog(Context context, String title, String hint, String content, ReportListener listener) {
        showInputDialog(context, title, null, hint, content, listener);
    }

    public static void showInputDialog(Context context, String title, String subtitle, String hint, String content, ReportListener listener) {
        final Dialog dialog = new CustomDialog(context, R.style.CustomizeDialog);
        dialog.setContentView(R.layout.mcommon_dialog_input_info);
        final EditText input = (EditText) dialog.findViewById(R.id.dialog_input);
        TextView titleView = (TextView) dialog.findViewById(R.id.dialog_title);
        TextView subtitleView = (TextView) dialog.findViewById(R.id.dialog_subtitle);
        TextView cancel = (TextView) dialog.findViewById(R.id.dialog_cancel);
        TextView ok = (TextView) dialog.findViewById(R.id.dialog_ok);

        // A null title keeps the layout's own title text; the same applies to a null hint.
        if (title != null) titleView.setText(title);
        // Visibility is only switched on here, so a null or empty subtitle leaves the layout's
        // default.
        if (!TextUtils.isEmpty(subtitle)) {
            subtitleView.setText(subtitle);
            subtitleView.setVisibility(View.VISIBLE);
        }
        if (hint != null) input.setHint(hint);
        // Prefilled content puts the cursor after its last character.
        if (content != null) {
            input.setText(content);
            input.setSelection(content.length());
        }

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onCancel();

                dialog.dismiss();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; the dialog closes whether or not one is given.
                if (listener != null)
                    listener.onConfirm(input.getText().toString());

                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Returned without being shown; the caller shows and dismisses it.
     */
    public static Dialog createProgressDialog(Context context) {
        Dialog dialog = new CustomDialog(context, R.style.CustomizeDialog);
        dialog.setContentView(R.layout.mcommon_dialog_progress);

        return dialog;
    }

    public interface ReportListener {
        void onCancel();

        void onConfirm(String reason);
    }

    public interface CountConfirmListener {
        void onCountConfirmed(int count);
    }
}
