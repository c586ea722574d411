/*
 * Builds Android dialogs with fixed settings: a spinner progress dialog returned unshown, and
 * light-themed alert dialogs with one or two buttons that are built and shown at once. None of the
 * helpers keeps state; each call creates a new dialog bound to the given context.
 */
package com.meizu.gamesdk.online.platform.proxy.v2.gamecenter.platform;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class WidgetHelper {

    /**
     * Returns the dialog without showing it, so the caller must call show(); the back key cancels
     * it but a touch outside does not.
     */
    public static ProgressDialog createProgressDialog(Context context, String msg) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage(msg);
        dialog.setIndeterminate(false);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * 创建确认框（仅有确定按钮）
     * 
     * @param context
     * @param title
     * @param message
     * @param okBtnText
     * @param listener
     * @param cancel
     * @return
     */
    public static AlertDialog createSingleButtonDialog(Context context, String title,
            String message, String okBtnText, DialogInterface.OnClickListener listener,
            DialogInterface.OnCancelListener cancel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        // An empty title is skipped here as well as a null one, unlike the two-button variant,
        // which still sets an empty title.
        if (title != null && title.length() > 0)
            builder.setTitle(title);
        if (message != null)
            builder.setMessage(message);
        builder.setPositiveButton(okBtnText, listener);
        // With cancelling turned off the back key does not dismiss the dialog, so the cancel
        // listener runs only if code calls cancel() on it.
        builder.setCancelable(false);
        if (cancel != null)
            builder.setOnCancelListener(cancel);

        // show() creates and displays the dialog in one step, so the returned dialog is already on
        // screen.
        return builder.show();
    }

    /**
     * 创建带有Title 的双按钮对话框
     * @param context
     * @param title
     * @param msg
     * @param okBtnText
     * @param cancelBtnText
     * @param okListener
     * @param cancelListener
     * @param cancel
     * @return
     */
    public static AlertDialog createDualButtonDialog(Context context,String title, String msg, String okBtnText,
            String cancelBtnText, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener,
            DialogInterface.OnCancelListener cancel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);

        // Only null is skipped here; an empty title string is still set.
        if (title != null) {
            builder.setTitle(title);
        }

        builder.setMessage(msg).setPositiveButton(okBtnText, okListener);

        builder.setNegativeButton(cancelBtnText, cancelListener);

        if (cancel != null) {
            builder.setOnCancelListener(cancel);
        }

        builder.setCancelable(false);

        return builder.show();
    }

}
