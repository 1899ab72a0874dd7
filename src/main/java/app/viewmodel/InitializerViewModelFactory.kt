package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * Picks a ViewModel factory from initializers keyed by their exact model class.
 */
class InitializerViewModelFactory(vararg initializers: ViewModelInitializer<*>) : ViewModelProvider.Factory {
    private val initializers = initializers

    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        super.create(modelClass)

    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        var result: ViewModel? = null

        // The loop never stops early, so when one class is registered twice the last initializer
        // wins.
        for (ai in initializers) {
            if (ai.modelClass == modelClass) {
                result = ai.initializer(extras) as? ViewModel
            }
        }

        // Classes are matched by equality, so a subclass of a registered class also lands here.
        if (result == null) {
            throw IllegalArgumentException("No initializer set for given class " + modelClass.name)
        }

        return result as T
    }
}
