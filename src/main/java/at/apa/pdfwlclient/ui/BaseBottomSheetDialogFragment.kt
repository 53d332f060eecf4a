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
import support.dialogSnackbarRes
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.whitelabel.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import td.a_2
import java.util.concurrent.atomic.AtomicLong

abstract class BaseBottomSheetDialogFragment : BottomSheetDialogFragment(), ViewCallbacks {

	lateinit var dialogFragmentComponent: DialogInjector
		private set

	private var dialogFragmentId: Long = 0

	override fun onAttach(context: Context) {
		super.onAttach(context)
		a_2.j("## onAttach ${javaClass.simpleName}")
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		a_2.j("## onCreate ${javaClass.simpleName}")
		// Restoring the id from saved state after a configuration change lets the recreated
		// instance find the same cached factory. A new dialog takes the next counter value
		// instead, starting at 0.
		dialogFragmentId = savedInstanceState?.getLong(KEY_DIALOG_FRAGMENT_ID)
			?: idCounter.getAndIncrement()

		var component = componentCache[dialogFragmentId]
		if (component != null) {
			a_2.a("Reusing ConfigPersistentComponent id=$dialogFragmentId")
		} else {
			a_2.a("Creating new ConfigPersistentComponent id=$dialogFragmentId")
			component = APAWlApp.getInstance(requireActivity())
				.applicationComponent
				.componentFactory()
			componentCache[dialogFragmentId] = component
		}
		// Each instance gets its own injector bound to this fragment. Only the factory is shared
		// across recreations.
		dialogFragmentComponent = component.createDialogInjector(DialogModule(this))
	}

	override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
		a_2.j("## onCreateDialog ${javaClass.simpleName}")
		return CustomWidthBottomSheetDialog(requireActivity(), theme)
	}

	override fun onCreateView(
		inflater: LayoutInflater, container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		a_2.j("## onCreateView ${javaClass.simpleName}")
		return super.onCreateView(inflater, container, savedInstanceState)
	}

	override fun onDestroy() {
		a_2.j("## onDestroy ${javaClass.simpleName}")
		// The factory is kept while the activity is only being recreated, so the next instance
		// reuses it. On a final destroy it is removed so the cache does not grow.
		if (!requireActivity().isChangingConfigurations) {
			a_2.j("Clearing ConfigPersistentComponent id=$dialogFragmentId")
			componentCache.remove(dialogFragmentId)
		}
		super.onDestroy()
	}

	override fun onDestroyView() {
		super.onDestroyView()
		a_2.j("## onDestroyView ${javaClass.simpleName}")
	}

	override fun onDetach() {
		super.onDetach()
		a_2.j("## onDetach ${javaClass.simpleName}")
	}

	@CallSuper
	override fun onPause() {
		super.onPause()
		a_2.j("## onPause ${javaClass.simpleName}")
	}

	@CallSuper
	override fun onResume() {
		super.onResume()
		a_2.j("## onResume ${javaClass.simpleName}")
	}

	override fun onSaveInstanceState(outState: Bundle) {
		super.onSaveInstanceState(outState)
		a_2.j("## onSaveInstanceState ${javaClass.simpleName}")
		// onCreate reads this id back to look up the cached factory.
		outState.putLong(KEY_DIALOG_FRAGMENT_ID, dialogFragmentId)
	}

	override fun onStart() {
		super.onStart()
		a_2.j("## onStart ${javaClass.simpleName}")
	}

	override fun onStop() {
		super.onStop()
		a_2.j("## onStop ${javaClass.simpleName}")
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		a_2.j("## onViewCreated ${javaClass.simpleName}")
	}

	override fun setupDialog(dialog: Dialog, style: Int) {
		super.setupDialog(dialog, style)
		a_2.j("## setupDialog ${javaClass.simpleName}")
		// The view is inflated without a parent, so its root layout params are not applied.
		// Subclasses receive it through onDialogViewCreated after it is set as content.
		val v = View.inflate(context, layoutResId, null)
		dialog.setContentView(v)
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

	override fun setStatusColor(icon: Int) {
		dialogSnackbarRes(this, icon).X()
	}

	class CustomWidthBottomSheetDialog(context: Context, theme: Int) :
		BottomSheetDialog(context, theme) {

		override fun onCreate(savedInstanceState: Bundle?) {
			super.onCreate(savedInstanceState)
			a_2.j("## onCreate ${CustomWidthBottomSheetDialog::class.java.simpleName}")

			// a non-positive width falls back to the full width
			val sheetWidth = context.resources
				.getDimensionPixelSize(R.dimen.bottom_sheet_width)

			// The height always fills the window. Only the width depends on the resource.
			window?.setLayout(
				if (sheetWidth > 0) sheetWidth else MATCH_PARENT,
				MATCH_PARENT
			)
		}
	}

	companion object {

		private const val KEY_DIALOG_FRAGMENT_ID = "KEY_DIALOG_FRAGMENT_ID"

		/**
		 * Lives in the companion, so every subclass shares this cache and counter. Ids never
		 * repeat while the process lives.
		 */
		private val componentCache = hashMapOf<Long, ComponentFactory>()
		private val idCounter = AtomicLong()
	}
}
