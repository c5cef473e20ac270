package com.example.android.roomwordssample

import androidx.lifecycle.LiveData
import com.tallalia.Room.CountryDao
import com.tallalia.Room.CountrycodeTB

/**
 * Repository over the Room country table. The list is filled once by CanDatabase when the
 * database is created, so an observer may first see an empty list and then the full one.
 */
class CountryRepository(countryDao: CountryDao) {

    val allWords: LiveData<List<CountrycodeTB>> = countryDao.getAllCountry()
}
