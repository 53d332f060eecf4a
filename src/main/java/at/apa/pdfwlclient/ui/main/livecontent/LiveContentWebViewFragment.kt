/*
 * Shows a live-content page in a web view whose life follows the fragment's view. The binding is
 * created in onCreateView, set up and loaded in onViewCreated, saved in onSaveInstanceState and
 * destroyed in onDestroyView. On a fresh start the URL comes from the arguments that newInstance
 * sets, and it passes through UrlHelper.getLiveContentUrl before it loads. After recreation the
 * saved web view state is restored instead, and no new load happens.
 */
package at.apa.pdfwlclient.ui.main.livecontent

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.lifecycle.lifecycleScope
import app.ui.binding.LiveContentWebViewBinding
import at.apa.pdfwlclient.ui.main.MainBaseFragment
import kotlinx.coroutines.launch

/** One live-content channel: its page (with the user parameters UrlHelper.getLiveContentUrl adds) in a web view. */
class LiveContentWebViewFragment : MainBaseFragment() {
    /**
     * Holds a value only between onCreateView and onDestroyView. Code that may run outside that
     * window reads _binding with safe calls, while binding throws when it is null.
     */
    private var _binding: LiveContentWebViewBinding? = null
    private val binding get() = _binding!!

    override val productId: String
        get() = "MAIN_LIVECONTENT"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        component.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = LiveContentWebViewBinding.inflate(inflater, container, false)
        return binding.root
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.webview.settings.javaScriptEnabled = true
        binding.webview.settings.domStorageEnabled = true
        binding.webview.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                // Reads _binding rather than binding, because a page can finish after
                // onDestroyView has cleared it.
                _binding?.progressLoading?.visibility = View.GONE
            }

            // MPS actions and the other in-app actions are handled by UrlHelper; other links load in place.
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean =
                urlHelper.resolveGeneralInAppBrowserActions(view.context, null, request.url.toString())
        }
        if (savedInstanceState != null) {
            binding.webview.restoreState(savedInstanceState)
            // Returning here skips the load below, so the restored back-forward list and page are
            // not replaced by a fresh load.
            return
        }
        val url = requireArguments().getString(ARG_URL).orEmpty()
        val anchor = requireArguments().getString(ARG_ANCHOR)
        // The coroutine runs in the view's lifecycle scope and builds the URL there. The safe call
        // covers a view that is already gone when the load is reached.
        viewLifecycleOwner.lifecycleScope.launch {
            _binding?.webview?.loadUrl(urlHelper.getLiveContentUrl(url, anchor))
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        _binding?.webview?.saveState(outState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The web view is destroyed before the binding is dropped, because nothing else keeps a
        // reference to it afterwards.
        binding.webview.destroy()
        _binding = null
    }

    companion object {
        private const val ARG_URL = "url"
        private const val ARG_ANCHOR = "anchor"

        fun newInstance(url: String, anchor: String?) = LiveContentWebViewFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_URL, url)
                putString(ARG_ANCHOR, anchor)
            }
        }
    }
}
