/*
 * Builds SweetAlertDialog instances with a shared look: an orange progress bar, a title, content
 * text, and no dismissal by the back key. Screens pass one of the message constants to
 * normalDialog while work runs. The progress, success and password factories show their dialog at
 * once. The confirmation and notice factories return it unshown, so the caller can attach
 * listeners and then call show().
 */
package com.example.root.readyassistcustomerapp.utils;

import android.content.Context;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.example.root.readyassistcustomerapp.R;

public class CustomProgressDialog {
    /**
     * Holds only the most recently built dialog; each factory call overwrites it, so callers must
     * keep the returned reference to dismiss the right one.
     */
    SweetAlertDialog pd;
    Context context;
    /**
     * Content strings for normalDialog and for the dialogs built below; mapLoading and
     * passwordChangingSuccess are also used inside this class.
     */
    public static final String generalLoading="Please wait";
    public static final String mapLoading="Please wait while we load the map";
    public static final String cancelOrderLoading="Please wait while we cancel your request";
    public static final String loginLoading="Please wait while we log you in";
    public static final String signupLoading="Please wait while we register you";
    public static final String profileUpdateLoading="Please wait while we update your information";
    public static final String packagesLoading="Please wait while we fetch all the packages";
    public static final String emergencyLoading="Please wait while we load your emergency contact";
    public static final String historyLoading="Please wait while we load your history";
    public static final String smsVerificationLoading="Please wait while we verify your otp";
    public static final String subscriptionCheckLoading="Please wait while we check your subscription";
    public static final String couponVerifyingLoading="Please wait while we verify your coupon code";
    public static final String transferLoading="Please wait while we initiate the transfer process";
    public static final String passwordChangingSuccess="Your password has been changed";
    public static final String passwordChangingLoading="Please wait while we change your password";
    public static final String passwordReset="We have reset your password and sent to your registered mobile number. You can login and change your password in MY PROFILE.";
    public static final String autoSMSReading="Please wait while we verify your otp. If it doesn't get verified in 60 seconds, then manually enter the pin.";

    public CustomProgressDialog(Context context) {
        this.context=context;
    }

    /**
     * Shows a progress dialog with the given text right away; since it cannot be cancelled, the
     * caller must dismiss the returned dialog when the work ends.
     */
    public SweetAlertDialog normalDialog(String content){
        pd=new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        pd.getProgressHelper().setBarColor(context.getResources().getColor(R.color.orange));
        pd.setTitleText("LOADING");
        pd.setContentText(content);
        // With cancelable false, the back key and outside touches do not close the dialog, so only
        // code can dismiss it.
        pd.setCancelable(false);
        pd.show();
        return pd;
    }
    /**
     * Shows a success-type dialog at once, reusing the "LOADING" title and the mapLoading text.
     */
    public SweetAlertDialog successDialog(){
        pd=new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
        pd.getProgressHelper().setBarColor(context.getResources().getColor(R.color.orange));
        pd.setTitleText("LOADING");
        pd.setContentText(mapLoading);
        pd.setCancelable(false);
        pd.show();
        return pd;
    }
    /**
     * Returned unshown with Yes and No buttons; the caller sets the confirm and cancel listeners
     * and then calls show().
     */
    public SweetAlertDialog logoutDialog(){
        pd=new SweetAlertDialog(context, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
        pd.getProgressHelper().setBarColor(context.getResources().getColor(R.color.orange));
        pd.setTitleText("LOGOUT");
        pd.setContentText("Are you sure ?");
        pd.setCancelText("No");
        pd.setConfirmText("Yes");
        pd.showCancelButton(true);
        pd.setCustomImage(R.drawable.ic_exit_24px);
        pd.setCancelable(false);
        return pd;
    }
    /**
     * Same shape as logoutDialog with an error icon; the caller attaches the listeners and shows
     * it.
     */
    public SweetAlertDialog orderCancelDialog(){
        pd=new SweetAlertDialog(context, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
        pd.getProgressHelper().setBarColor(context.getResources().getColor(R.color.orange));
        pd.setTitleText("CANCEL ORDER");
        pd.setContentText("Are you sure ?");
        pd.setCancelText("No");
        pd.setConfirmText("Yes");
        pd.showCancelButton(true);
        pd.setCustomImage(R.drawable.ic_error_24px);
        pd.setCancelable(false);
        return pd;
    }
    /**
     * Shown at once with the caller's text, usually passwordReset.
     */
    public SweetAlertDialog passwordSuccess(String content){
        pd=new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
        pd.getProgressHelper().setBarColor(context.getResources().getColor(R.color.orange));
        pd.setTitleText("PASSWORD RESET SUCCESSFUL");
        pd.setContentText(content);
        pd.setCancelable(false);
        pd.show();
        return pd;
    }
    /**
     * Fixed registration-complete message; returned unshown for the caller to wire the OK action
     * and show.
     */
    public SweetAlertDialog otpVerificationDialog(){
        pd=new SweetAlertDialog(context, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
        pd.getProgressHelper().setBarColor(context.getResources().getColor(R.color.orange));
        pd.setTitleText("VERIFIED");
        pd.setContentText("Thank you for registering.\nLogin and enjoy 24/7 instant roadside assistance.");
        pd.setConfirmText("OK");
        pd.showCancelButton(true);
        pd.setCustomImage(R.drawable.ic_verified_24px);
        pd.setCancelable(false);
        return pd;
    }
    /**
     * Shows the caller's terms text under a fixed title; returned unshown.
     */
    public SweetAlertDialog termsConditionDialog(String data){
        pd=new SweetAlertDialog(context, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
        pd.getProgressHelper().setBarColor(context.getResources().getColor(R.color.orange));
        pd.setTitleText("Terms & Conditions");
        pd.setContentText(data);
        pd.setConfirmText("OK");
        pd.showCancelButton(true);
        pd.setCustomImage(R.drawable.ic_info_big);
        pd.setCancelable(false);
        return pd;
    }
    /**
     * Same layout as otpVerificationDialog, but the message comes from the caller.
     */
    public SweetAlertDialog mobileChangedDialog(String message){
        pd=new SweetAlertDialog(context, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
        pd.getProgressHelper().setBarColor(context.getResources().getColor(R.color.orange));
        pd.setTitleText("VERIFIED");
        pd.setContentText(message);
        pd.setConfirmText("OK");
        pd.showCancelButton(true);
        pd.setCustomImage(R.drawable.ic_verified_24px);
        pd.setCancelable(false);
        return pd;
    }
    /**
     * Shown at once with the fixed passwordChangingSuccess text.
     */
    public SweetAlertDialog changedPasswordSuccess(){
        pd=new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
        pd.getProgressHelper().setBarColor(context.getResources().getColor(R.color.orange));
        pd.setTitleText("PASSWORD CHANGED");
        pd.setContentText(passwordChangingSuccess);
        pd.setCancelable(false);
        pd.show();
        return pd;
    }
}
