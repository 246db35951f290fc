/*
 * Covers registration up to the pin check and the first login, once with the pin typed in and once
 * with the pin delivered as an incoming SMS. registerAs fills the form and moves to the verify
 * screen, and the pin comes from the backend through pin or lastSms. The SMS path builds a raw PDU
 * and broadcasts it. The receiver then starts ImcomingSMS_presenter, which the test runs by hand,
 * since Robolectric only records started services.
 */
package com.example.root.readyassistcustomerapp.Register;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Telephony;

import com.example.root.readyassistcustomerapp.AutoSMS.ImcomingSMS_presenter;
import com.example.root.readyassistcustomerapp.First.FirstScreen;
import com.example.root.readyassistcustomerapp.JobTestBase;
import com.example.root.readyassistcustomerapp.R;
import com.example.root.readyassistcustomerapp.SMS_Verify.SMS_Verify_Screen;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Registering, with the pin typed in and with the pin read from the SMS. */
public class RegisterTest extends JobTestBase {
    @Test
    public void typedPinVerifiesAndLogsIn() {
        String mobile = newMobile();
        SMS_Verify_Screen sms = registerAs(mobile, "r" + mobile + "@mail.example");
        // Adding one modulo 10000 always gives a different four-digit pin: 9999 becomes 0000, and
        // 0412 becomes 0413.
        type(sms, R.id.otp, String.format("%04d", (Integer.parseInt(pin(mobile)) + 1) % 10000));
        click(sms, R.id.verify_btn);
        expectSnackbar(sms, "Invalid pin");
        assertNull(shadowOf(sms).getNextStartedActivity());
        type(sms, R.id.otp, pin(mobile));
        click(sms, R.id.verify_btn);
        // Both paths end in the VERIFIED dialog, whose confirm button opens the home screen.
        confirm(expectDialog("VERIFIED"));
        started(sms, FirstScreen.class);
    }

    @Test
    public void pinReadFromSmsVerifiesAndLogsIn() {
        String mobile = newMobile();
        SMS_Verify_Screen sms = registerAs(mobile, "r" + mobile + "@mail.example");
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .putExtra("pdus", new Object[]{pdu("5550100", backend.lastSms(mobile))})
                .putExtra("format", "3gpp"));
        // Waits until the receiver has queued a service, so the start is not read too early.
        waitFor("receiver", () -> shadowOf(app).peekNextStartedService() != null);
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(ImcomingSMS_presenter.class.getName(), service.getComponent().getClassName());
        // The receiver passes on the pin it extracted from the SMS text.
        assertEquals(pin(mobile), service.getStringExtra("otp"));
        // Running the service with the recorded intent completes the verification.
        Robolectric.buildIntentService(ImcomingSMS_presenter.class, service).create().handleIntent();
        confirm(expectDialog("VERIFIED"));
        started(sms, FirstScreen.class);
    }

    @Test
    public void takenNumberAndTakenEmailAreRefused() {
        String taken = newMobile();
        register("Ravi Kumar", taken, "secret12");
        Register_Screen reg = launch(Register_Screen.class);
        fill(reg, taken, "other" + taken + "@mail.example");
        expectSnackbar(reg, "Mobile number already exists");
        // A new mobile number with an address the test expects to be already taken by the
        // registered customer.
        fill(reg, newMobile(), "c" + taken + "@mail.example");
        expectSnackbar(reg, "Email ID already exists");
        // Neither refusal leaves the register screen.
        assertNull(shadowOf(reg).getNextStartedActivity());
    }

    /** Types the customer's details on the register screen and taps Register. */
    private static void fill(Register_Screen reg, String mobile, String email) {
        type(reg, R.id.name, "Ravi Kumar");
        type(reg, R.id.mobile, mobile);
        type(reg, R.id.email, email);
        type(reg, R.id.password, "secret12");
        click(reg, R.id.register_btn);
    }

    private static SMS_Verify_Screen registerAs(String mobile, String email) {
        Register_Screen reg = launch(Register_Screen.class);
        fill(reg, mobile, email);
        return next(reg, SMS_Verify_Screen.class);
    }

    private static void confirm(Dialog d) {
        d.findViewById(R.id.confirm_button).performClick();
    }

    /** A 3GPP SMS-DELIVER PDU (no service centre, UCS-2 text) as the radio hands it over. */
    private static byte[] pdu(String from, String text) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        // The leading zero is the empty service-centre field.
        b.write(0);
        b.write(0x04);
        // The address length counts digits, not bytes.
        b.write(from.length());
        b.write(0x81);
        // Digits are packed two per byte, each pair swapped, with an F filler for an odd count:
        // "5550100" becomes 0x55, 0x05, 0x01, 0xF0.
        String digits = from.length() % 2 == 0 ? from : from + "F";
        for (int i = 0; i < digits.length(); i += 2) {
            b.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        }
        b.write(0);
        b.write(0x08);
        b.writeBytes(new byte[]{0x42, 0x10, 0x51, 0x01, 0x03, 0x00, 0x00});
        // The text is written as UTF-16BE to match the UCS-2 coding named in the method comment.
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        // The length byte counts octets, which is two per character of this text.
        b.write(body.length);
        b.writeBytes(body);
        return b.toByteArray();
    }
}
