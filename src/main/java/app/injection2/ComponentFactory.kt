package app.injection2

import app.di.ActivityModule
import app.di.DialogModule
import app.di.FragmentModule

/** Config-persistent factory: one injector per activity, fragment or dialog. */
interface ComponentFactory {
    fun createActivityInjector(module: ActivityModule): ActivityInjector

    fun createFragmentInjector(module: FragmentModule): FragmentInjector

    fun createDialogInjector(module: DialogModule): DialogInjector
}
