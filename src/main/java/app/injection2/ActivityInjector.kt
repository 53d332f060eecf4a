package app.injection2

/** Injector of one activity, handed out by BaseActivity as activityComponent. Grows an inject method per activity in the build. */
interface ActivityInjector
