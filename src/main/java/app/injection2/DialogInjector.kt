package app.injection2

/** Injector of one bottom sheet; callers pass the target as inject(injectionTarget = this). Grows an inject method per dialog in the build. */
interface DialogInjector
