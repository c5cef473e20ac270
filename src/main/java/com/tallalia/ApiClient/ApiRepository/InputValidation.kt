/*
 * Checks phone numbers and email and password pairs. The credential result is a message string in
 * LiveData, and the email is checked before the password.
 */
package com.tallalia.ApiClient.ApiRepository

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.tallalia.Utils.Utils

class InputValidation(
    private var application: Application
) {

    /**
     * Passes any non-blank string of six or more characters: "12345" fails, "123456" passes.
     */
    fun validateNumber(mobileNumber: String): Boolean {
        return mobileNumber.isNotBlank() && mobileNumber.length > 5
    }

    fun validateCredentials(emailID: String, password: String): LiveData<String> {
        val credentialsValidation = MutableLiveData<String>()

        if (!Utils.isEmailValid(emailID))
            credentialsValidation.value = "Invalid Email"
        else {
            // Rejects the password only when both checks fail, so a 10-character password passes
            // whatever isPasswordValid says.
            if (password.length < 8 && !Utils.isPasswordValid(password)) {
                credentialsValidation.value = "Invalid Password"
            } else {
                credentialsValidation.value = "Successful"
            }
        }

        return credentialsValidation
    }

}
