/*
 * Builds an in-memory list of country entries, each pairing a country name with its international
 * dialing code, both passed through Utils.encrypt before being stored. populateData resets the
 * shared companion list mDataCountry, then calls insertcountry once per country in alphabetical
 * order. insertcountry appends each new CountrycodeTB to that same list, so the list must exist
 * before any insertcountry call. Each entry is handled on its own, so one that fails is left out
 * and the rest still load.
 */
package com.tallalia.Room

import android.util.Log
import com.tallalia.Utils.Utils
import java.io.Serializable

/**
 * Holds one country entry. countryName and code keep the constructor values, which populateData
 * supplies already passed through Utils.encrypt, so they hold the encrypt output and not the
 * readable name. Serializable lets an entry be written through Java serialization, for example as
 * a Bundle or Intent extra.
 */
class CountrycodeTB(var countryName: String, var code: String) : Serializable {
    /**
     * sr starts at 0 for every entry and is not set anywhere in this file, so any other value
     * comes from the caller.
     */
    var sr = 0

    // Builds the list of countries with encrypted names and dialing codes
    companion object {
        /**
         * Shared by all callers and null until populateData first runs. Each populateData call
         * replaces it with a fresh list, so a list returned earlier keeps its old contents and
         * calling again adds no duplicates.
         */
        var mDataCountry: ArrayList<CountrycodeTB>? = null
        @JvmStatic
        fun populateData(): ArrayList<CountrycodeTB>? {
            // This assignment must come before the inserts below, because insertcountry adds to
            // mDataCountry through !! and would otherwise fail on null.
            mDataCountry = ArrayList()
            try {
                // Entries keep this call order, alphabetical by name, and the returned list
                // exposes them in that order. Dialing codes are not unique: 61 is used for
                // Australia, Christmas Island and Cocos Islands, and 7 for both Kazakhstan and
                // Russia, so a code alone cannot pick one entry. When all 213 calls succeed, the
                // list holds 213 entries.
                insertcountry("Afghanistan", "93")
                insertcountry("Albania", "355")
                insertcountry("Algeria", "213")
                insertcountry("Andorra", "376")
                insertcountry("Angola", "244")
                insertcountry("Antarctica", "672")
                insertcountry("Argentina", "54")
                insertcountry("Armenia", "374")
                insertcountry("Aruba", "297")
                insertcountry("Australia", "61")
                insertcountry("Austria", "43")
                insertcountry("Azerbaijan", "994")
                insertcountry("Bahrain", "973")
                insertcountry("Bangladesh", "880")
                insertcountry("Belarus", "375")
                insertcountry("Belgium", "32")
                insertcountry("Belize", "501")
                insertcountry("Benin", "229")
                insertcountry("Bhutan", "975")
                insertcountry("Bolivia", "591")
                insertcountry("Bosnia and Herzegovina", "387")
                insertcountry("Botswana", "267")
                insertcountry("Brazil", "55")
                insertcountry("British Indian Ocean Territory", "246")
                insertcountry("Brunei", "673")
                insertcountry("Bulgaria", "359")
                insertcountry("Burkina Faso", "226")
                insertcountry("Burundi", "257")
                insertcountry("Cambodia", "855")
                insertcountry("Cameroon", "237")
                insertcountry("Cape Verde", "238")
                insertcountry("Central African Republic", "236")
                insertcountry("Chad", "235")
                insertcountry("Chile", "56")
                insertcountry("China", "86")
                insertcountry("Christmas Island", "61")
                insertcountry("Cocos Islands", "61")
                insertcountry("Colombia", "57")
                insertcountry("Comoros", "269")
                insertcountry("Cook Islands", "682")
                insertcountry("Costa Rica", "506")
                insertcountry("Croatia", "385")
                insertcountry("Cuba", "53")
                insertcountry("Curacao", "599")
                insertcountry("Cyprus", "357")
                insertcountry("Czech Republic", "420")
                insertcountry("Democratic Republic of the Congo", "243")
                insertcountry("Denmark", "45")
                insertcountry("Djibouti", "253")
                insertcountry("East Timor", "670")
                insertcountry("Ecuador", "593")
                insertcountry("Egypt", "20")
                insertcountry("El Salvador", "503")
                insertcountry("Equatorial Guinea", "240")
                insertcountry("Eritrea", "291")
                insertcountry("Estonia", "372")
                insertcountry("Ethiopia", "251")
                insertcountry("Falkland Islands", "500")
                insertcountry("Faroe Islands", "298")
                insertcountry("Fiji", "679")
                insertcountry("Finland", "358")
                insertcountry("France", "33")
                insertcountry("French Polynesia", "689")
                insertcountry("Gabon", "241")
                insertcountry("Gambia", "220")
                insertcountry("Georgia", "995")
                insertcountry("Germany", "49")
                insertcountry("Ghana", "233")
                insertcountry("Gibraltar", "350")
                insertcountry("Greece", "30")
                insertcountry("Greenland", "299")
                insertcountry("Guatemala", "502")
                insertcountry("Guinea", "224")
                insertcountry("Guinea-Bissau", "245")
                insertcountry("Guyana", "592")
                insertcountry("Haiti", "509")
                insertcountry("Honduras", "504")
                insertcountry("Hong Kong", "852")
                insertcountry("Hungary", "36")
                insertcountry("Iceland", "354")
                insertcountry("India", "91")
                insertcountry("Indonesia", "62")
                insertcountry("Iran", "98")
                insertcountry("Iraq", "964")
                insertcountry("Ireland", "353")
                insertcountry("Israel", "972")
                insertcountry("Italy", "39")
                insertcountry("Ivory Coast", "225")
                insertcountry("Japan", "81")
                insertcountry("Jordan", "962")
                insertcountry("Kazakhstan", "7")
                insertcountry("Kenya", "254")
                insertcountry("Kiribati", "686")
                insertcountry("Kosovo", "383")
                insertcountry("Kuwait", "965")
                insertcountry("Kyrgyzstan", "996")
                insertcountry("Laos", "856")
                insertcountry("Latvia", "371")
                insertcountry("Lebanon", "961")
                insertcountry("Lesotho", "266")
                insertcountry("Liberia", "231")
                insertcountry("Libya", "218")
                insertcountry("Liechtenstein", "423")
                insertcountry("Lithuania", "370")
                insertcountry("Luxembourg", "352")
                insertcountry("Macao", "853")
                insertcountry("Macedonia", "389")
                insertcountry("Madagascar", "261")
                insertcountry("Malawi", "265")
                insertcountry("Malaysia", "60")
                insertcountry("Maldives", "960")
                insertcountry("Mali", "223")
                insertcountry("Malta", "356")
                insertcountry("Marshall Islands", "692")
                insertcountry("Mauritania", "222")
                insertcountry("Mauritius", "230")
                insertcountry("Mayotte", "262")
                insertcountry("Mexico", "52")
                insertcountry("Micronesia", "691")
                insertcountry("Moldova", "373")
                insertcountry("Monaco", "377")
                insertcountry("Mongolia", "976")
                insertcountry("Montenegro", "382")
                insertcountry("Morocco", "212")
                insertcountry("Mozambique", "258")
                insertcountry("Myanmar", "95")
                insertcountry("Namibia", "264")
                insertcountry("Nauru", "674")
                insertcountry("Nepal", "977")
                insertcountry("Netherlands", "31")
                insertcountry("Netherlands Antilles", "599")
                insertcountry("New Caledonia", "687")
                insertcountry("New Zealand", "64")
                insertcountry("Nicaragua", "505")
                insertcountry("Niger", "227")
                insertcountry("Nigeria", "234")
                insertcountry("Niue", "683")
                insertcountry("North Korea", "850")
                insertcountry("Norway", "47")
                insertcountry("Oman", "968")
                insertcountry("Pakistan", "92")
                insertcountry("Palau", "680")
                insertcountry("Palestine", "970")
                insertcountry("Panama", "507")
                insertcountry("Papua New Guinea", "675")
                insertcountry("Paraguay", "595")
                insertcountry("Peru", "51")
                insertcountry("Philippines", "63")
                insertcountry("Pitcairn", "64")
                insertcountry("Poland", "48")
                insertcountry("Portugal", "351")
                insertcountry("Qatar", "974")
                insertcountry("Republic of the Congo", "242")
                insertcountry("Reunion", "262")
                insertcountry("Romania", "40")
                insertcountry("Russia", "7")
                insertcountry("Rwanda", "250")
                insertcountry("Saint Barthelemy", "590")
                insertcountry("Saint Helena", "290")
                insertcountry("Saint Martin", "590")
                insertcountry("Saint Pierre and Miquelon", "508")
                insertcountry("Samoa", "685")
                insertcountry("San Marino", "378")
                insertcountry("Sao Tome and Principe", "239")
                insertcountry("Saudi Arabia", "966")
                insertcountry("Senegal", "221")
                insertcountry("Serbia", "381")
                insertcountry("Seychelles", "248")
                insertcountry("Sierra Leone", "232")
                insertcountry("Singapore", "65")
                insertcountry("Slovakia", "421")
                insertcountry("Slovenia", "386")
                insertcountry("Solomon Islands", "677")
                insertcountry("Somalia", "252")
                insertcountry("South Africa", "27")
                insertcountry("South Korea", "82")
                insertcountry("South Sudan", "211")
                insertcountry("Spain", "34")
                insertcountry("Sri Lanka", "94")
                insertcountry("Sudan", "249")
                insertcountry("Suriname", "597")
                insertcountry("Svalbard and Jan Mayen", "47")
                insertcountry("Swaziland", "268")
                insertcountry("Sweden", "46")
                insertcountry("Switzerland", "41")
                insertcountry("Syria", "963")
                insertcountry("Taiwan", "886")
                insertcountry("Tajikistan", "992")
                insertcountry("Tanzania", "255")
                insertcountry("Thailand", "66")
                insertcountry("Togo", "228")
                insertcountry("Tokelau", "690")
                insertcountry("Tonga", "676")
                insertcountry("Tunisia", "216")
                insertcountry("Turkey", "90")
                insertcountry("Turkmenistan", "993")
                insertcountry("Tuvalu", "688")
                insertcountry("Uganda", "256")
                insertcountry("Ukraine", "380")
                insertcountry("United Arab Emirates", "971")
                insertcountry("United Kingdom", "44")
                // The code here is the single digit 1, so codes range from one digit (1, 7) to
                // three (for example 998), and none carries a leading plus sign.
                insertcountry("United States", "1")
                insertcountry("Uruguay", "598")
                insertcountry("Uzbekistan", "998")
                insertcountry("Vanuatu", "678")
                insertcountry("Vatican", "379")
                insertcountry("Venezuela", "58")
                insertcountry("Vietnam", "84")
                insertcountry("Wallis and Futuna", "681")
                insertcountry("Western Sahara", "212")
                insertcountry("Yemen", "967")
                insertcountry("Zambia", "260")
                insertcountry("Zimbabwe", "263")
                // This log line runs once all calls have returned, including when some entries
                // were skipped inside insertcountry.
                Log.d("Fill", "Fill")
            } catch (e: Exception) {
                // insertcountry catches its own exceptions, so a failed entry never reaches this
                // handler. Even when this handler does run, the partly filled list is still
                // returned below.
                Log.d("CheckCount", "CheckCount: $e")
            }
            // Returns the shared list itself rather than a copy, so changes the caller makes to it
            // also show in mDataCountry.
            return mDataCountry
        }

        /**
         * Takes nullable arguments but needs both to be non-null. A null country or code, a
         * failure in Utils.encrypt, or a null mDataCountry (when this is called before
         * populateData) is caught below, and the entry is simply left out.
         */
        fun insertcountry(country: String?, code: String?) {
            try {
                // Both name and code go through Utils.encrypt. For example, insertcountry("India",
                // "91") stores the encrypt output of each string, not the strings themselves.
                val user = CountrycodeTB(Utils.encrypt(country!!), Utils.encrypt(code!!))
                mDataCountry!!.add(user)
            } catch (e: Exception) {
                // Only a stack trace is printed and the caller gets no signal that this entry was
                // dropped, so the list can end up shorter than the number of calls.
                e.printStackTrace()
            }
        }
    }
}
