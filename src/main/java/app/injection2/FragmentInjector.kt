package app.injection2

/** Injector of one fragment (BaseFragment.component). Grows an inject method per fragment in the build. */
interface FragmentInjector
