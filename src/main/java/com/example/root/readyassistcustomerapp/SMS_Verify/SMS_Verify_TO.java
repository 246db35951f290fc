/*
 * Empty class in the SMS verification package, with no fields or methods.
 */
package com.example.root.readyassistcustomerapp.SMS_Verify;

public class SMS_Verify_TO {
}
