/*
 * Base class for bottom sheet dialog fragments that gives each instance a dependency-injection
 * injector that survives configuration changes, and fills the sheet from a layout the subclass
 * supplies. onCreate takes an id from the saved state or from a fresh counter value. It looks up
 * or creates a ComponentFactory in a shared cache under that id and builds the injector from it.
 * onSaveInstanceState writes the id back, and onDestroy drops the cache entry unless the activity
 * is only changing configuration. setupDialog inflates layoutResId into the dialog made by
 * onCreateDialog. The ViewCallbacks methods send messages to snackbars or alert dialogs.
 */
package at.apa.pdfwlclient.ui

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import androidx.annotation.CallSuper
import androidx.annotation.LayoutRes
import androidx.fragment.app.FragmentManager
import app.di.DialogModule
import app.injection.ViewCallbacks
import app.injection2.ComponentFactory
import app.injection2.DialogInjector
import app.support.dialogSnackbar
import app.support.dialogSnackbarRes
import app.support.showWithOk
import androidx.appcompat.app.AlertDialog
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.whitelabel.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import timber.log.Timber
import java.util.concurrent.atomic.AtomicLong

abstract class BaseBottomSheetDialogFragment : BottomSheetDialogFragment(), ViewCallbacks {

	/**
	 * Assigned in onCreate and only by this class; reading it earlier throws because it is
	 * lateinit.
	 */
	lateinit var dialogFragmentComponent: DialogInjector
		private set

	/**
	 * Key into componentCache, carried across recreation in the saved-state bundle under
	 * KEY_DIALOG_FRAGMENT_ID.
	 */
	private var dialogFragmentId: Long = 0

	override fun onAttach(context: Context) {
		super.onAttach(context)
		Timber.i("## onAttach ${javaClass.simpleName}")
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		Timber.i("## onCreate ${javaClass.simpleName}")
		// On first creation there is no bundle, so the counter supplies a new id, e.g. 0 for the
		// first sheet and 1 for the next. After recreation the saved id is read back instead.
		dialogFragmentId = savedInstanceState?.getLong(KEY_DIALOG_FRAGMENT_ID)
			?: idCounter.getAndIncrement()

		var component = componentCache[dialogFragmentId]
		if (component != null) {
			Timber.d("Reusing ConfigPersistentComponent id=$dialogFragmentId")
		} else {
			Timber.d("Creating new ConfigPersistentComponent id=$dialogFragmentId")
			component = APAWlApp.getInstance(requireActivity())
				.applicationComponent
				.componentFactory()
			componentCache[dialogFragmentId] = component
		}
		// A new injector is built on every onCreate, even when the factory is reused, with a
		// module bound to this instance.
		dialogFragmentComponent = component.createDialogInjector(DialogModule(this))
	}

	override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
		Timber.i("## onCreateDialog ${javaClass.simpleName}")
		// Every subclass gets this dialog type, built on the activity with the fragment's theme,
		// so the width rule below applies to all of them.
		return CustomWidthBottomSheetDialog(requireActivity(), theme)
	}

	override fun onCreateView(
		inflater: LayoutInflater, container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		Timber.i("## onCreateView ${javaClass.simpleName}")
		return super.onCreateView(inflater, container, savedInstanceState)
	}

	override fun onDestroy() {
		Timber.i("## onDestroy ${javaClass.simpleName}")
		// During a configuration change the entry is kept, so the recreated sheet with the same
		// saved id reuses the factory. Otherwise it is removed so the map does not keep a factory
		// for a sheet that is gone.
		if (!requireActivity().isChangingConfigurations) {
			Timber.i("Clearing ConfigPersistentComponent id=$dialogFragmentId")
			componentCache.remove(dialogFragmentId)
		}
		super.onDestroy()
	}

	override fun onDestroyView() {
		super.onDestroyView()
		Timber.i("## onDestroyView ${javaClass.simpleName}")
	}

	override fun onDetach() {
		super.onDetach()
		Timber.i("## onDetach ${javaClass.simpleName}")
	}

	@CallSuper
	override fun onPause() {
		super.onPause()
		Timber.i("## onPause ${javaClass.simpleName}")
	}

	@CallSuper
	override fun onResume() {
		super.onResume()
		Timber.i("## onResume ${javaClass.simpleName}")
	}

	override fun onSaveInstanceState(outState: Bundle) {
		super.onSaveInstanceState(outState)
		Timber.i("## onSaveInstanceState ${javaClass.simpleName}")
		outState.putLong(KEY_DIALOG_FRAGMENT_ID, dialogFragmentId)
	}

	override fun onStart() {
		super.onStart()
		Timber.i("## onStart ${javaClass.simpleName}")
	}

	override fun onStop() {
		super.onStop()
		Timber.i("## onStop ${javaClass.simpleName}")
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		Timber.i("## onViewCreated ${javaClass.simpleName}")
	}

	override fun setupDialog(dialog: Dialog, style: Int) {
		super.setupDialog(dialog, style)
		Timber.i("## setupDialog ${javaClass.simpleName}")
		// Inflated with no parent view, and the result becomes the dialog's whole content.
		val v = View.inflate(context, layoutResId, null)
		dialog.setContentView(v)
		// Subclasses bind their views here rather than in onCreateView; @CallSuper requires
		// overrides to call super.
		onDialogViewCreated(dialog, v)
	}

	/**
	 * Adds the dialog with commitAllowingStateLoss, so showing it after the state was saved does not throw.
	 */
	override fun show(manager: FragmentManager, tag: String?) {
		val ft = manager.beginTransaction()
		ft.add(this, tag)
		ft.commitAllowingStateLoss()
	}

	@get:LayoutRes
	protected abstract val layoutResId: Int

	@CallSuper
	protected open fun onDialogViewCreated(dialog: Dialog, view: View) {
	}

	/**
	 * The value goes to dialogSnackbarRes as a resource id, the same helper showMessageRes uses,
	 * but without the OK action.
	 */
	override fun setStatusColor(icon: Int) {
		dialogSnackbarRes(icon).show()
	}

	override fun showToast(message: String) {
		dialogSnackbar(message).show()
	}

	override fun showMessageRes(messageRes: Int) {
		dialogSnackbarRes(messageRes).showWithOk()
	}

	override fun showDialog(dialog: String) {
		AlertDialog.Builder(requireActivity()).setMessage(dialog).setPositiveButton(android.R.string.ok, null).show()
	}

	/** Closes the sheet; dismiss() itself is DialogFragment's. */
	override fun finishView() {
		dismiss()
	}

	override fun showTitle(title: String) {
		// dialog is null before onCreateDialog and after the dialog is gone; the title is then not
		// set.
		dialog?.setTitle(title)
	}

	override fun getViewContext(): Context = requireActivity()

	/**
	 * Bottom sheet whose window width comes from the bottom_sheet_width dimension and whose height
	 * is MATCH_PARENT.
	 */
	class CustomWidthBottomSheetDialog(context: Context, theme: Int) :
		BottomSheetDialog(context, theme) {

		override fun onCreate(savedInstanceState: Bundle?) {
			super.onCreate(savedInstanceState)
			Timber.i("## onCreate ${CustomWidthBottomSheetDialog::class.java.simpleName}")

			// a non-positive width falls back to the full width
			val sheetWidth = context.resources
				.getDimensionPixelSize(R.dimen.bottom_sheet_width)

			window?.setLayout(
				if (sheetWidth > 0) sheetWidth else MATCH_PARENT,
				MATCH_PARENT
			)
		}
	}

	companion object {

		private const val KEY_DIALOG_FRAGMENT_ID = "KEY_DIALOG_FRAGMENT_ID"

		/**
		 * Shared by all instances of every subclass and touched only from lifecycle callbacks. It
		 * is a plain HashMap keyed by the per-sheet id.
		 */
		private val componentCache = hashMapOf<Long, ComponentFactory>()
		/**
		 * Starts at 0 in each process and is separate from the counter in BaseFragment.
		 */
		private val idCounter = AtomicLong()
	}
}
