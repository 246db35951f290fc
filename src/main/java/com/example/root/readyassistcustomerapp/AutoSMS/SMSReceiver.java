/*
 * Hands an OTP from an incoming SMS to ImcomingSMS_presenter. onReceive reads the wait flag from
 * PrefManager, scans each message body for digit runs in order, and starts the presenter with the
 * first run that checkPin accepts. The flag is cleared before the service starts, so a later
 * broadcast returns at once.
 */
package com.example.root.readyassistcustomerapp.AutoSMS;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import com.example.root.readyassistcustomerapp.utils.PrefManager;
import com.example.root.readyassistcustomerapp.utils.Validations;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Receives incoming SMS. While SMS_Verify_Screen waits for the OTP (PrefManager.isWaitingForSms),
 * the first run of digits in a message that is a valid pin (Validations.checkPin) is handed to
 * ImcomingSMS_presenter as the "otp" extra. Other messages are ignored.
 */
public class SMSReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        PrefManager prefManager = new PrefManager(context);
        // Checked first, so no message body is parsed while no screen waits.
        if (!prefManager.isWaitingForSms()) {
            return;
        }
        Validations validate = new Validations();
        for (SmsMessage message : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
            // The runs are maximal digit sequences: in "Code 4821, ref 77" they are "4821" then
            // "77", tried in that order.
            Matcher digits = Pattern.compile("[0-9]+").matcher(message.getMessageBody());
            while (digits.find()) {
                if (validate.checkPin(digits.group())) {
                    // One OTP per wait: later messages are not read.
                    prefManager.setIsWaitingForSms(false);
                    Intent service = new Intent(context, ImcomingSMS_presenter.class);
                    service.putExtra("otp", digits.group());
                    // The return ends both loops, so the remaining runs and messages are not
                    // examined.
                    context.startService(service);
                    return;
                }
            }
        }
    }
}
