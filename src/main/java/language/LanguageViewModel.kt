/*
 * Holds the five fixed languages, the loading flag and the title as LiveData, plus the index of
 * the chosen language. The index starts at the list entry matching the app's first locale and
 * changes only through selectLanguage.
 */
package language

import android.app.Application
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import languagepicker.R
import java.util.Locale

class LanguageViewModel(application: Application) : AndroidViewModel(application) {
    private val list = listOf(
        Language("English", Locale.ENGLISH),
        Language("Español", Locale("es")),
        Language("Français", Locale.FRENCH),
        Language("Deutsch", Locale.GERMAN),
        Language("Português", Locale("pt"))
    )
    val languages = MutableLiveData(list)
    val isLoading = MutableLiveData(false)
    val title = MutableLiveData(application.getString(R.string.language))
    /**
     * indexOfFirst gives -1 when no entry matches; with locale "fr" it gives 2, because
     * Locale("fr") equals Locale.FRENCH.
     */
    var selectedIndex = list.indexOfFirst { it.languageCode == AppCompatDelegate.getApplicationLocales()[0] }
        private set

    /**
     * Stores position without a range check.
     */
    fun selectLanguage(position: Int) {
        selectedIndex = position
    }
}

data class Language(val name: String, val languageCode: Locale)
