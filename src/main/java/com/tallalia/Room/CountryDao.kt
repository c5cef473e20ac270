package com.tallalia.Room

import androidx.lifecycle.LiveData

/**
 * Room access to the CountrycodeTB table, which holds the encrypted country list that
 * CanDatabase fills once when the database file is first created.
 */
interface CountryDao {
    /**
     * Every stored country, in insertion order (sr), which is the alphabetical order
     * CountrycodeTB.populateData adds them in. Encrypted names cannot be sorted in SQL.
     */
    fun getAllCountry(): LiveData<List<CountrycodeTB>>

    fun insertAll(countries: List<CountrycodeTB>)
}
