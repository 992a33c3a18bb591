/*
 * Lets the user enter a phone number with a country picker and, once the picker reports it valid,
 * opens a send link for that number with an ACTION_VIEW intent. The picker does the formatting and
 * validation; the fragment mirrors its validity flag and reads the full number back on click.
 */
package com.lanmedex.wa.statussaver.downloader.revampstatussaver.fragments

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.lanmedex.wa.statussaver.downloader.revampstatussaver.R
import com.hbb20.CountryCodePicker

class DirectMessageFragment : Fragment(R.layout.fragment_direct_chat) {

    /**
     * False until the picker's listener first reports a valid number, so taps before that only
     * show the toast.
     */
    private var isNumberValid = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binding the field first lets the picker format and validate what is typed.
        requireView().findViewById<CountryCodePicker>(R.id.ccp).registerCarrierNumberEditText(
            requireView().findViewById<EditText>(R.id.etNumber)
        )
        requireView().findViewById<CountryCodePicker>(R.id.ccp).setNumberAutoFormattingEnabled(true)
        // Sets the default country; auto-detection is turned off next, so it stays until the user
        // changes it.
        requireView().findViewById<CountryCodePicker>(R.id.ccp).setCountryForNameCode("US")
        requireView().findViewById<CountryCodePicker>(R.id.ccp)
            .setAutoDetectedCountry(false)

        requireView().findViewById<CountryCodePicker>(R.id.ccp)
            .setPhoneNumberValidityChangeListener {
                isNumberValid = it
            }

        requireView().findViewById<Button>(R.id.btnSend).setOnClickListener {
            if (isNumberValid) {
                try {
                    val sendIntent = Intent(Intent.ACTION_VIEW).apply {
                        data =
                            Uri.parse("http://api.whatsapp.com/send?phone=${requireView().findViewById<CountryCodePicker>(R.id.ccp).fullNumber}")
                    }
                    startActivity(sendIntent)
                } catch (_: Exception) {
                }
            } else {
                Toast.makeText(requireContext(), "Please enter valid number!!!", Toast.LENGTH_SHORT)
                    .show()
            }
        }
    }
}
